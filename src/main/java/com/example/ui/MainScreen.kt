/*
 * Builds the app's main scaffold around one remembered tab state, the role and data flows
 * collected from the view model, and a set of remembered flags and nullable selections that decide
 * which dialog is shown. The State objects are passed down to the top bar, bottom bar, floating
 * button and tab content rather than their values. Those composables read the current values and
 * write tab and dialog state directly. Each dialog is composed after the Scaffold while its flag
 * is true or its selection is non-null. It forwards its confirmed input to one view-model call and
 * then clears its own flag or selection. Role checks on deletes run inside the content callbacks.
 * A successful role switch sends the user back to the Overview tab.
 */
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
import com.example.ui.dialogs.ChangeOwnerPinDialog
import com.example.ui.dialogs.DeliverOrderDialog
import com.example.ui.dialogs.EditSnackDialog
import com.example.ui.dialogs.RecordPaymentDialog
import com.example.ui.dialogs.RoleSwitchDialog
import com.example.ui.dialogs.UpgradeLicenseDialog
import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.model.BatchEntity
import com.example.data.model.ExpenseEntity
import com.example.data.model.ShopEntity
import com.example.data.model.TimePeriodFilter
import com.example.ui.screens.ExpensesScreen
import com.example.ui.screens.OrdersAndSalesScreen
import com.example.ui.screens.OverviewProfitScreen
import com.example.ui.screens.ReportsScreen
import com.example.ui.screens.ShopsScreen
import com.example.ui.screens.SnacksAndProductionScreen

