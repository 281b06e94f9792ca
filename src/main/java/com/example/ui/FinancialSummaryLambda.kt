/*
 * Builds a FinancialSummary from raw business data in three passes. It first narrows batches,
 * expenses and sales to a time window counted back from now. It then narrows them to one snack
 * type and sums revenue, cash, debt, expenses, profit, margin and units. The per-snack breakdowns
 * apply only the time window. Overdue sales, pending orders and inventory value use the full,
 * unfiltered lists. The class keeps no state, so each call depends only on its arguments and the
 * clock reading it takes.
 */
package com.example.ui

import com.example.data.model.TimePeriodFilter

// Builds the financial summary from the raw business data, the snack filter and the time filter.
internal class FinancialSummaryLambda :
    suspend (BitesViewModel.RawBusinessData, String, TimePeriodFilter) -> FinancialSummary {

    override suspend fun invoke(
        raw: BitesViewModel.RawBusinessData,
        snackFilter: String,
        timeFilter: TimePeriodFilter,
    ): FinancialSummary {
        val batches = raw.batches
        val expenses = raw.expenses
        val sales = raw.sales
        val snackItems = raw.snackItems
        val orders = raw.orders

        // The clock is read once, so batches, expenses and sales are all cut at the same instant.
        val currentTimeMillis = System.currentTimeMillis()
        // A null days value means no time limit. Otherwise days become milliseconds; for example,
        // 7 days gives now minus 604,800,000 ms, and records at or after that moment are kept.
        val thresholdMillis = timeFilter.days?.let { currentTimeMillis - it * 24L * 60L * 60L * 1000L }

        // 1. Filter collections based on time and snack-type criteria
        // Time filter
        val timeFilteredBatches = if (thresholdMillis != null) {
            batches.filter { it.createdAt >= thresholdMillis }
        } else {
            batches
        }

        val timeFilteredExpenses = if (thresholdMillis != null) {
            expenses.filter { it.date >= thresholdMillis }
        } else {
            expenses
        }

        val timeFilteredSales = if (thresholdMillis != null) {
            sales.filter { it.saleDate >= thresholdMillis }
        } else {
            sales
        }

        // Snack filter
        val filteredBatches = if (snackFilter == "Zote / Jumla") {
            timeFilteredBatches
        } else {
            timeFilteredBatches.filter { it.snackType == snackFilter }
        }

        val filteredExpenses = if (snackFilter == "Zote / Jumla") {
            timeFilteredExpenses
        } else {
            // Expenses tagged with the all-snacks value stay in under any single-snack filter, so
            // they are charged against whichever snack is selected.
            timeFilteredExpenses.filter { it.snackType == snackFilter || it.snackType == "Zote / Jumla" }
        }

        val filteredSales = if (snackFilter == "Zote / Jumla") {
            timeFilteredSales
        } else {
            timeFilteredSales.filter { it.snackType == snackFilter }
        }

        // 2. Compute summary metrics
        val totalRevenue = filteredSales.sumOf { it.totalAmount }
        val cashCollected = filteredSales.sumOf { it.paidAmount }
        val pendingDebt = filteredSales.sumOf { it.remainingDebt }

        val totalExpenses = filteredExpenses.sumOf { it.amount }
        val netProfit = totalRevenue - totalExpenses
        // The zero-revenue guard avoids dividing by zero and reports 0 instead. For example,
        // revenue 1000 and expenses 250 give net profit 750 and a margin of 75.
        val profitMargin = if (totalRevenue > 0) (netProfit / totalRevenue) * 100.0 else 0.0

        val totalProduced = filteredBatches.sumOf { it.quantityProduced }
        val totalSoldPacks = filteredSales.sumOf { it.quantity }

        // Group by categories
        val expensesByCategory = filteredExpenses.groupBy { it.category }.mapValues { entry ->
            entry.value.sumOf { it.amount }
        }

        // Grouped by snack type, with only the time filter applied
        val revenueBySnackType = timeFilteredSales.groupBy { it.snackType }.mapValues { entry ->
            entry.value.sumOf { it.totalAmount }
        }

        val productionBySnackType = timeFilteredBatches.groupBy { it.snackType }.mapValues { entry ->
            entry.value.sumOf { it.quantityProduced }
        }

        // Pending orders and accounts overdue 5 days
        val overdueSales = sales.filter { it.isOverdue5Days }
        val pendingOrders = orders.filter { it.status == "Inasubiri Kupelekwa" }  // "Pending"
        val totalPendingOrderValue = pendingOrders.sumOf { it.totalAmount }

        // Inventory value and item count cover every snack item, whatever the time or snack
        // filter.
        val inventoryValue = snackItems.sumOf { it.totalInventoryCostValue }

        return FinancialSummary(
            timeFilter = timeFilter,
            totalRevenue = totalRevenue,
            totalCashCollected = cashCollected,
            totalOutstandingDebt = pendingDebt,
            totalExpenses = totalExpenses,
            netProfit = netProfit,
            profitMarginPercent = profitMargin,
            totalUnitsProduced = totalProduced,
            totalUnitsSold = totalSoldPacks,
            expensesByCategory = expensesByCategory,
            revenueBySnack = revenueBySnackType,
            productionBySnack = productionBySnackType,
            overdueDebtCount = overdueSales.size,
            overdueDebtTotal = overdueSales.sumOf { it.remainingDebt },
            pendingOrdersCount = pendingOrders.size,
            pendingOrdersTotalValue = totalPendingOrderValue,
            totalInventoryValue = inventoryValue,
            totalSnackItemsCount = snackItems.size
        )
    }
}
