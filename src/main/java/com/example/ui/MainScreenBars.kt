/*
 * Draws the main scaffold's top bar, bottom navigation and floating action button from the tab and
 * role State objects created in MainScreen. Each of them writes that tab state or a dialog flag
 * directly. All three compose nothing on the REPORTS tab, so that tab runs full screen and is left
 * through its own callback. Properties of the current role decide which tabs are listed, whether
 * the reports shortcut appears, and which add button each tab offers.
 */
package com.example.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.DeliveryDining
import androidx.compose.material.icons.filled.OutdoorGrill
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.R
import com.example.data.model.UserRole
import com.example.ui.theme.primaryAmber
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.Fastfood
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Store
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem

// Top bar with the role switcher chip and a reports shortcut; not shown on the reports tab.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainTopBar(
    currentTabState: MutableState<BitesTab>,
    showRoleDialogState: MutableState<Boolean>,
    currentRoleState: State<UserRole>
) {
    // Reading through these delegates inside the composable makes the bar recompose when the tab
    // or role changes.
    val currentTab by currentTabState
    val currentRole by currentRoleState
    
    if (currentTab != BitesTab.REPORTS) {
        TopAppBar(
            title = {
                Text(
                    text = stringResource(R.string.app_name),
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.ExtraBold,
                    color = Color.White
                )
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = primaryAmber,
                titleContentColor = Color.White
            ),
            actions = {
                // Top bar role switcher chip
                AssistChip(
                    onClick = { showRoleDialogState.value = true },
                    label = {
                        Text(
                            text = currentRole.shortLabel,
                            fontWeight = FontWeight.Bold,
                            color = Color.White
                        )
                    },
                    leadingIcon = {
                        Icon(
                            when (currentRole) {
                                // The when is used as a value, so it must cover every UserRole. A
                                // new role needs an icon here or this will not compile.
                                UserRole.OWNER -> Icons.Default.Security
                                UserRole.SALES_AGENT -> Icons.Default.DeliveryDining
                                UserRole.PRODUCTION -> Icons.Default.OutdoorGrill
                            },
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = Color.White
                        )
                    },
                    colors = AssistChipDefaults.assistChipColors(
                        containerColor = Color.White.copy(alpha = 0.22f)
                    ),
                    border = null,
                    modifier = Modifier
                        .testTag("btn_switch_role_topbar")
                )
                
                // Quick "Reports" shortcut in the header for roles that can view reports
                if (currentRole.canViewReports) {
                    // The bottom bar never lists REPORTS, so this button is how a role with
                    // canViewReports reaches that tab from the bars.
                    IconButton(
                        onClick = { currentTabState.value = BitesTab.REPORTS },
                        modifier = Modifier.testTag("btn_nav_reports")
                    ) {
                        Icon(
                            imageVector = Icons.Default.Analytics,
                            contentDescription = "Advanced Reports",
                            tint = Color.White
                        )
                    }
                }
            }
        )
    }
}

// Bottom navigation with the tabs the current role may open; not shown on the reports tab.
@Composable
fun MainScreenBottomBar(currentTab: MutableState<BitesTab>, currentRole: State<UserRole>) {
    if (currentTab.value != BitesTab.REPORTS) {
        // Tabs are matched by enum name, so renaming a BitesTab constant changes the string
        // isAllowedTab gets. A role for which isAllowedTab("EXPENSES") is false sees no Expenses
        // item.
        val allowedTabs = BitesTab.values().filter { it != BitesTab.REPORTS && currentRole.value.isAllowedTab(it.name) }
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
    if (currentTab.value != BitesTab.REPORTS) {
        when (currentTab.value) {
            BitesTab.OVERVIEW -> {
                // A role that can deliver orders or record sales gets Add Order, even if it can
                // also manage batches. Otherwise a batch manager gets New Batch, and any other
                // role gets no button. Both buttons share one test tag.
                if (currentRole.value.canDeliverOrders || currentRole.value.canRecordSales) ExtendedFloatingActionButton(onClick = { showAddOrderDialog.value = true }, icon = { Icon(Icons.Default.Add, "Add") }, text = { Text("Add Order") }, modifier = Modifier.testTag("fab_add_overview"))
                else if (currentRole.value.canManageBatches) ExtendedFloatingActionButton(onClick = { showAddBatchDialog.value = true }, icon = { Icon(Icons.Default.Add, "Add") }, text = { Text("New Batch") }, modifier = Modifier.testTag("fab_add_overview"))
            }
            BitesTab.SNACKS -> if (currentRole.value.canManageSnacks) ExtendedFloatingActionButton(onClick = { showAddSnackDialog.value = true }, icon = { Icon(Icons.Default.Add, "Add") }, text = { Text("Add Snack") }, modifier = Modifier.testTag("fab_add_snack_main"))
            // On the Orders tab the button labelled New Order opens the wholesale sale dialog, and
            // only for roles with canRecordSales.
            BitesTab.ORDERS -> if (currentRole.value.canRecordSales) ExtendedFloatingActionButton(onClick = { showAddSaleDialog.value = true }, icon = { Icon(Icons.Default.Add, "Add Order") }, text = { Text("New Order") }, modifier = Modifier.testTag("fab_add_sale_main"))
            BitesTab.EXPENSES -> if (currentRole.value.canAddExpenses) ExtendedFloatingActionButton(onClick = { showAddExpenseDialog.value = true }, icon = { Icon(Icons.Default.Add, "Add Expense") }, text = { Text("Add Expense") }, modifier = Modifier.testTag("fab_add_expense_main"))
            // Shops is the only tab whose add button has no role check.
            BitesTab.SHOPS -> ExtendedFloatingActionButton(onClick = { showAddShopDialog.value = true }, icon = { Icon(Icons.Default.Add, "Add") }, text = { Text("New Shop") }, modifier = Modifier.testTag("fab_add_shop_main"))
            BitesTab.REPORTS -> {}
        }
    }
}