/**
 * Holds every piece of screen-level state: children only get references to it, so this function
 * decides which dialog is live after any child writes a flag.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen(
    viewModel: BitesViewModel,
    modifier: Modifier = Modifier
) {
    // The tab starts on OVERVIEW and is kept across recompositions by remember, which does not
    // keep it across a recreated activity the way saved state would.
    val currentTabState = remember { mutableStateOf(BitesTab.OVERVIEW) }
    // The State object is handed to the bars and content so they can switch tabs; the delegated
    // var is used here by the role dialog's success path.
    var currentTab by currentTabState
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED and
    // otherwise keeps the last value, so a role change made off-screen shows once the screen
    // returns.
    val currentRoleState = viewModel.currentRole.collectAsStateWithLifecycle()
    val currentRole by currentRoleState
    // The context is used only for the toasts shown when a delete is refused.
    val context = LocalContext.current

    // Collect states
    val summaryState = viewModel.summary.collectAsStateWithLifecycle()
    // This snack filter reaches the Overview screen as its selectedFilter string, and changes go
    // back through viewModel.setFilter.
    val selectedFilterState = viewModel.selectedSnackFilter.collectAsStateWithLifecycle()
    val selectedTimeFilterState = viewModel.selectedTimeFilter.collectAsStateWithLifecycle()
    val overdueSalesState = viewModel.overdueSales.collectAsStateWithLifecycle()
    val pendingOrdersState = viewModel.pendingOrders.collectAsStateWithLifecycle()
    val allOrdersState = viewModel.allOrders.collectAsStateWithLifecycle()
    val snackItemsState = viewModel.snackItems.collectAsStateWithLifecycle()
    // Snacks and shops are also unwrapped here because the order and sale dialogs below take plain
    // lists, not State objects.
    val snackItems by snackItemsState
    val batchesState = viewModel.allBatches.collectAsStateWithLifecycle()
    val expensesState = viewModel.allExpenses.collectAsStateWithLifecycle()
    val salesState = viewModel.allSales.collectAsStateWithLifecycle()
    val shopsState = viewModel.allShops.collectAsStateWithLifecycle()
    val shops by shopsState
    // The tier is read only by the upgrade dialog, so no State object is kept for it.
    val activeLicenseTier by viewModel.activeLicenseTier.collectAsStateWithLifecycle()

    // Dialog open control
    val showRoleDialogState = remember { mutableStateOf(false) }
    // The top bar's role chip sets this flag through the State object; this function clears it
    // through the var.
    var showRoleDialog by showRoleDialogState
    // The PIN and licence dialogs are opened only from the role dialog in this function, so plain
    // delegated vars are enough.
    var showChangePinDialog by remember { mutableStateOf(false) }
    var showUpgradeLicenseDialog by remember { mutableStateOf(false) }
    val showAddSnackDialogState = remember { mutableStateOf(false) }
    var showAddSnackDialog by showAddSnackDialogState
    // A non-null snack both opens the edit dialog and supplies the item it edits; null means no
    // edit dialog.
    val snackToEditState = remember { mutableStateOf<SnackItemEntity?>(null) }
    var snackToEdit by snackToEditState
    val snackToAdjustState = remember { mutableStateOf<SnackItemEntity?>(null) }
    var snackToAdjust by snackToAdjustState
    val showAddOrderDialogState = remember { mutableStateOf(false) }
    var showAddOrderDialog by showAddOrderDialogState
    val orderToDeliverState = remember { mutableStateOf<OrderEntity?>(null) }
    var orderToDeliver by orderToDeliverState
    val showAddBatchDialogState = remember { mutableStateOf(false) }
    var showAddBatchDialog by showAddBatchDialogState
    val showAddExpenseDialogState = remember { mutableStateOf(false) }
    var showAddExpenseDialog by showAddExpenseDialogState
    val showAddSaleDialogState = remember { mutableStateOf(false) }
    var showAddSaleDialog by showAddSaleDialogState
    val showAddShopDialogState = remember { mutableStateOf(false) }
    var showAddShopDialog by showAddShopDialogState
    val saleForPaymentRecordState = remember { mutableStateOf<WholesaleSaleEntity?>(null) }
    var saleForPaymentRecord by saleForPaymentRecordState

    // Each slot gets the same State objects, so a bar or button that writes a flag and the dialog
    // code below always see one shared value.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = { MainTopBar(currentTabState, showRoleDialogState, currentRoleState) },
        bottomBar = { MainScreenBottomBar(currentTabState, currentRoleState) },
        floatingActionButton = {
            MainScreenFab(currentTabState, currentRoleState, showAddOrderDialogState, showAddBatchDialogState, showAddSnackDialogState, showAddSaleDialogState, showAddExpenseDialogState, showAddShopDialogState)
        }
    ) { paddingValues ->
        MainScreenContent(
            currentTab = currentTabState,
            viewModel = viewModel,
            currentRole = currentRoleState,
            context = context,
            innerPadding = paddingValues,
            snackItems = snackItemsState,
            batches = batchesState,
            allOrders = allOrdersState,
            sales = salesState,
            expenses = expensesState,
            shops = shopsState,
            summaryState = summaryState,
            selectedTimeFilterState = selectedTimeFilterState,
            selectedFilterState = selectedFilterState,
            showAddSnackDialog = showAddSnackDialogState,
            snackToEdit = snackToEditState,
            snackToAdjust = snackToAdjustState,
            showAddSaleDialog = showAddSaleDialogState,
            showAddOrderDialog = showAddOrderDialogState,
            overdueSalesState = overdueSalesState,
            pendingOrdersState = pendingOrdersState,
            orderToDeliver = orderToDeliverState,
            saleForPaymentRecord = saleForPaymentRecordState,
            showAddBatchDialog = showAddBatchDialogState,
            showAddShopDialog = showAddShopDialogState,
            showAddExpenseDialog = showAddExpenseDialogState
        )
    }

    // ------ LOCATED DIALOGS ------

    if (showAddSnackDialog) {
        // The dialog's eight values go to addSnackItem in the same order. The flag is cleared only
        // after the call, so the dialog closes in the same state change that adds the item.
        AddSnackDialog(
            onDismiss = { showAddSnackDialog = false },
            onConfirm = { name, category, quantity, costPrice, sellingPrice, unitPackage, minStockAlert, notes ->
                viewModel.addSnackItem(name, category, quantity, costPrice, sellingPrice, unitPackage, minStockAlert, notes)
                showAddSnackDialog = false
            }
        )
    }

    // The let binds the snack value at composition, and the confirm lambda updates that snapshot;
    // the edited copy comes back as updatedItem.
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
    // stock value: the view model is given the difference from the current stock.
    snackToAdjust?.let { snack ->
        AdjustStockDialog(
            item = snack,
            onDismiss = { snackToAdjust = null },
            onConfirm = { updatedStock ->
                viewModel.adjustSnackStock(snack, updatedStock - snack.quantity)
                snackToAdjust = null
            }
        )
    }

    // The dialog lists the shops and snacks current at this composition. A shop added while it is
    // open shows on the next recomposition.
    if (showAddOrderDialog) {
        // The nine order fields, including the chosen shop's id and name, go straight to addOrder.
        AddOrderDialog(
            shops = shops,
            snacks = snackItems,
            onDismiss = { showAddOrderDialog = false },
            onConfirm = { shopId, shopName, customerPhone, snackName, quantity, unitPackage, unitPrice, dueDate, notes ->
                viewModel.addOrder(shopId, shopName, customerPhone, snackName, quantity, unitPackage, unitPrice, dueDate, notes)
                showAddOrderDialog = false
            }
        )
    }

    // The paid amount entered on delivery goes with the order captured when the dialog opened. The
    // view model decides how much is still owed.
    orderToDeliver?.let { order ->
        DeliverOrderDialog(
            order = order,
            onDismiss = { orderToDeliver = null },
            onConfirm = { paidAmount ->
                viewModel.deliverOrder(order, paidAmount)
                orderToDeliver = null
            }
        )
    }

    // Opened from the Overview floating button for roles that may manage batches, or from the
    // Snacks screen's onAddBatchClick.
    if (showAddBatchDialog) {
        // The batch code, snack type, quantity, package, wholesale price and notes are forwarded
        // unchanged to addBatch.
        AddBatchDialog(
            onDismiss = { showAddBatchDialog = false },
            onConfirm = { batchCode, snackType, quantity, unitPackage, wholesalePrice, notes ->
                viewModel.addBatch(batchCode, snackType, quantity, unitPackage, wholesalePrice, notes)
                showAddBatchDialog = false
            }
        )
    }

    // Closing happens only on confirm or dismiss, and a second tap while the dialog is open leaves
    // the flag true.
    if (showAddExpenseDialog) {
        // This is reached from the Expenses screen's onAddExpense and from that tab's floating
        // button.
        AddExpenseDialog(
            onDismiss = { showAddExpenseDialog = false },
            onConfirm = { title, category, snackType, amount, notes ->
                viewModel.addExpense(title, category, snackType, amount, notes)
                showAddExpenseDialog = false
            }
        )
    }

    // The sale dialog's onAddShop closes this dialog and opens the shop dialog. Adding a shop does
    // not reopen the sale dialog, so the user opens it again and picks the new shop from the
    // refreshed list.
    if (showAddSaleDialog) {
        // Wholesale sales are logged from here, opened by the Orders tab's floating button or the
        // screen's onAddSale, for roles that may record sales.
        AddWholesaleSaleDialog(
            shops = shops,
            onDismiss = { showAddSaleDialog = false },
            onAddShop = {
                showAddSaleDialog = false
                showAddShopDialog = true
            },
            onConfirm = { shopId, shopName, snackType, quantity, unitPackage, unitPrice, paidAmount, notes ->
                viewModel.addWholesaleSale(shopId, shopName, snackType, quantity, unitPackage, unitPrice, paidAmount, notes)
                showAddSaleDialog = false
            }
        )
    }

    // Reached from the Shops floating button, the Shops screen's onAddShop and the sale dialog's
    // onAddShop.
    if (showAddShopDialog) {
        AddShopDialog(
            onDismiss = { showAddShopDialog = false },
            onConfirm = { shopName, ownerName, phone, location, notes ->
                viewModel.addShop(shopName, ownerName, phone, location, notes)
                showAddShopDialog = false
            }
        )
    }

    // The partial payment is recorded against the sale captured at opening.
    saleForPaymentRecord?.let { sale ->
        RecordPaymentDialog(
            sale = sale,
            onDismiss = { saleForPaymentRecord = null },
            onConfirm = { paidAmount ->
                viewModel.recordPayment(sale, paidAmount)
                saleForPaymentRecord = null
            }
        )
    }

    // onSwitchRole hands switchRole's Boolean back to the dialog, which can report a wrong PIN.
    // Only onDismiss clears this flag here, so a successful switch changes the tab without closing
    // the dialog from this code.
    if (showRoleDialog) {
        RoleSwitchDialog(
            currentRole = currentRole,
            onDismiss = { showRoleDialog = false },
            onSwitchRole = { newRole, pin ->
                val success = viewModel.switchRole(newRole, pin)
                if (success) {
                    // Going back to Overview after a successful switch keeps the new role off a
                    // tab it may not open.
                    currentTab = BitesTab.OVERVIEW
                }
                success
            },
            onChangePinStart = { showChangePinDialog = true },
            onUpgradeSoftwareClick = { showUpgradeLicenseDialog = true }
        )
    }

    // The change-PIN and upgrade flags are set without clearing showRoleDialog, so these dialogs
    // can be open while the role dialog is still shown.
    if (showChangePinDialog) {
        // The confirm lambda's value is whatever changeOwnerPin returns, so the dialog can react
        // to it. Confirming does not clear showChangePinDialog; only onDismiss closes it.
        ChangeOwnerPinDialog(
            onDismiss = { showChangePinDialog = false },
            onConfirm = { currentPin, newPin ->
                viewModel.changeOwnerPin(currentPin, newPin)
            }
        )
    }

    if (showUpgradeLicenseDialog) {
        // The dialog activates the key itself and stays open until dismissed; the view model then
        // reloads the tier, the user limit and the staff.
        UpgradeLicenseDialog(
            currentTier = activeLicenseTier,
            onDismiss = { showUpgradeLicenseDialog = false },
            onUpgradeSuccess = { viewModel.refreshLicenseAndStaff() }
        )
    }
}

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
        // On the reports tab the top bar, bottom bar and floating button compose nothing, so the
        // screen is drawn from the very edges.
        PaddingValues(0.dp)
    } else {
        innerPadding
    }

    // The padding keeps every other tab's content clear of the bars the Scaffold measured.
    Box(modifier = Modifier.padding(activePadding), contentAlignment = Alignment.TopStart) {
        // Render the content of the active tab
        when (currentTab.value) {
            // Each value is read at composition, so a new summary or filter from the view model
            // recomposes the screen. The callbacks only write the shared State objects.
            BitesTab.OVERVIEW -> {
                // Sales have no tab of their own, so onNavigateToSales goes to ORDERS like
                // onNavigateToOrders.
                OverviewProfitScreen(
                    summary = summaryState.value,
                    selectedFilter = selectedFilterState.value,
                    onFilterChange = { viewModel.setFilter(it) },
                    selectedTimeFilter = selectedTimeFilterState.value,
                    onTimeFilterChange = { viewModel.setTimeFilter(it) },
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
            // tracked on its own. The role checked by a delete is read when the callback runs, not
            // when the screen was composed, so a role change in between is still seen.
            BitesTab.SNACKS -> {
                // Deletes go to the view model only when the role's canDeleteRecords is true. Add,
                // edit and adjust only open dialogs in MainScreen.
                SnacksAndProductionScreen(
                    snackItems = snackItems.value,
                    batches = batches.value,
                    onAddSnackClick = { showAddSnackDialog.value = true },
                    onEditSnackClick = { snackToEdit.value = it },
                    onAdjustStockClick = { snackToAdjust.value = it },
                    onDeleteSnackClick = { snack ->
                        if (currentRole.value.canDeleteRecords) {
                            viewModel.deleteSnack(snack)
                        } else {
                            // A refused snack delete only shows a short toast, and nothing is
                            // removed.
                            android.widget.Toast.makeText(context, "Huna mamlaka ya kufuta stoo! Ingia kama Mmiliki.", android.widget.Toast.LENGTH_SHORT).show()
                        }
                    },
                    onAddBatchClick = { showAddBatchDialog.value = true },
                    onDeleteBatchClick = { batch ->
                        if (currentRole.value.canDeleteRecords) {
                            viewModel.deleteBatch(batch)
                        } else {
                            // A refused batch delete leaves the batch list unchanged.
                            android.widget.Toast.makeText(context, "Huna mamlaka ya kufuta batch! Ingia kama Mmiliki.", android.widget.Toast.LENGTH_SHORT).show()
                        }
                    }
                )
            }
            // Cancelling an order calls the view model with no role check, while deleting an order
            // or a sale needs canDeleteRecords.
            BitesTab.ORDERS -> {
                // The screen's pendingOrders parameter is given the full allOrders list, not the
                // pendingOrders flow the Overview uses.
                OrdersAndSalesScreen(
                    pendingOrders = allOrders.value,
                    sales = sales.value,
                    onAddOrder = { showAddOrderDialog.value = true },
                    onDeliverOrder = { orderToDeliver.value = it },
                    onCancelOrder = { viewModel.cancelOrder(it) },
                    onDeleteOrder = { order ->
                        if (currentRole.value.canDeleteRecords) {
                            viewModel.deleteOrder(order)
                        } else {
                            android.widget.Toast.makeText(context, "Huna mamlaka ya kufuta oda! Ingia kama Mmiliki.", android.widget.Toast.LENGTH_SHORT).show()
                        }
                    },
                    onRecordPayment = { saleForPaymentRecord.value = it },
                    onDeleteSale = { sale ->
                        if (currentRole.value.canDeleteRecords) {
                            // Deleting a sale goes through the same role check as the other
                            // deletes.
                            viewModel.deleteSale(sale)
                        } else {
                            android.widget.Toast.makeText(context, "Huna mamlaka ya kufuta mauzo! Ingia kama Mmiliki.", android.widget.Toast.LENGTH_SHORT).show()
                        }
                    },
                    onAddSale = { showAddSaleDialog.value = true }
                )
            }
            // As on the other tabs, a delete by a role that may not delete records is refused with a
            // toast.
            BitesTab.EXPENSES -> {
                // Only the add and delete actions are wired here, and adding opens the dialog held
                // in MainScreen.
                ExpensesScreen(
                    expenses = expenses.value,
                    onAddExpense = { showAddExpenseDialog.value = true },
                    onDeleteExpense = { expense ->
                        if (currentRole.value.canDeleteRecords) {
                            viewModel.deleteExpense(expense)
                        } else {
                            android.widget.Toast.makeText(context, "Huna mamlaka ya kufuta gharama! Ingia kama Mmiliki.", android.widget.Toast.LENGTH_SHORT).show()
                        }
                    }
                )
            }
            // Unlike snacks, an edited shop comes back from the screen and is saved at once, with no
            // state held here.
            BitesTab.SHOPS -> {
                // The sales list is passed along with the shops so the screen can show each shop's
                // wholesale sales.
                ShopsScreen(
                    shops = shops.value,
                    sales = sales.value,
                    onAddShop = { showAddShopDialog.value = true },
                    onEditShop = { editShop -> viewModel.updateShop(editShop) },
                    onDeleteShop = { shop ->
                        if (currentRole.value.canDeleteRecords) {
                            // Deleting a shop needs the same canDeleteRecords flag as every other
                            // delete on these tabs.
                            viewModel.deleteShop(shop)
                        } else {
                            android.widget.Toast.makeText(context, "Huna mamlaka ya kufuta mteja! Ingia kama Mmiliki.", android.widget.Toast.LENGTH_SHORT).show()
                        }
                    }
                )
            }
            // This is the only tab whose top bar, bottom bar and floating button are hidden, so
            // onNavigateToDashboard is the way back. Setting OVERVIEW brings all three back.
            BitesTab.REPORTS -> {
                // The reports share the time filter with the Overview, so a period chosen here is
                // still set after going back.
                ReportsScreen(
                    summary = summaryState.value,
                    selectedTimeFilter = selectedTimeFilterState.value,
                    onTimeFilterChange = { viewModel.setTimeFilter(it) },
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
