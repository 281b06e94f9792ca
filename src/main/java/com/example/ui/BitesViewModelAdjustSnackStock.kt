/*
 * Adds delta to an item's stock, floored at zero: 5 plus −8 stores 0.
 */
package com.example.ui

import com.example.data.model.SnackItemEntity

suspend fun BitesViewModel.adjustSnackStock(item: SnackItemEntity, delta: Int) {
    val newQty = (item.quantity + delta).coerceAtLeast(0)
    repository.updateSnackStock(item.id, newQty)
}
