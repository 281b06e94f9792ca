package com.example.ui

import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Assignment
import androidx.compose.material.icons.filled.BakeryDining
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.ShoppingCartCheckout
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.model.OrderEntity
import com.example.data.model.SnackItemEntity
import com.example.data.model.UserRole
import com.example.data.model.WholesaleSaleEntity
import com.example.ui.dialogs.AddBatchDialog
import com.example.ui.dialogs.AddExpenseDialog
import com.example.ui.dialogs.AddOrderDialog
import com.example.ui.dialogs.AddShopDialog
import com.example.ui.dialogs.AddSnackDialog
import com.example.ui.dialogs.AddWholesaleSaleDialog
import com.example.ui.dialogs.AdjustStockDialog
import com.example.ui.dialogs.AdminLicenseGeneratorDialog
import com.example.ui.dialogs.ChangeOwnerPinDialog
import com.example.ui.dialogs.DeliverOrderDialog
import com.example.ui.dialogs.EditSnackDialog
import com.example.ui.dialogs.RecordPaymentDialog
import com.example.ui.dialogs.RoleSwitchDialog
import com.example.ui.dialogs.UpgradeLicenseDialog

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen(
    viewModel: BitesViewModel,
    modifier: Modifier = Modifier
) {
    // This is held with remember, not rememberSaveable, so the selected tab is lost when the
    // activity is recreated and starts again on Overview.
    var currentTab by remember { mutableStateOf(BitesTab.OVERVIEW) }
    // The role controls which tabs show, the floating button, and what each screen allows.
    val currentRole by viewModel.currentRole.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Collect states
    val summary by viewModel.summary.collectAsStateWithLifecycle()
    val selectedFilter by viewModel.selectedSnackFilter.collectAsStateWithLifecycle()
    val selectedTimeFilter by viewModel.selectedTimeFilter.collectAsStateWithLifecycle()
    val overdueSales by viewModel.overdueSales.collectAsStateWithLifecycle()
    val pendingOrders by viewModel.pendingOrders.collectAsStateWithLifecycle()
    val allOrders by viewModel.allOrders.collectAsStateWithLifecycle()
    val snackItems by viewModel.snackItems.collectAsStateWithLifecycle()
    val batches by viewModel.allBatches.collectAsStateWithLifecycle()
    val expenses by viewModel.allExpenses.collectAsStateWithLifecycle()
    val sales by viewModel.allSales.collectAsStateWithLifecycle()
    val shops by viewModel.allShops.collectAsStateWithLifecycle()
    // This is collected only for the upgrade dialog's current tier.
    val activeLicenseTier by viewModel.activeLicenseTier.collectAsStateWithLifecycle()

    // Dialog open control
    var showRoleDialog by remember { mutableStateOf(false) }
    var showChangePinDialog by remember { mutableStateOf(false) }
    var showLicenseGeneratorDialog by remember { mutableStateOf(false) }
    var showUpgradeLicenseDialog by remember { mutableStateOf(false) }
    var showAddSnackDialog by remember { mutableStateOf(false) }
    // For the nullable holders below, null means closed, and a value is the item the dialog works
    // on.
    var snackToEdit by remember { mutableStateOf<SnackItemEntity?>(null) }
    var snackToAdjust by remember { mutableStateOf<SnackItemEntity?>(null) }
    var showAddOrderDialog by remember { mutableStateOf(false) }
    var orderToDeliver by remember { mutableStateOf<OrderEntity?>(null) }
    var showAddBatchDialog by remember { mutableStateOf(false) }
    var showAddExpenseDialog by remember { mutableStateOf(false) }
    var showAddSaleDialog by remember { mutableStateOf(false) }
    var showAddShopDialog by remember { mutableStateOf(false) }
    var saleForPaymentRecord by remember { mutableStateOf<WholesaleSaleEntity?>(null) }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Icon(
                            imageVector = Icons.Default.BakeryDining,
                            contentDescription = "BITES Logo",
                            tint = Color(0xFFFF8F00),
                            modifier = Modifier.size(28.dp)
                        )
                        Spacer(modifier = Modifier.width(12.dp))
                        // weight(1f) takes the spare width, so the role button stays at the
                        // trailing edge.
                        Column(
                            modifier = Modifier.weight(1f)
                        ) {
                            Text(
                                text = "🍪 BITES Manager",
                                fontSize = 18.sp,
                                fontWeight = FontWeight.ExtraBold,
                                color = Color.DarkGray
                            )
                            // Every role other than OWNER gets the second label and PrimaryRed.
                            Text(
                                text = if (currentRole == UserRole.OWNER) "● OWNER: Alex (Pin: ****)" else "● ELDER: Sam (Red Zone)",
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                                color = if (currentRole == UserRole.OWNER) Color(0xFF00ACC1) else PrimaryRed
                            )
                        }
                        
                        // Profile/Role switcher button
                        IconButton(onClick = { showRoleDialog = true }) {
                            // The avatar uses the same OWNER / non-OWNER split as the subtitle.
                            Box(
                                modifier = Modifier
                                    .size(38.dp)
                                    .clip(CircleShape)
                                    .background(if (currentRole == UserRole.OWNER) Color(0xFF00ACC1) else Color(0xFFC62828)),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = if (currentRole == UserRole.OWNER) "M" else "E",
                                    color = Color.White,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 15.sp
                                )
                            }
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.White,
                    titleContentColor = Color.DarkGray
                )
            )
        },
        bottomBar = {
            NavigationBar(
                containerColor = Color.White,
                contentColor = PrimaryRed
            ) {
                NavigationBarItem(
                    selected = currentTab == BitesTab.OVERVIEW,
                    onClick = { currentTab = BitesTab.OVERVIEW },
                    icon = { Icon(Icons.Default.BarChart, contentDescription = "Overview") },
                    label = { Text("Overview", fontWeight = FontWeight.Bold, fontSize = 11.sp) },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = PrimaryRed,
                        selectedTextColor = PrimaryRed,
                        indicatorColor = PrimaryRed.copy(alpha = 0.1f)
                    )
                )
                NavigationBarItem(
                    selected = currentTab == BitesTab.INVENTORY,
                    onClick = { currentTab = BitesTab.INVENTORY },
                    icon = { Icon(Icons.Default.Inventory, contentDescription = "Inventory") },
                    label = { Text("Inventory", fontWeight = FontWeight.Bold, fontSize = 11.sp) },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = PrimaryRed,
                        selectedTextColor = PrimaryRed,
                        indicatorColor = PrimaryRed.copy(alpha = 0.1f)
                    )
                )
                NavigationBarItem(
                    selected = currentTab == BitesTab.ORDERS,
                    onClick = { currentTab = BitesTab.ORDERS },
                    icon = { Icon(Icons.Default.Assignment, contentDescription = "Orders") },
                    label = { Text("Orders", fontWeight = FontWeight.Bold, fontSize = 11.sp) },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = PrimaryRed,
                        selectedTextColor = PrimaryRed,
                        indicatorColor = PrimaryRed.copy(alpha = 0.1f)
                    )
                )
                NavigationBarItem(
                    selected = currentTab == BitesTab.SALES,
                    onClick = { currentTab = BitesTab.SALES },
                    icon = { Icon(Icons.Default.Storefront, contentDescription = "Sales") },
                    label = { Text("Sales", fontWeight = FontWeight.Bold, fontSize = 11.sp) },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = PrimaryRed,
                        selectedTextColor = PrimaryRed,
                        indicatorColor = PrimaryRed.copy(alpha = 0.1f)
                    )
                )
                // The fifth item exists only for OWNER. Other roles get four tabs, and nothing
                // else here blocks BitesTab.EXPENSES.
                if (currentRole == UserRole.OWNER) {
                    NavigationBarItem(
                        selected = currentTab == BitesTab.EXPENSES,
                        onClick = { currentTab = BitesTab.EXPENSES },
                        icon = { Icon(Icons.Default.AccountBalanceWallet, contentDescription = "Expenses") },
                        label = { Text("Expenses", fontWeight = FontWeight.Bold, fontSize = 11.sp) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = PrimaryRed,
                            selectedTextColor = PrimaryRed,
                            indicatorColor = PrimaryRed.copy(alpha = 0.1f)
                        )
                    )
                }
            }
        },
        floatingActionButton = {
            val shouldShowFab = (currentTab == BitesTab.ORDERS) || 
                               (currentTab == BitesTab.INVENTORY && currentRole == UserRole.OWNER) || 
                               (currentTab == BitesTab.EXPENSES && currentRole == UserRole.OWNER) || 
                               (currentTab == BitesTab.SALES && currentRole == UserRole.OWNER)

            if (shouldShowFab) {
                ExtendedFloatingActionButton(
                    onClick = {
                        when (currentTab) {
                            BitesTab.ORDERS -> showAddOrderDialog = true
                            BitesTab.INVENTORY -> {
                                // This repeats the OWNER rule from shouldShowFab, so the dialog
                                // flag is only set for OWNER even if the click arrives after a
                                // role change.
                                if (currentRole == UserRole.OWNER) {
                                    showAddSnackDialog = true
                                }
                            }
                            // On Expenses the action logs a batch, which matches the "Log Batch"
                            // label. Plain expenses are opened through onAddExpense from the
                            // screen. There is no role check here because only OWNER sees this
                            // tab's button.
                            BitesTab.EXPENSES -> showAddBatchDialog = true
                            BitesTab.SALES -> {
                                if (currentRole == UserRole.OWNER) {
                                    showAddSaleDialog = true
                                }
                            }
                            else -> {}
                        }
                    },
                    containerColor = PrimaryRed,
                    contentColor = Color.White,
                    icon = {
                        val iconVector = if (currentTab == BitesTab.ORDERS) Icons.Default.ShoppingCartCheckout else Icons.Default.Add
                        Icon(iconVector, contentDescription = "Action button")
                    },
                    text = {
                        val label = when (currentTab) {
                            // Each label must match the onClick branch for the same tab. The else
                            // label is never shown, because the button is hidden on Overview.
                            BitesTab.ORDERS -> "Add Order 🍪"
                            BitesTab.INVENTORY -> "Add Snack"
                            BitesTab.EXPENSES -> "Log Batch 🥣"
                            BitesTab.SALES -> "Log Credit 💸"
                            else -> "Add Custom"
                        }
                        Text(label, fontWeight = FontWeight.ExtraBold)
                    }
                )
            }
        }
    ) { paddingValues ->
        // Content Rendering
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFFAFAFA))
        ) {
            // The content lambda reads its own tab parameter, not currentTab, so the outgoing
            // screen keeps drawing its old tab during the 300 ms crossfade. The Scaffold padding
            // goes here so every tab clears both bars.
            androidx.compose.animation.AnimatedContent(
                targetState = currentTab,
                transitionSpec = {
                    androidx.compose.animation.fadeIn(androidx.compose.animation.core.tween(300)) togetherWith
                    androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(300))
                },
                label = "TAB_TRANSITION",
                modifier = Modifier.padding(paddingValues)
            ) { tab ->
                when (tab) {
                    BitesTab.OVERVIEW -> {
                        OverviewScreen(
                            role = currentRole,
                            summary = summary,
                            selectedFilter = selectedFilter,
                            selectedTimeFilter = selectedTimeFilter,
                            overdueSales = overdueSales,
                            pendingOrders = pendingOrders,
                            onFilterChange = { viewModel.selectedSnackFilter.value = it },
                            onTimeFilterChange = { viewModel.selectedTimeFilter.value = it },
                            onMarkAsPaid = { payment ->
                                viewModel.recordPartialPayment(
                                    saleId = payment.saleId,
                                    amount = payment.totalAmount
                                )
                            },
                            onGoToOrders = { currentTab = BitesTab.ORDERS }
                        )
                    }
                    BitesTab.INVENTORY -> {
                        InventoryScreen(
                            role = currentRole,
                            snackItems = snackItems,
                            onAdjustStock = { snackToAdjust = it },
                            onDeleteSnack = { viewModel.deleteSnackItem(it) },
                            onEditSnack = { snackToEdit = it }
                        )
                    }
                    BitesTab.ORDERS -> {
                        OrdersScreen(
                            role = currentRole,
                            allOrders = allOrders,
                            onDeliverOrder = { orderToDeliver = it },
                            onDeleteOrder = { viewModel.deleteOrder(it) }
                        )
                    }
                    BitesTab.SALES -> {
                        SalesLedgerScreen(
                            role = currentRole,
                            sales = sales,
                            shops = shops,
                            onRecordPayment = { saleForPaymentRecord = it },
                            onAddShop = { showAddShopDialog = true },
                            onMarkSalePaid = { viewModel.markSaleAsPaid(it) },
                            onDeleteSale = { viewModel.deleteSale(it) }
                        )
                    }
                    // netMargin here is revenue minus base and labor only. For example, 1000 -
                    // (300 + 200) = 500. Scrap loss and the logged expenses are passed separately
                    // and are not subtracted from it.
                    BitesTab.EXPENSES -> {
                        ExpensesTrackerScreen(
                            role = currentRole,
                            batchesList = batches,
                            expensesList = expenses,
                            totalBuyLabor = summary.freelancerLaborCost,
                            totalRawMaterials = summary.freelancerBaseCost,
                            totalCostScrapped = summary.scrapLossCost,
                            netMargin = summary.totalRevenue - (summary.freelancerBaseCost + summary.freelancerLaborCost),
                            onAddExpense = { showAddExpenseDialog = true }
                        )
                    }
                }
            }
        }
    }

    // ------ LOCATED DIALOGS ------

    if (showAddSnackDialog) {
        AddSnackDialog(
            onDismiss = { showAddSnackDialog = false },
            onConfirm = { name, sku, stock, yieldCount, price, time, minStock, desc ->
                viewModel.addSnackItem(name, sku, stock, yieldCount, price, time, minStock, desc)
                showAddSnackDialog = false
            }
        )
    }

    // The nullable item does two jobs: it is the open flag and the target. Setting it back to null
    // closes the dialog on both dismiss and confirm.
    snackToEdit?.let { snack ->
        EditSnackDialog(
            item = snack,
            onDismiss = { snackToEdit = null },
            onConfirm = { updatedItem ->
                viewModel.updateSnackItem(updatedItem)
                snackToEdit = null
            }
        )
    }

    // The update uses the snack captured when the dialog opened, with updatedStock as the new
    // stock value.
    snackToAdjust?.let { snack ->
        AdjustStockDialog(
            item = snack,
            onDismiss = { snackToAdjust = null },
            onConfirm = { updatedStock ->
                viewModel.updateSnackStock(snack, updatedStock)
                snackToAdjust = null
            }
        )
    }

    if (showAddOrderDialog) {
        // The lists are taken from the latest collected state each time the dialog is composed.
        AddOrderDialog(
            shops = shops,
            snacks = snackItems,
            onDismiss = { showAddOrderDialog = false },
            onConfirm = { shopId, shopName, snackId, snackName, qty, price, payment, upfront, notes ->
                viewModel.addPendingOrder(shopId, shopName, snackId, snackName, qty, price, payment, upfront, notes)
                showAddOrderDialog = false
            }
        )
    }

    // The order captured at opening is delivered together with the payment taken in transit.
    orderToDeliver?.let { order ->
        DeliverOrderDialog(
            order = order,
            onDismiss = { orderToDeliver = null },
            onConfirm = { transitPayment ->
                viewModel.deliverOrderToShop(order, transitPayment)
                orderToDeliver = null
            }
        )
    }

    if (showAddBatchDialog) {
        AddBatchDialog(
            onDismiss = { showAddBatchDialog = false },
            onConfirm = { snackId, snackName, count, labor, cost, notes ->
                viewModel.addBatch(snackId, snackName, count, labor, cost, notes)
                showAddBatchDialog = false
            }
        )
    }

    if (showAddExpenseDialog) {
        // This is reached only from the Expenses screen's onAddExpense, not from the floating
        // button.
        AddExpenseDialog(
            onDismiss = { showAddExpenseDialog = false },
            onConfirm = { title, category, payee, amount, desc ->
                viewModel.addExpense(title, category, payee, amount, desc)
                showAddExpenseDialog = false
            }
        )
    }

    if (showAddSaleDialog) {
        // Wholesale sales can also be logged from here, but only OWNER can open it, through the
        // Sales floating button.
        AddWholesaleSaleDialog(
            shops = shops,
            onDismiss = { showAddSaleDialog = false },
            onAddShop = {
                showAddSaleDialog = false
                showAddShopDialog = true
            },
            onConfirm = { shopId, shopName, snackId, qty, paymentMethod, amount, amountPaid, notes ->
                viewModel.logWholesaleSale(shopId, shopName, snackId, qty, paymentMethod, amount, amountPaid, notes)
                showAddSaleDialog = false
            }
        )
    }

    if (showAddShopDialog) {
        AddShopDialog(
            onDismiss = { showAddShopDialog = false },
            onConfirm = { name, individual, type, contact, notes ->
                viewModel.addShop(name, individual, type, contact, notes)
                showAddShopDialog = false
            }
        )
    }

    // The partial payment is recorded against the saleId of the sale captured at opening.
    saleForPaymentRecord?.let { sale ->
        RecordPaymentDialog(
            sale = sale,
            onDismiss = { saleForPaymentRecord = null },
            onConfirm = { paidAmount ->
                viewModel.recordPartialPayment(sale.saleId, paidAmount)
                saleForPaymentRecord = null
            }
        )
    }

    if (showRoleDialog) {
        RoleSwitchDialog(
            currentRole = currentRole,
            onDismiss = { showRoleDialog = false },
            onSwitchRole = { newRole, pin ->
                val success = viewModel.switchRole(newRole, pin)
                if (success) {
                    // Going back to Overview after a successful switch keeps a non-owner off
                    // Expenses, whose bottom-bar item is only added for OWNER. Logout does not
                    // reset the tab.
                    currentTab = BitesTab.OVERVIEW
                }
                success
            },
            onChangePinStart = { showChangePinDialog = true },
            onTriggerLicenseGenerator = { showLicenseGeneratorDialog = true },
            onUpgradeSoftwareClick = { showUpgradeLicenseDialog = true },
            onLogout = {
                viewModel.logout()
            }
        )
    }

    // Confirm calls changeOwnerPin but leaves the flag set, so this dialog closes only through
    // onDismiss.
    if (showChangePinDialog) {
        ChangeOwnerPinDialog(
            onDismiss = { showChangePinDialog = false },
            onConfirm = { currentPin, newPin ->
                viewModel.changeOwnerPin(currentPin, newPin)
            }
        )
    }

    // This dialog takes no data back, so dismissing it is the only exit.
    if (showLicenseGeneratorDialog) {
        AdminLicenseGeneratorDialog(
            onDismiss = { showLicenseGeneratorDialog = false }
        )
    }

    if (showUpgradeLicenseDialog) {
        // The upgrade dialog closes once the chosen tier has been sent to the view model.
        UpgradeLicenseDialog(
            currentTier = activeLicenseTier,
            onDismiss = { showUpgradeLicenseDialog = false },
            onUpgradeTier = { selectedTier ->
                viewModel.upgradeLicenseTier(selectedTier)
                showUpgradeLicenseDialog = false
            }
        )
    }
}
