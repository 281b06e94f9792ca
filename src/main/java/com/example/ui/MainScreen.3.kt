package com.example.ui

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.BarChart
import androidx.compose.material.icons.rounded.Forum
import androidx.compose.material.icons.rounded.Inventory
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.LocalShipping
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.MonetizationOn
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.SetMeal
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Timer
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.OrderEntity
import com.example.data.model.SnackItemEntity
import com.example.data.model.TimePeriodFilter
import com.example.data.model.UserRole
import com.example.data.model.WholesaleSaleEntity
import com.example.ui.theme.HighRiskRed
import com.example.ui.util.TrialStatus

/**
 * Main screen: tabbed sections, role-gated actions and the add/edit dialogs.
 */
@RequiresApi(Build.VERSION_CODES.O)
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen(
    viewModel: BitesViewModel,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val searchQuery by remember { mutableStateOf("") }
    var currentTab by remember { mutableStateOf<BitesTab>(BitesTab.OVERVIEW) }
    val currentRole by viewModel.currentRole.collectAsState(UserRole.OWNER)

    val shops by viewModel.shops.collectAsState(emptyList())
    val snacks by viewModel.snacks.collectAsState(emptyList())
    val batches by viewModel.batches.collectAsState(emptyList())
    val salesList by viewModel.wholesaleSales.collectAsState(emptyList())
    val scheduledOrders by viewModel.scheduledOrders.collectAsState(emptyList())
    val expensesList by viewModel.expenses.collectAsState(emptyList())
    val timeFilter by viewModel.reportTimeFilter.collectAsState(TimePeriodFilter.DAILY)
    val currentTrialStatus  by viewModel.trialStatus.collectAsState(TrialStatus.Trial(30))

    // Dialog states
    var showAddShopDialog by remember { mutableStateOf(false) }
    var showAddSaleDialog by remember { mutableStateOf(false) }
    var showAddSnackDialog by remember { mutableStateOf(false) }
    var showAddBatchDialog by remember { mutableStateOf(false) }
    var showAddExpenseDialog by remember { mutableStateOf(false) }
    var showAddOrderDialog by remember { mutableStateOf(false) }
    var showUpgradeLicenseDialog by remember { mutableStateOf(false) }
    var showRoleDialog by remember { mutableStateOf(false) }
    var showChangePinDialog by remember { mutableStateOf(false) }
    var showLicenseGeneratorDialog by remember { mutableStateOf(false) }
    var snackToEdit by remember { mutableStateOf<SnackItemEntity?>(null) }
    var snackToAdjust by remember { mutableStateOf<SnackItemEntity?>(null) }
    var orderToDeliver by remember { mutableStateOf<OrderEntity?>(null) }
    var saleForPaymentRecord by remember { mutableStateOf<WholesaleSaleEntity?>(null) }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        containerColor = MaterialTheme.colorScheme.background,
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(
                            text = "BITESDUKAN COMMAND",
                            style = MaterialTheme.typography.headlineSmall.copy(
                                fontWeight = FontWeight.Bold,
                                letterSpacing = 1.sp,
                                color = MaterialTheme.colorScheme.primary
                            )
                        )
                        Text(
                            text = "${currentRole.displayName}",
                            style = MaterialTheme.typography.labelSmall.copy(
                                fontWeight = FontWeight.SemiBold,
                                color = MaterialTheme.colorScheme.secondary
                            )
                        )
                    }
                },
                actions = {
                    // Role switcher button
                    IconButton(onClick = { showRoleDialog = true }) {
                        Icon(
                            imageVector = Icons.Rounded.Person,
                            contentDescription = "Switch User Role Profile",
                            tint = MaterialTheme.colorScheme.secondary
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background
                )
            )
        },
        floatingActionButton = {
            // Contextual FAB description
            val fabLabel = when (currentTab.ordinal) {
                10 -> "AGIZA DUKA"
                1 -> "ONGEZA ORODHA"
                2 -> "RECEIVE BATCH"
                3 -> "BOOK ORDER"
                4 -> "ADD RETAILER"
                5 -> "LOG WHOLESALE"
                6 -> "LOG EXPENSE"
                7 -> "E-COMMERCE"
                8 -> "LICENSE SETTINGS"
                else -> "OVERVIEW"
            }
            val fabIcon = when (currentTab.ordinal) {
                10 -> Icons.Rounded.Person
                1 -> Icons.Rounded.SetMeal
                2 -> Icons.Rounded.Inventory
                3 -> Icons.Rounded.Timer
                4 -> Icons.Rounded.Person
                5 -> Icons.Rounded.Forum
                6 -> Icons.Rounded.MonetizationOn
                7 -> Icons.Rounded.LocalShipping
                8 -> Icons.Rounded.Key
                else -> Icons.Rounded.Add
            }

            // RBAC Check for writes
            val writeAllowed = currentRole.canWrite

            ExtendedFloatingActionButton(
                onClick = {
                },
                containerColor = if (writeAllowed) MaterialTheme.colorScheme.primary else HighRiskRed,
                contentColor = MaterialTheme.colorScheme.onPrimary,
                icon = {
                    Icon(
                        imageVector = if (writeAllowed) fabIcon else Icons.Rounded.Lock,
                        contentDescription = fabLabel
                    )
                },
                text = {
                    Text(
                        text = if (writeAllowed) fabLabel else "ALITAZAMA ENEO",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            )
        },
        bottomBar = {
            // Bottom tab row for scrollable access to all 9-tabs
            ScrollableTabRow(
                selectedTabIndex = currentTab.ordinal,
                containerColor = MaterialTheme.colorScheme.surface,
                contentColor = MaterialTheme.colorScheme.primary,
                edgePadding = 16.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp)
                    .clip(RoundedCornerShape(16.dp))
            ) {
                val tabs = listOf(
                    "Overview" to Icons.Rounded.BarChart,
                    "Snacks" to Icons.Rounded.SetMeal,
                    "Stock" to Icons.Rounded.Inventory,
                    "Orders" to Icons.Rounded.Timer,
                    "Shops" to Icons.Rounded.Person,
                    "Sales" to Icons.Rounded.Forum,
                    "Expenses" to Icons.Rounded.MonetizationOn,
                    "Reports" to Icons.Rounded.LocalShipping,
                    "Settings" to Icons.Rounded.Settings
                )

                tabs.forEachIndexed { index, (title, icon) ->
                    val isAvailable = true

                    Tab(
                        selected = currentTab.ordinal == index,
                        onClick = { currentTab = BitesTab.values()[index] },
                        enabled = isAvailable,
                        text = {
                            Text(
                                text = title,
                                fontWeight = if (currentTab.ordinal == index) FontWeight.Bold else FontWeight.Medium,
                                style = MaterialTheme.typography.labelSmall
                            )
                        },
                        icon = {
                            Icon(
                                imageVector = if (isAvailable) icon else Icons.Rounded.Lock,
                                contentDescription = title,
                                modifier = Modifier.size(16.dp)
                            )
                        },
                        selectedContentColor = MaterialTheme.colorScheme.primary,
                        unselectedContentColor = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Permission restrictions banner
            val roleValue = currentRole
            if (!roleValue.canWrite) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(HighRiskRed.copy(alpha = 0.15f))
                        .padding(horizontal = 20.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Rounded.Warning,
                        contentDescription = null,
                        tint = HighRiskRed,
                        modifier = Modifier.size(16.dp)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = "MODE YA KUSOMA PEKEE ($roleValue): Umezuiliwa kuingiza taarifa mpya.",
                        style = MaterialTheme.typography.labelSmall.copy(
                            color = HighRiskRed,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }

            // Main content with crossfade transitions
            AnimatedContent(
                targetState = currentTab,
                transitionSpec = {
                    fadeIn(animationSpec = tween(400)).togetherWith(fadeOut(animationSpec = tween(400)))
                },
                label = "TabTransition"
            ) { targetTab ->
                when (targetTab) {
                    BitesTab.OVERVIEW -> {
                        OverviewScreen(
                            viewModel = viewModel,
                            role = currentRole,
                            onSearchQueryChange = { viewModel.setFilter(it) },
                            onTimeFilterChange = { viewModel.setTimeFilter(it) },
                            onOrderToDeliver = { orderToDeliver = it },
                            onShowAddOrder = { showAddOrderDialog = true },
                            onLogPaymentForSale = { saleForPaymentRecord = it },
                            onOpenSnacks = { currentTab = BitesTab.SNACKS },
                            onOpenExpenses = { currentTab = BitesTab.EXPENSES },
                            onOpenOrders = { currentTab = BitesTab.ORDERS },
                            onOpenShops = { currentTab = BitesTab.SHOPS },
                            onOpenStock = { currentTab = BitesTab.SNACKS },
                            onOpenReports = { currentTab = BitesTab.REPORTS }
                        )
                    }

                    BitesTab.SNACKS -> {
                        SnacksScreen(
                            viewModel = viewModel,
                            snacks = snacks,
                            role = currentRole,
                            searchQuery = searchQuery,
                            onShowAddSnack = { showAddSnackDialog = true },
                            onShowEditSnack = { snackToEdit = it },
                            onShowAdjustStock = { snackToAdjust = it },
                            onDeleteSnack = { snack ->
                                if (currentRole.canDeleteRecords) {
                                    viewModel.deleteSnack(snack)
                                } else {
                                    android.widget.Toast.makeText(context, "Huna mamlaka ya kufuta stoo! Ingia kama Mmiliki.", android.widget.Toast.LENGTH_SHORT).show()
                                }
                            }
                        )
                    }

                    BitesTab.BATCHES -> {
                        BatchesScreen(
                            viewModel = viewModel,
                            batches = batches,
                            role = currentRole,
                            onShowReceiveBatch = { showAddBatchDialog = true },
                            onDeleteBatch = { batch ->
                                if (currentRole.canDeleteRecords) {
                                    viewModel.deleteBatch(batch)
                                } else {
                                    android.widget.Toast.makeText(context, "Huna mamlaka ya kufuta batch! Ingia kama Mmiliki.", android.widget.Toast.LENGTH_SHORT).show()
                                }
                            }
                        )
                    }

                    BitesTab.ORDERS -> {
                        OrdersScreen(
                            viewModel = viewModel,
                            orders = scheduledOrders,
                            snacks = snacks,
                            shops = shops,
                            role = currentRole,
                            onShowAddOrder = { showAddOrderDialog = true },
                            onOrderToDeliver = { orderToDeliver = it },
                            onDeleteOrder = { order ->
                                if (currentRole.canDeleteRecords) {
                                    viewModel.deleteOrder(order)
                                } else {
                                    android.widget.Toast.makeText(context, "Huna mamlaka ya kufuta oda! Ingia kama Mmiliki.", android.widget.Toast.LENGTH_SHORT).show()
                                }
                            }
                        )
                    }

                    BitesTab.SHOPS -> {
                        ShopsScreen(
                            viewModel = viewModel,
                            shops = shops,
                            sales = salesList,
                            role = currentRole,
                            onShowAddShop = { showAddShopDialog = true },
                            onShowEditShop = { editShop -> viewModel.updateShop(editShop) },
                            onDeleteShop = { shop ->
                                if (currentRole.canDeleteRecords) {
                                    viewModel.deleteShop(shop)
                                } else {
                                    android.widget.Toast.makeText(context, "Huna mamlaka ya kufuta mteja! Ingia kama Mmiliki.", android.widget.Toast.LENGTH_SHORT).show()
                                }
                            }
                        )
                    }

                    BitesTab.SALES -> {
                        SalesScreen(
                            viewModel = viewModel,
                            sales = salesList,
                            shops = shops,
                            snacks = snacks,
                            role = currentRole,
                            onShowAddSale = { showAddSaleDialog = true },
                            onLogPaymentForSale = { saleForPaymentRecord = it },
                            onDeleteSale = { sale ->
                                if (currentRole.canDeleteRecords) {
                                    viewModel.deleteSale(sale)
                                } else {
                                    android.widget.Toast.makeText(context, "Huna mamlaka ya kufuta mauzo! Ingia kama Mmiliki.", android.widget.Toast.LENGTH_SHORT).show()
                                }
                            }
                        )
                    }

                    BitesTab.EXPENSES -> {
                        ExpensesScreen(
                            viewModel = viewModel,
                            expenses = expensesList,
                            role = currentRole,
                            onShowAddExpense = { showAddExpenseDialog = true },
                            onDeleteExpense = { expense ->
                                if (currentRole.canDeleteRecords) {
                                    viewModel.deleteExpense(expense)
                                } else {
                                    android.widget.Toast.makeText(context, "Huna mamlaka ya kufuta gharama! Ingia kama Mmiliki.", android.widget.Toast.LENGTH_SHORT).show()
                                }
                            }
                        )
                    }

                    BitesTab.REPORTS -> {
                        ReportsScreen(
                            viewModel = viewModel,
                            sales = salesList,
                            expenses = expensesList,
                            snacks = snacks,
                            role = currentRole,
                            timeFilter = timeFilter,
                            onTimeFilterChange = { viewModel.setTimeFilter(it) }
                        )
                    }
                    // Tabs without their own screen here revert back to the overview
                    else -> {
                        SideEffect { currentTab = BitesTab.OVERVIEW }
                    }
                }
            }
        }
    }

    // DIALOGS SECTION
    if (snackToEdit != null) {
        com.example.ui.components.dialogs.EditSnackDialog(
            snack = snackToEdit!!,
            onDismiss = { snackToEdit = null },
            onConfirm = { updated ->
                viewModel.updateSnack(updated)
                snackToEdit = null
            }
        )
    }

    if (snackToAdjust != null) {
        val snack = snackToAdjust!!
        QuickStockAdjustDialog(
            snack = snack,
            onDismiss = { snackToAdjust = null },
            onConfirm = { newStock ->
                viewModel.adjustStock(snack, newStock)
                snackToAdjust = null
            }
        )
    }

    if (orderToDeliver != null) {
        val order = orderToDeliver!!
        ProduceOrderDialog(
            order = order,
            onDismiss = { orderToDeliver = null },
            onConfirm = { paidAmount ->
                viewModel.deliverOrder(order, paidAmount)
                orderToDeliver = null
            }
        )
    }

    if (showAddShopDialog) {
        AddShopDialog(
            onDismiss = { showAddShopDialog = false },
            onConfirm = { name, owner, phone, address, notes ->
                viewModel.addShop(name, owner, phone, address, notes)
                showAddShopDialog = false
            }
        )
    }

    if (showAddSaleDialog) {
        LogWholesaleSaleDialog(
            shops = shops,
            snacks = snacks,
            onDismiss = { showAddSaleDialog = false },
            onOpenAddShop = {
                showAddSaleDialog = false
                showAddShopDialog = true
            },
            onConfirm = { shopId, verifiedShopName, snackType, qty, pkg, price, paid, notes ->
                viewModel.addWholesaleSale(shopId, verifiedShopName, snackType, qty, pkg, price, paid, notes)
                showAddSaleDialog = false
            }
        )
    }

    if (saleForPaymentRecord != null) {
        val sale = saleForPaymentRecord!!
        RecordSalePaymentDialog(
            sale = sale,
            onDismiss = { saleForPaymentRecord = null },
            onConfirm = { amount ->
                viewModel.recordPayment(sale, amount)
                saleForPaymentRecord = null
            }
        )
    }

    if (showAddSnackDialog) {
        AddSnackDialog(
            onDismiss = { showAddSnackDialog = false },
            onConfirm = { name, category, stock, cost, price, pkgName, minStock, notes ->
                viewModel.addSnack(name, category, stock, cost, price, pkgName, minStock, notes)
                showAddSnackDialog = false
            }
        )
    }

    if (showAddBatchDialog) {
        ReceiveBatchDialog(
            snacks = snacks,
            role = currentRole,
            onDismiss = { showAddBatchDialog = false },
            onConfirm = { code, snackType, total, pkgName, price, notes ->
                viewModel.addBatch(code, snackType, total, pkgName, price, notes)
                showAddBatchDialog = false
            }
        )
    }

    if (showAddExpenseDialog) {
        AddExpenseDialog(
            onDismiss = { showAddExpenseDialog = false },
            onConfirm = { title, category, type, amount, note ->
                viewModel.addExpense(title, category, type, amount, note)
                showAddExpenseDialog = false
            }
        )
    }

    if (showAddOrderDialog) {
        AddOrderDialog(
            shops = shops,
            snacks = snacks,
            onDismiss = { showAddOrderDialog = false },
            onConfirm = { shopId, shopName, shopPhone, snackType, qty, pkg, base, target, notes ->
                viewModel.addOrder(shopId, shopName, shopPhone, snackType, qty, pkg, base, target, notes)
                showAddOrderDialog = false
            }
        )
    }

    if (showRoleDialog) {
        RoleSwitcherDialog(
            currentRole = currentRole,
            onDismiss = { showRoleDialog = false },
            onSwitchRole = { newRole, inputPin ->
                val success = viewModel.switchRole(newRole, inputPin)
                if (success) {
                    // Redirect current active tab if accessing a forbidden tab
                    if (!newRole.isAllowedTab(currentTab.name)) {
                        currentTab = BitesTab.OVERVIEW
                    }
                    true
                } else {
                    false
                }
            },
            onChangePin = { showChangePinDialog = true },
            onOpenLicenseGenerator = { showLicenseGeneratorDialog = true },
            onUpgradeLicense = { showUpgradeLicenseDialog = true },
            onUnlockSuccess = { viewModel.refreshLicenseAndStaff() },
            trialStatus = currentTrialStatus
        )
    }

    if (showChangePinDialog) {
        ChangePinDialog(
            onDismiss          = { showChangePinDialog = false },
            onChangePin        = { oldPin, newPin -> viewModel.changeOwnerPin(oldPin, newPin) }
        )
    }

    if (showLicenseGeneratorDialog) {
        LicenseGeneratorDialog(
            onDismiss = { showLicenseGeneratorDialog = false }
        )
    }

    if (showUpgradeLicenseDialog) {
        UpgradeLicenseDialog(
            onDismiss = { showUpgradeLicenseDialog = false },
            onRedeemCode = { _ ->
                viewModel.refreshLicenseAndStaff()
                showUpgradeLicenseDialog = false
            }
        )
    }
}
