/*
 * Holds the screen state for batches, expenses, shops, wholesale sales, snack stock and orders,
 * and passes user actions on to storage. Table streams from BitesRepository become StateFlows that
 * run only while something observes them. These are merged with the snack and time filters into
 * one FinancialSummary stream. Role, owner PIN and staff state sit in MutableStateFlows backed by
 * SharedPreferences, LicenseManager and StaffManager, and are reloaded after each successful staff
 * or license change. Each write action launches a coroutine in viewModelScope, so it returns
 * before the write is done and stops if the ViewModel is cleared.
 */
package com.example.ui

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.R
import com.example.data.db.BitesDatabase
import com.example.data.model.BatchEntity
import com.example.data.model.ExpenseEntity
import com.example.data.model.OrderEntity
import com.example.data.model.ShopEntity
import com.example.data.model.SnackItemEntity
import com.example.data.model.StaffMember
import com.example.data.model.TimePeriodFilter
import com.example.data.model.UserRole
import com.example.data.model.WholesaleSaleEntity
import com.example.data.repository.BitesRepository
import com.example.ui.util.LicenseManager
import com.example.ui.util.LicenseTier
import com.example.ui.util.StaffManager
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import com.example.ui.addOrder as addOrderNow
import com.example.ui.addWholesaleSale as addWholesaleSaleNow
import com.example.ui.deliverOrder as deliverOrderNow
import com.example.ui.recordPayment as recordPaymentNow

/**
 * As an AndroidViewModel it reaches preferences, string resources and the managers through the
 * Application context rather than through an Activity.
 */
class BitesViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * One private preference file stores both the current role name under current_role and the
     * owner PIN under owner_pin.
     */
    private val rolePrefs: SharedPreferences = application.getSharedPreferences("bites_roles_pref", Context.MODE_PRIVATE)
    /**
     * These four flows are read once at construction; inside this class they change only in
     * refreshLicenseAndStaff, and currentStaff also in switchStaff.
     */
    val activeLicenseTier = kotlinx.coroutines.flow.MutableStateFlow(LicenseManager.getActiveTier(application))
    val maxAllowedUsers = kotlinx.coroutines.flow.MutableStateFlow(LicenseManager.getMaxUsers(application))
    val staffMembers = kotlinx.coroutines.flow.MutableStateFlow(StaffManager.getStaffMembers(application))
    val currentStaff = kotlinx.coroutines.flow.MutableStateFlow(StaffManager.getActiveStaffMember(application))

    /**
     * Restores the last role. A missing key falls back to OWNER, and a stored name that matches no
     * UserRole constant makes valueOf throw, which the catch also turns into OWNER.
     */
    private val _currentRole = kotlinx.coroutines.flow.MutableStateFlow(
        try {
            val saved = rolePrefs.getString("current_role", UserRole.OWNER.name)
            UserRole.valueOf(saved ?: UserRole.OWNER.name)
        } catch (e: Exception) {
            UserRole.OWNER
        }
    )
    /**
     * Read-only view of the role; inside this class it changes only in switchRole, switchStaff and
     * refreshLicenseAndStaff.
     */
    val currentRole: StateFlow<UserRole> = _currentRole

    /**
     * This is the initial snack filter passed to FinancialSummaryLambda. setFilter replaces it.
     */
    val selectedSnackFilter = kotlinx.coroutines.flow.MutableStateFlow("Zote / Jumla")
    /**
     * Second filter input of summary, starting at ALL; setTimeFilter replaces it.
     */
    val selectedTimeFilter = kotlinx.coroutines.flow.MutableStateFlow(TimePeriodFilter.ALL)
    /**
     * Assigned once in init before any stream below is built from it; internal, so other code in
     * the module can use the same repository.
     */
    internal val repository: BitesRepository

    // Raw database streams
    val allBatches: StateFlow<List<BatchEntity>>
    val allExpenses: StateFlow<List<ExpenseEntity>>
    val allShops: StateFlow<List<ShopEntity>>
    val allSales: StateFlow<List<WholesaleSaleEntity>>
    val allSnackItems: StateFlow<List<SnackItemEntity>>
    val allOrders: StateFlow<List<OrderEntity>>
    val overdueDebtSales: StateFlow<List<WholesaleSaleEntity>>
    val overdueSales: StateFlow<List<WholesaleSaleEntity>>
    val snackItems: StateFlow<List<SnackItemEntity>>
    /**
     * overdueSales and snackItems are second names for overdueDebtSales and allSnackItems, not
     * separate streams, and pendingOrders emits only after allOrders does.
     */
    val pendingOrders: StateFlow<List<OrderEntity>>

    /**
     * Bundles the five table snapshots so summary can combine them as one input next to the two
     * filters, because the typed combine overloads accept at most five flows.
     */
    data class RawBusinessData(
        val batches: List<BatchEntity>,
        val expenses: List<ExpenseEntity>,
        val sales: List<WholesaleSaleEntity>,
        val snackItems: List<SnackItemEntity>,
        val orders: List<OrderEntity>
    )

    /**
     * Cold flow that emits a fresh RawBusinessData whenever any of the five table StateFlows
     * emits; only summary collects it.
     */
    private val rawDataFlow: kotlinx.coroutines.flow.Flow<RawBusinessData>

    // Comprehensive calculated summary state
    val summary: StateFlow<FinancialSummary>

    /**
     * Order matters here: repository must be set before the stateIn calls, and rawDataFlow before
     * summary, because each val is read as soon as the next one is built.
     */
    init {
        val database = BitesDatabase.getInstance(application)
        repository = BitesRepository(database.bitesDao())

        // Seed initial data if the database is empty
        viewModelScope.launch {
            // Runs alongside the setup below, so observers may first see empty lists and then the
            // seeded rows once the repository streams emit again.
            repository.seedInitialDataIfEmpty()
        }

        // Bind raw flows from database
        allBatches = repository.allBatches.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000L),
            emptyList()
        )
        // Every table stream uses the same policy: collection starts with the first subscriber and
        // stops 5000 ms after the last one leaves, so a short gap such as a screen rotation keeps
        // the query alive. Until the first row set arrives, the value is an empty list.
        allExpenses = repository.allExpenses.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000L),
            emptyList()
        )
        allShops = repository.allShops.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000L),
            emptyList()
        )
        allSales = repository.allSales.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000L),
            emptyList()
        )
        allSnackItems = repository.allSnackItems.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000L),
            emptyList()
        )
        allOrders = repository.allOrders.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000L),
            emptyList()
        )
        // Sales 5 days old or more that still have an unpaid balance. The list is only
        // re-evaluated when the sales change, not as time passes.
        overdueDebtSales = OverdueSalesFlow(allSales).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000L),
            emptyList()
        )
        // Plain aliasing, so both names always read the same StateFlow instance.
        overdueSales = overdueDebtSales
        snackItems = allSnackItems
        // Built from the allOrders StateFlow rather than the repository stream, so it shares that
        // subscription.
        pendingOrders = PendingOrdersFlow(allOrders).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000L),
            emptyList()
        )

        // combine waits until each source has a value, and StateFlows always have one. The first
        // RawBusinessData therefore appears at once, holding the empty initial lists.
        rawDataFlow = combine(
            allBatches,
            allExpenses,
            allSales,
            allSnackItems,
            allOrders
        ) { batches, expenses, sales, snacks, orders ->
            RawBusinessData(batches, expenses, sales, snacks, orders)
        }

        // Combine with filter selection to compute FinancialSummary reactive stream
        summary = combine(
            rawDataFlow,
            selectedSnackFilter,
            selectedTimeFilter,
            FinancialSummaryLambda()
        ).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000L),
            FinancialSummary()
        )
    }

    /**
     * Any string is accepted. Setting the value it already holds triggers no recomputation,
     * because MutableStateFlow skips equal values.
     */
    fun setFilter(filter: String) {
        selectedSnackFilter.value = filter
    }

    fun setTimeFilter(period: TimePeriodFilter) {
        selectedTimeFilter.value = period
    }

    fun verifyOwnerPin(pin: String): Boolean {
        // If no PIN has been saved, the default_owner_pin setting ("1234") is accepted. Both sides
        // are trimmed, so "1234 " also matches.
        val defaultPin = getApplication<Application>().getString(R.string.default_owner_pin)
        // getString returns the default only when the key is absent; the elvis covers the nullable
        // return type.
        val savedPin = rolePrefs.getString("owner_pin", defaultPin) ?: defaultPin
        return pin.trim() == savedPin.trim()
    }

    /**
     * The PIN is checked only when moving into OWNER from another role. Staying OWNER, or
     * switching to any non-owner role, needs no PIN. On success the role name is saved with
     * apply(), which writes to disk in the background.
     */
    fun switchRole(newRole: UserRole, enteredPin: String? = null): Boolean {
        if (newRole == UserRole.OWNER && _currentRole.value != UserRole.OWNER) {
            // Require PIN verification to switch to OWNER role
            if (enteredPin == null || !verifyOwnerPin(enteredPin)) {
                return false
            }
        }
        _currentRole.value = newRole
        rolePrefs.edit().putString("current_role", newRole.name).apply()
        return true
    }

    /**
     * The new PIN is trimmed before the length check and before saving, so " 12 " becomes "12" and
     * is rejected, while " 9876 " is stored as "9876". Length is the only rule, so letters are
     * accepted.
     */
    fun changeOwnerPin(oldPin: String, newPin: String): Boolean {
        if (!verifyOwnerPin(oldPin)) return false
        if (newPin.trim().length < 4) return false
        rolePrefs.edit().putString("owner_pin", newPin.trim()).apply()
        return true
    }

    /**
     * Reloads all four manager-backed flows, then overwrites the role with the active staff
     * member's role, replacing whatever switchRole last set in memory.
     */
    fun refreshLicenseAndStaff() {
        val context = getApplication<Application>()
        activeLicenseTier.value = LicenseManager.getActiveTier(context)
        maxAllowedUsers.value = LicenseManager.getMaxUsers(context)
        staffMembers.value = StaffManager.getStaffMembers(context)
        currentStaff.value = StaffManager.getActiveStaffMember(context)

        // Ensure current role matches the active staff member role
        _currentRole.value = currentStaff.value.role
    }

    /**
     * Returns StaffManager's pair unchanged, where first is success and second is the manager's
     * message; state is reloaded only when first is true.
     */
    fun addStaffMember(name: String, role: UserRole, phone: String = "", pin: String = ""): Pair<Boolean, String?> {
        val context = getApplication<Application>()
        val result = StaffManager.addStaffMember(context, name, role, phone, pin)
        if (result.first) {
            refreshLicenseAndStaff()
        }
        return result
    }

    /**
     * Same contract as addStaffMember: a failed delete leaves every flow as it was.
     */
    fun deleteStaffMember(memberId: String): Pair<Boolean, String?> {
        val context = getApplication<Application>()
        val result = StaffManager.deleteStaffMember(context, memberId)
        if (result.first) {
            refreshLicenseAndStaff()
        }
        return result
    }

    /**
     * Same PIN rule as switchRole, keyed on the member's role. On success the choice goes to
     * StaffManager, then to the two flows, then to the role preference.
     */
    fun switchStaff(member: StaffMember, enteredPin: String? = null): Boolean {
        if (member.role == UserRole.OWNER && _currentRole.value != UserRole.OWNER) {
            if (enteredPin == null || !verifyOwnerPin(enteredPin)) {
                return false
            }
        }

        val context = getApplication<Application>()
        StaffManager.setActiveStaffMember(context, member.id)
        currentStaff.value = member
        _currentRole.value = member.role
        rolePrefs.edit().putString("current_role", member.role.name).apply()
        return true
    }

    /**
     * On successful activation, refresh reloads tier, user limit and staff, so maxAllowedUsers
     * reflects the new key.
     */
    fun upgradeLicense(newKey: String): Pair<Boolean, LicenseTier?> {
        val context = getApplication<Application>()
        val result = LicenseManager.activateWithTier(context, newKey)
        if (result.first) {
            refreshLicenseAndStaff()
        }
        return result
    }

    /**
     * Clamps negative numbers to zero, so quantity -3 is stored as 0 and costPrice -1.5 as 0.0. A
     * blank package becomes "Pakiti", and name and notes are trimmed while category is kept as
     * given.
     */
    fun addSnackItem(
        name: String,
        category: String,
        quantity: Int,
        costPrice: Double,
        sellingPrice: Double,
        unitPackage: String,
        minStockAlert: Int,
        notes: String
    ) {
        viewModelScope.launch {
            repository.insertSnackItem(
                SnackItemEntity(
                    name = name.trim(),
                    category = category,
                    quantity = quantity.coerceAtLeast(0),
                    costPrice = costPrice.coerceAtLeast(0.0),
                    sellingPrice = sellingPrice.coerceAtLeast(0.0),
                    unitPackage = unitPackage.ifBlank { "Pakiti" },
                    minStockAlert = minStockAlert.coerceAtLeast(0),
                    notes = notes.trim(),
                    updatedAt = System.currentTimeMillis()
                )
            )
        }
    }

    /**
     * Only updatedAt is refreshed; other fields are stored as passed, without the clamping done in
     * addSnackItem.
     */
    fun updateSnackItem(item: SnackItemEntity) {
        viewModelScope.launch {
            repository.updateSnackItem(item.copy(updatedAt = System.currentTimeMillis()))
        }
    }

    fun deleteSnackItem(item: SnackItemEntity) {
        viewModelScope.launch {
            repository.deleteSnackItem(item)
        }
    }

    /**
     * The new quantity is computed from the item passed in and floored at zero: quantity 3 with
     * delta -5 gives 0, and with delta 4 gives 7.
     */
    fun adjustSnackStock(item: SnackItemEntity, delta: Int) {
        viewModelScope.launch {
            val newQuantity = (item.quantity + delta).coerceAtLeast(0)
            repository.updateSnackStock(item.id, newQuantity)
        }
    }

    /**
     * addSnack, updateSnack, deleteSnack and adjustStock only forward to the matching SnackItem
     * methods, so both names behave the same.
     */
    fun addSnack(
        name: String,
        category: String,
        quantity: Int,
        costPrice: Double,
        sellingPrice: Double,
        unitPackage: String,
        minStockAlert: Int,
        notes: String
    ) {
        addSnackItem(name, category, quantity, costPrice, sellingPrice, unitPackage, minStockAlert, notes)
    }

    fun updateSnack(item: SnackItemEntity) {
        updateSnackItem(item)
    }

    fun deleteSnack(item: SnackItemEntity) {
        deleteSnackItem(item)
    }

    fun adjustStock(item: SnackItemEntity, delta: Int) {
        adjustSnackStock(item, delta)
    }

    /**
     * Quantity is raised to at least 1, so 0 or -2 becomes 1, before the imported addOrderNow
     * runs; all other values pass through unchanged.
     */
    fun addOrder(
        shopId: Long,
        shopName: String,
        customerPhone: String,
        snackName: String,
        quantity: Int,
        unitPackage: String,
        unitPrice: Double,
        dueDate: Long,
        notes: String
    ) {
        viewModelScope.launch {
            addOrderNow(
                quantity = quantity.coerceAtLeast(1),
                unitPrice = unitPrice,
                shopId = shopId,
                shopName = shopName,
                customerPhone = customerPhone,
                snackName = snackName,
                unitPackage = unitPackage,
                dueDate = dueDate,
                notes = notes
            )
        }
    }

    /**
     * The delivery logic is in the imported deliverOrderNow; this method only launches it in
     * viewModelScope with the amount as given.
     */
    fun deliverOrder(order: OrderEntity, paidAmount: Double) {
        viewModelScope.launch {
            deliverOrderNow(order, paidAmount)
        }
    }

    fun cancelOrder(order: OrderEntity) {
        viewModelScope.launch {
            // Cancelling keeps the row and stores the literal status "Imeghairiwa", whereas
            // deleteOrder removes the row.
            repository.updateOrder(order.copy(status = "Imeghairiwa"))
        }
    }

    fun deleteOrder(order: OrderEntity) {
        viewModelScope.launch {
            repository.deleteOrder(order)
        }
    }

    fun addBatch(
        batchCode: String,
        snackType: String,
        quantity: Int,
        unitPackage: String,
        wholesalePrice: Double,
        notes: String
    ) {
        viewModelScope.launch {
            // A blank code becomes the prefix plus the clock in milliseconds modulo 10000, without
            // zero padding: 1234567 gives "MZG-4567" and 1230042 gives "MZG-42".
            val finalBatchCode = if (batchCode.isBlank()) {
                "MZG-" + (System.currentTimeMillis() % 10000)
            } else {
                batchCode
            }
            repository.insertBatch(
                BatchEntity(
                    batchCode = finalBatchCode,
                    snackType = snackType,
                    quantityProduced = quantity,
                    unitPackage = unitPackage.ifBlank { "Pakiti" },
                    wholesalePricePerUnit = wholesalePrice,
                    notes = notes,
                    createdAt = System.currentTimeMillis()
                )
            )

            // Sync matching snack item stock if it exists
            val matchingSnack = allSnackItems.value.firstOrNull {
                it.name.contains(snackType, ignoreCase = true) || it.category == snackType
            }
            // matchingSnack is the first item in allSnackItems' current value whose name contains
            // snackType ignoring case, or whose category equals it exactly. For example, "chips"
            // matches a name "Potato Chips". An empty snackType is contained in every name, so it
            // picks the first item. With no match, only the batch row is written.
            if (matchingSnack != null) {
                repository.updateSnackStock(matchingSnack.id, matchingSnack.quantity + quantity)
            }
        }
    }

    fun deleteBatch(batch: BatchEntity) {
        viewModelScope.launch {
            repository.deleteBatch(batch)
        }
    }

    /**
     * Stores amount and text exactly as given, with no trimming or clamping, and dates the expense
     * to the current time.
     */
    fun addExpense(title: String, category: String, snackType: String, amount: Double, notes: String) {
        viewModelScope.launch {
            repository.insertExpense(
                ExpenseEntity(
                    title = title,
                    category = category,
                    snackType = snackType,
                    amount = amount,
                    date = System.currentTimeMillis(),
                    notes = notes
                )
            )
        }
    }

    fun deleteExpense(expense: ExpenseEntity) {
        viewModelScope.launch {
            repository.deleteExpense(expense)
        }
    }

    /**
     * Fields are stored as given; only createdAt is filled in here, with the current time.
     */
    fun addShop(shopName: String, ownerName: String, phone: String, location: String, notes: String) {
        viewModelScope.launch {
            repository.insertShop(
                ShopEntity(
                    shopName = shopName,
                    ownerName = ownerName,
                    phone = phone,
                    location = location,
                    notes = notes,
                    createdAt = System.currentTimeMillis()
                )
            )
        }
    }

    /**
     * Passes the shop straight to the repository without touching createdAt.
     */
    fun updateShop(shop: ShopEntity) {
        viewModelScope.launch {
            repository.updateShop(shop)
        }
    }

    fun deleteShop(shop: ShopEntity) {
        viewModelScope.launch {
            repository.deleteShop(shop)
        }
    }

    /**
     * Unlike addOrder, quantity is not clamped here; every value goes unchanged to
     * addWholesaleSaleNow.
     */
    fun addWholesaleSale(
        shopId: Long,
        shopName: String,
        snackType: String,
        quantity: Int,
        unitPackage: String,
        unitPrice: Double,
        paidAmount: Double,
        notes: String
    ) {
        viewModelScope.launch {
            addWholesaleSaleNow(
                quantity = quantity,
                unitPrice = unitPrice,
                paidAmount = paidAmount,
                shopId = shopId,
                shopName = shopName,
                snackType = snackType,
                unitPackage = unitPackage,
                notes = notes
            )
        }
    }

    /**
     * Payment handling is in recordPaymentNow; the additional amount is passed on without checks.
     */
    fun recordPayment(sale: WholesaleSaleEntity, additionalPayment: Double) {
        viewModelScope.launch {
            recordPaymentNow(sale, additionalPayment)
        }
    }

    /**
     * Removes the sale row through the repository. Any stream built from allSales, including
     * overdueDebtSales and summary, updates when the table emits.
     */
    fun deleteSale(sale: WholesaleSaleEntity) {
        viewModelScope.launch {
            repository.deleteSale(sale)
        }
    }
}
