package com.example.ui

import com.example.data.model.WholesaleSaleEntity

/**
 * Maps each list from [source] to the sales in it that are overdue by five days.
 */
class OverdueSalesFlow(
    private val source: kotlinx.coroutines.flow.Flow<List<WholesaleSaleEntity>>,
) : kotlinx.coroutines.flow.Flow<List<WholesaleSaleEntity>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<WholesaleSaleEntity>>) {
        // Each collect call starts a fresh collection of source, wrapped in its own filtering
        // collector.
        source.collect(OverdueSalesCollector(collector))
    }
}
