/*
 * Marks an order delivered, inserts a wholesale sale copying its shop, snack, quantity and prices,
 * then lowers the stock of the first snack whose name contains the order's snack name; unlike
 * addWholesaleSale, category is not matched.
 */
package com.example.ui

import com.example.data.model.OrderEntity
import com.example.data.model.WholesaleSaleEntity

suspend fun BitesViewModel.deliverOrder(order: OrderEntity, paidAmount: Double) {
    val total = order.totalAmount
    // The order status has only two outcomes while the sale status has three, so a partial payment
    // still marks the order "Imepelekwa kwa Mkopo".
    val orderStatus = if (paidAmount >= total) "Imepelekwa & Imelipwa" else "Imepelekwa kwa Mkopo"
    val saleStatus = when {
        paidAmount >= total -> "Imelipwa Yote"
        paidAmount > 0 -> "Amelipa Nusu"
        else -> "Deni (Bado)"
    }

    // 1. Update Order
    repository.updateOrder(order.copy(status = orderStatus))

    // 2. Insert matching Wholesale Sale
    val sale = WholesaleSaleEntity(
        shopId = order.shopId,
        shopName = order.shopName,
        snackType = order.snackName,
        quantity = order.quantity,
        unitPackage = order.unitPackage,
        unitPrice = order.unitPrice,
        totalAmount = total,
        paidAmount = paidAmount.coerceAtMost(total),
        paymentStatus = saleStatus,
        saleDate = System.currentTimeMillis(),
        notes = "Imetimiza Oda #${order.id}. ${order.notes}".trim()
    )
    // The sale's notes carry the order id, linking the two records.
    repository.insertSale(sale)

    // 3. Adjust stock
    val snackToUpdate = allSnackItems.value.firstOrNull { it.name.contains(order.snackName, ignoreCase = true) }
    if (snackToUpdate != null) {
        val newQty = (snackToUpdate.quantity - order.quantity).coerceAtLeast(0)
        repository.updateSnackStock(snackToUpdate.id, newQty)
    }
}
