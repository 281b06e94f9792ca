/*
 * Defines three payment status labels, also collected in list.
 */
package com.example.data.model

object PaymentStatuses {
    const val PAID = "Imelipwa Yote"
    const val PARTIAL = "Amelipa Nusu"
    const val UNPAID = "Deni (Bado)"

    val list = listOf(PAID, PARTIAL, UNPAID)
}
