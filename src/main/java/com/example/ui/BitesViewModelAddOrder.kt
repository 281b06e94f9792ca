/*
 * Turns order form values into an OrderEntity with the status "Inasubiri Kupelekwa" and the
 * current time as orderDate, then inserts it through the repository.
 */
package com.example.ui

import com.example.data.model.OrderEntity

suspend fun BitesViewModel.addOrder(
    quantity: Int,
    unitPrice: Double,
    shopId: Long,
    shopName: String,
    customerPhone: String,
    snackName: String,
    unitPackage: String,
    dueDate: Long,
    notes: String
) {
    // Total is quantity times unit price, e.g. 4 × 150.0 gives 600.0, with no rounding applied.
    val total = quantity * unitPrice
    val order = OrderEntity(
        shopId = shopId,
        shopName = shopName.trim(),
        customerPhone = customerPhone.trim(),
        snackName = snackName,
        quantity = quantity,
        unitPackage = unitPackage.ifBlank { "Pakiti" },
        unitPrice = unitPrice,
        totalAmount = total,
        status = "Inasubiri Kupelekwa",
        orderDate = System.currentTimeMillis(),
        dueDate = dueDate,
        notes = notes.trim()
    )
    repository.insertOrder(order)
}
