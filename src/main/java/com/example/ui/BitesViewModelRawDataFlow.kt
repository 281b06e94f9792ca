/*
 * Wraps the five entity lists into one RawBusinessData value, passing them positionally as
 * batches, expenses, sales, snack items and orders.
 */
package com.example.ui

import com.example.data.model.BatchEntity
import com.example.data.model.ExpenseEntity
import com.example.data.model.OrderEntity
import com.example.data.model.SnackItemEntity
import com.example.data.model.WholesaleSaleEntity

fun BitesViewModel.rawDataFlow(
    b: List<BatchEntity>,
    e: List<ExpenseEntity>,
    s: List<WholesaleSaleEntity>,
    si: List<SnackItemEntity>,
    o: List<OrderEntity>
) = BitesViewModel.RawBusinessData(b, e, s, si, o)
