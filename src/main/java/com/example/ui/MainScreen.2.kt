package com.example.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.Fastfood
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Store
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

// Bottom navigation with the tabs the current role may open; not shown on the reports tab.
@Composable
fun MainScreenBottomBar(currentTab: MutableState<BitesTab>, currentRole: State<UserRole>) {
    if (currentTab.value != BitesTab.REPORTS) {
        // The check uses the enum constant's name, so renaming a BitesTab constant changes the key
        // that isAllowedTab receives. REPORTS is always left out, and the bar follows enum
        // declaration order.
        val allowedTabs = BitesTab.values().filter { it != BitesTab.REPORTS && currentRole.value.isAllowedTab(it.name) }
        // If the role allows no tabs, an empty bar is still drawn.
        NavigationBar(containerColor = MaterialTheme.colorScheme.surface, tonalElevation = 8.dp) {
            allowedTabs.forEach { tab ->
                NavigationBarItem(
                    modifier = Modifier.testTag(tab.testTag),
                    icon = { Icon(when(tab){ BitesTab.OVERVIEW -> Icons.Default.TrendingUp; BitesTab.SNACKS -> Icons.Default.Fastfood; BitesTab.ORDERS -> Icons.Default.LocalShipping; BitesTab.EXPENSES -> Icons.Default.ReceiptLong; BitesTab.SHOPS -> Icons.Default.Store; BitesTab.REPORTS -> Icons.Default.Assessment }, contentDescription = tab.title) },
                    label = { Text(tab.title) },
                    selected = currentTab.value == tab,
                    onClick = { currentTab.value = tab }
                )
            }
        }
    }
}

// Floating action button for the current tab, shown only when the role may add that kind of entry.
@Composable
fun MainScreenFab(currentTab: MutableState<BitesTab>, currentRole: State<UserRole>, showAddOrderDialog: MutableState<Boolean>, showAddBatchDialog: MutableState<Boolean>, showAddSnackDialog: MutableState<Boolean>, showAddSaleDialog: MutableState<Boolean>, showAddExpenseDialog: MutableState<Boolean>, showAddShopDialog: MutableState<Boolean>) {
    // On the reports tab, neither branch below draws a button.
    if (currentTab.value != BitesTab.REPORTS) {
        when (currentTab.value) {
            BitesTab.OVERVIEW -> {
                // When a role can both take orders and manage batches, the order button wins. Both
                // branches share one test tag, so tests find a single overview button either way.
                if (currentRole.value.canDeliverOrders || currentRole.value.canRecordSales) ExtendedFloatingActionButton(onClick = { showAddOrderDialog.value = true }, icon = { Icon(Icons.Default.Add, "Add") }, text = { Text("Add Order") }, modifier = Modifier.testTag("fab_add_overview"))
                else if (currentRole.value.canManageBatches) ExtendedFloatingActionButton(onClick = { showAddBatchDialog.value = true }, icon = { Icon(Icons.Default.Add, "Add") }, text = { Text("New Batch") }, modifier = Modifier.testTag("fab_add_overview"))
            }
            // If canManageSnacks is false, this tab shows no button at all.
            BitesTab.SNACKS -> if (currentRole.value.canManageSnacks) ExtendedFloatingActionButton(onClick = { showAddSnackDialog.value = true }, icon = { Icon(Icons.Default.Add, "Add") }, text = { Text("Add Snack") }, modifier = Modifier.testTag("fab_add_snack_main"))
            BitesTab.ORDERS -> if (currentRole.value.canRecordSales) ExtendedFloatingActionButton(onClick = { showAddSaleDialog.value = true }, icon = { Icon(Icons.Default.Add, "Add Order") }, text = { Text("New Order") }, modifier = Modifier.testTag("fab_add_sale_main"))
            BitesTab.EXPENSES -> if (currentRole.value.canAddExpenses) ExtendedFloatingActionButton(onClick = { showAddExpenseDialog.value = true }, icon = { Icon(Icons.Default.Add, "Add Expense") }, text = { Text("Add Expense") }, modifier = Modifier.testTag("fab_add_expense_main"))
            BitesTab.SHOPS -> ExtendedFloatingActionButton(onClick = { showAddShopDialog.value = true }, icon = { Icon(Icons.Default.Add, "Add") }, text = { Text("New Shop") }, modifier = Modifier.testTag("fab_add_shop_main"))
            // This branch keeps the when covering every tab, even though the outer check already
            // excludes REPORTS.
            BitesTab.REPORTS -> {}
        }
    }
}
