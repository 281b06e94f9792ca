package com.example.ui

import com.example.data.model.OrderEntity

/**
 * Maps each list from [source] to the orders in it that are still waiting to be delivered.
 */
class PendingOrdersFlow(
    private val source: kotlinx.coroutines.flow.Flow<List<OrderEntity>>,
) : kotlinx.coroutines.flow.Flow<List<OrderEntity>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<OrderEntity>>) {
        // Every collector triggers its own collection of source; no state is shared between
        // collectors.
        source.collect(PendingOrdersCollector(collector))
    }
}
