package com.example.ui

import com.example.data.model.OrderEntity

/**
 * Passes on only the orders that are still waiting to be delivered.
 */
class PendingOrdersCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<List<OrderEntity>>,
) : kotlinx.coroutines.flow.FlowCollector<List<OrderEntity>> {
    override suspend fun emit(value: List<OrderEntity>) {
        // Status must match this exact text; a list with no match still emits an empty list.
        downstream.emit(value.filter { it.status == "Inasubiri Kupelekwa" })
    }
}
