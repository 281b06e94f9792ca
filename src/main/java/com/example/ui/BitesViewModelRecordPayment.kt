/*
 * Adds a payment to a sale, capping the paid sum at the total, and recomputes the status: 400.0
 * paid plus 300.0 on a 600.0 total stores 600.0 and "Imelipwa Yote".
 */
package com.example.ui

import com.example.data.model.WholesaleSaleEntity

suspend fun BitesViewModel.recordPayment(sale: WholesaleSaleEntity, additionalPayment: Double) {
    val newPaid = (sale.paidAmount + additionalPayment).coerceAtMost(sale.totalAmount)
    val newStatus = when {
        newPaid >= sale.totalAmount -> "Imelipwa Yote"
        newPaid > 0 -> "Amelipa Nusu"
        else -> "Deni (Bado)"
    }
    repository.updateSale(sale.copy(paidAmount = newPaid, paymentStatus = newStatus))
}
