package com.example.ui

import com.example.data.model.WholesaleSaleEntity

/**
 * Passes on only the sales that are overdue by five days.
 */
class OverdueSalesCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<List<WholesaleSaleEntity>>,
) : kotlinx.coroutines.flow.FlowCollector<List<WholesaleSaleEntity>> {
    /**
     * Emits one filtered list for every upstream list, even when nothing in it is overdue.
     */
    override suspend fun emit(value: List<WholesaleSaleEntity>) {
        downstream.emit(value.filter { it.isOverdue5Days })
    }
}
