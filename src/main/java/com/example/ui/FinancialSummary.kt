/*
 * Holds one immutable snapshot of financial totals, breakdowns and action counts for a chosen time
 * period; every field has a zero, empty or ALL default, so a bare instance is a valid empty
 * summary.
 */
package com.example.ui

import com.example.data.model.TimePeriodFilter

/**
 * Computes nothing itself, so figures such as netProfit or profitMarginPercent are only as
 * consistent as the code that builds the instance.
 */
data class FinancialSummary(
    val timeFilter: TimePeriodFilter = TimePeriodFilter.ALL,
    val totalRevenue: Double = 0.0,
    val totalCashCollected: Double = 0.0,
    val totalOutstandingDebt: Double = 0.0,
    val totalExpenses: Double = 0.0,
    val netProfit: Double = 0.0,
    val profitMarginPercent: Double = 0.0,
    val totalUnitsProduced: Int = 0,
    val totalUnitsSold: Int = 0,
    
    // Aggregations
    val expensesByCategory: Map<String, Double> = emptyMap(),
    val revenueBySnack: Map<String, Double> = emptyMap(),
    val productionBySnack: Map<String, Int> = emptyMap(),
    
    // Actionable items
    val overdueDebtCount: Int = 0,
    val overdueDebtTotal: Double = 0.0,
    val pendingOrdersCount: Int = 0,
    val pendingOrdersTotalValue: Double = 0.0,
    
    // Current stock value
    val totalInventoryValue: Double = 0.0,
    val totalSnackItemsCount: Int = 0
)
