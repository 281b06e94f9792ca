/*
 * Defines the order status labels; PENDING matches OrderEntity's default status string.
 */
package com.example.data.model

object OrderStatuses {
    const val PENDING = "Inasubiri Kupelekwa"
    const val DELIVERED_PAID = "Imepelekwa & Imelipwa"
    const val DELIVERED_CREDIT = "Imepelekwa kwa Mkopo"
    const val CANCELLED = "Imeghairiwa"

    /**
     * Holds the statuses in declaration order.
     */
    val list = listOf(PENDING, DELIVERED_PAID, DELIVERED_CREDIT, CANCELLED)
}
