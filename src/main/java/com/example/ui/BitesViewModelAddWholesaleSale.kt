/*
 * Records a wholesale sale with a payment status derived from paid versus total, inserts it, then
 * reduces the stock of a matching snack.
 */
package com.example.ui

import com.example.data.model.WholesaleSaleEntity

suspend fun BitesViewModel.addWholesaleSale(
    quantity: Int,
    unitPrice: Double,
    paidAmount: Double,
    shopId: Long,
    shopName: String,
    snackType: String,
    unitPackage: String,
    notes: String
) {
    val total = quantity * unitPrice
    // Uses the unclamped paid amount: with a total of 600.0, paying 600.0 or more gives "Imelipwa
    // Yote", 200.0 gives "Amelipa Nusu", and zero gives "Deni (Bado)".
    val status = when {
        paidAmount >= total -> "Imelipwa Yote"
        paidAmount > 0 -> "Amelipa Nusu"
        else -> "Deni (Bado)"
    }
    val sale = WholesaleSaleEntity(
        shopId = shopId,
        shopName = shopName,
        snackType = snackType,
        quantity = quantity,
        unitPackage = unitPackage.ifBlank { "Pakiti" },
        unitPrice = unitPrice,
        totalAmount = total,
        paidAmount = paidAmount.coerceAtMost(total),
        paymentStatus = status,
        saleDate = System.currentTimeMillis(),
        notes = notes
    )
    repository.insertSale(sale)

    // Adjust snack stock
    val snackToUpdate = allSnackItems.value.firstOrNull { it.name.contains(snackType, ignoreCase = true) || it.category == snackType }
    if (snackToUpdate != null) {
        val newQty = (snackToUpdate.quantity - quantity).coerceAtLeast(0)
        repository.updateSnackStock(snackToUpdate.id, newQty)
    }
}
