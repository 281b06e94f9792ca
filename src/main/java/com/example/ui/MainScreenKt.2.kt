package com.example.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.BatchEntity
import com.example.data.model.ExpenseEntity
import com.example.data.model.OrderEntity
import com.example.data.model.ShopEntity
import com.example.data.model.SnackItemEntity
import com.example.data.model.TimePeriodFilter
import com.example.data.model.UserRole
import com.example.data.model.WholesaleSaleEntity
import com.example.ui.screens.ExpensesScreen
import com.example.ui.screens.OrdersAndSalesScreen
import com.example.ui.screens.OverviewProfitScreen
import com.example.ui.screens.ReportsScreen
import com.example.ui.screens.ShopsScreen
import com.example.ui.screens.SnacksAndProductionScreen

// Content slot of the main scaffold: picks the screen for the current tab and wires
// each screen to its callbacks.
@Composable
fun MainScreenContent(
    currentTab: MutableState<BitesTab>,
    viewModel: BitesViewModel,
    currentRole: State<UserRole>,
    context: Context,
    innerPadding: PaddingValues,
    snackItems: State<List<SnackItemEntity>>,
    batches: State<List<BatchEntity>>,
    allOrders: State<List<OrderEntity>>,
    sales: State<List<WholesaleSaleEntity>>,
    expenses: State<List<ExpenseEntity>>,
    shops: State<List<ShopEntity>>,
    summaryState: State<FinancialSummary>,
    selectedTimeFilterState: State<TimePeriodFilter>,
    selectedFilterState: State<String>,
    showAddSnackDialog: MutableState<Boolean>,
    snackToEdit: MutableState<SnackItemEntity?>,
    snackToAdjust: MutableState<SnackItemEntity?>,
    showAddSaleDialog: MutableState<Boolean>,
    showAddOrderDialog: MutableState<Boolean>,
    overdueSalesState: State<List<WholesaleSaleEntity>>,
    pendingOrdersState: State<List<OrderEntity>>,
    orderToDeliver: MutableState<OrderEntity?>,
    saleForPaymentRecord: MutableState<WholesaleSaleEntity?>,
    showAddBatchDialog: MutableState<Boolean>,
    showAddShopDialog: MutableState<Boolean>,
    showAddExpenseDialog: MutableState<Boolean>
) {
    // The reports tab ignores the scaffold padding
    val activePadding = if (currentTab.value == BitesTab.REPORTS) {
        // With zero padding, report content is laid out from the very edge of the scaffold area,
        // so it overlaps any top or bottom bar the scaffold draws.
        androidx.compose.foundation.layout.PaddingValues(0.dp)
    } else {
        innerPadding
    }

    // Every state read below happens during composition, so a change to the current tab or to any
    // list passed in recomposes this block and swaps the screen.
    Box(modifier = Modifier.padding(activePadding), contentAlignment = Alignment.TopStart) {
        // Render the content of the active tab
        when (currentTab.value) {
            // Overview has no separate sales tab to open, so both the orders and the sales
            // shortcut switch to ORDERS. The deliver, add and payment callbacks only set hoisted
            // state and write nothing themselves.
            BitesTab.OVERVIEW -> {
                OverviewProfitScreen(
                    summary = summaryState.value,
                    selectedFilter = selectedFilterState.value,
                    onFilterChange = { viewModel.setFilterType(it) },
                    selectedTimeFilter = selectedTimeFilterState.value,
                    onTimeFilterChange = { viewModel.setTimePeriodFilter(it) },
                    overdueSales = overdueSalesState.value,
                    pendingOrders = pendingOrdersState.value,
                    onDeliverOrder = { orderToDeliver.value = it },
                    onAddOrder = { showAddOrderDialog.value = true },
                    onRecordPayment = { saleForPaymentRecord.value = it },
                    onNavigateToOrders = { currentTab.value = BitesTab.ORDERS },
                    onNavigateToSnacks = { currentTab.value = BitesTab.SNACKS },
                    onNavigateToSales = { currentTab.value = BitesTab.ORDERS },
                    onNavigateToShops = { currentTab.value = BitesTab.SHOPS },
                    onNavigateToExpenses = { currentTab.value = BitesTab.EXPENSES },
                    onNavigateToReports = { currentTab.value = BitesTab.REPORTS },
                    currentRole = currentRole.value
                )
            }
            // Editing and adjusting a snack set two separate nullable states, so each action is
            // tracked on its own. The role passed to a save is read when the callback runs, not
            // when the screen was composed, so a role change in between is still seen.
            BitesTab.SNACKS -> {
                SnacksAndProductionScreen(
                    snackItems = snackItems.value,
                    batches = batches.value,
                    onAddSnack = { showAddSnackDialog.value = true },
                    onEditSnack = { snackToEdit.value = it },
                    onAdjustSnack = { snackToAdjust.value = it },
                    onSaveSnack = { item ->
                        viewModel.saveSnackItem(
                            item = item,
                            successToast = "Snack item saved successfully.",
                            onSuccess = { showToastString(context, it) },
                            onError = { showToastString(context, it) },
                            activeRole = currentRole.value
                        )
                    },
                    onAddBatch = { showAddBatchDialog.value = true },
                    onSaveBatch = { batch ->
                        viewModel.saveBatch(
                            batch = batch,
                            successToast = "Production batch created successfully.",
                            onSuccess = { showToastString(context, it) },
                            onError = { showToastString(context, it) },
                            activeRole = currentRole.value
                        )
                    }
                )
            }
            // This screen's pendingOrders parameter gets allOrders, not the pending-only list that
            // the overview receives.
            BitesTab.ORDERS -> {
                OrdersAndSalesScreen(
                    pendingOrders = allOrders.value,
                    sales = sales.value,
                    onAddOrder = { showAddOrderDialog.value = true },
                    onDeliverOrder = { orderToDeliver.value = it },
                    onSaveOrder = { order ->
                        viewModel.saveOrder(
                            order = order,
                            successToast = "Order saved successfully.",
                            onSuccess = { showToastString(context, it) },
                            onError = { showToastString(context, it) },
                            activeRole = currentRole.value
                        )
                    },
                    onRecordPayment = { saleForPaymentRecord.value = it },
                    onSaveSale = { sale ->
                        viewModel.saveSale(
                            sale = sale,
                            successToast = "Invoice update saved successfully.",
                            onSuccess = { showToastString(context, it) },
                            onError = { showToastString(context, it) },
                            activeRole = currentRole.value
                        )
                    },
                    onAddSale = { showAddSaleDialog.value = true }
                )
            }
            // As on the other tabs, success and failure messages both go to the same toast helper.
            // The view model decides which callback fires and which text it carries.
            BitesTab.EXPENSES -> {
                ExpensesScreen(
                    expenses = expenses.value,
                    onAddExpense = { showAddExpenseDialog.value = true },
                    onSaveExpense = { expense ->
                        viewModel.saveExpense(
                            expense = expense,
                            successToast = "Overhead cost logged.",
                            onSuccess = { showToastString(context, it) },
                            onError = { showToastString(context, it) },
                            activeRole = currentRole.value
                        )
                    }
                )
            }
            // Unlike snacks, editing a shop goes through the view model's selected shop instead of
            // a state held here.
            BitesTab.SHOPS -> {
                ShopsScreen(
                    shops = shops.value,
                    sales = sales.value,
                    onAddShop = { showAddShopDialog.value = true },
                    onEditShop = { viewModel.setSelectedShop(it) },
                    onSaveShop = { shop ->
                        viewModel.saveShop(
                            shop = shop,
                            successToast = "Retail customer saved successfully.",
                            onSuccess = { showToastString(context, it) },
                            onError = { showToastString(context, it) },
                            activeRole = currentRole.value
                        )
                    }
                )
            }
            // Reports gets the same summary and time filter as the overview, so changing the
            // period on either screen updates both. Its dashboard callback returns to OVERVIEW.
            BitesTab.REPORTS -> {
                ReportsScreen(
                    summary = summaryState.value,
                    selectedTimeFilter = selectedTimeFilterState.value,
                    onTimeFilterChange = { viewModel.setTimePeriodFilter(it) },
                    batches = batches.value,
                    sales = sales.value,
                    expenses = expenses.value,
                    shops = shops.value,
                    snackItems = snackItems.value,
                    onNavigateToDashboard = { currentTab.value = BitesTab.OVERVIEW }
                )
            }
        }
    }
}
