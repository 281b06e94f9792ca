/*
 * Drives BitesViewModel through the same calls the screens make, against a freshly seeded Room
 * database, and checks what its flows show afterwards. setUp builds a new seeded view model and
 * tearDown resets the database, so every count asserted is the seed's: 3 snacks, 4 shops, 3
 * batches, 8 expenses, 6 sales and 2 pending orders. After each call the test reads the result
 * through awaitValue, which returns the read value once its condition holds, rather than asserting
 * at once.
 */
package com.example

import com.example.data.model.OrderStatuses
import com.example.data.model.PaymentStatuses
import com.example.data.model.SnackTypes
import com.example.data.model.StaffMember
import com.example.data.model.TimePeriodFilter
import com.example.data.model.UserRole
import com.example.ui.BitesViewModel
import com.example.ui.util.LicenseTier
import com.example.ui.util.StaffManager
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.job
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The data jobs, called as the screens call them, on the real Room database. */
@RunWith(RobolectricTestRunner::class)
class BitesViewModelTest {
    private lateinit var vm: BitesViewModel

    @Before fun setUp() { vm = seededViewModel() }

    @After fun tearDown() = resetDatabase()

    /**
     * Reads the current list and throws if no name starts with the prefix; "Chipsi", "Karanga" and
     * "Vikokoto" each match one seeded snack.
     */
    private fun snack(prefix: String) = vm.allSnackItems.value.first { it.name.startsWith(prefix) }

    /**
     * Returns once the matching snack's stock equals the given quantity.
     */
    private fun awaitStock(prefix: String, quantity: Int) =
        awaitValue(read = { snack(prefix).quantity }) { it == quantity }

    @Test
    fun firstStartSeedsTheSampleData() {
        // Only the sales count is awaited; the other lists are read straight after, on the
        // expectation that they have loaded by the time six sales show.
        awaitValue(read = { vm.allSales.value.size }) { it == 6 }
        assertEquals(3, vm.allSnackItems.value.size)
        assertEquals(4, vm.allShops.value.size)
        assertEquals(3, vm.allBatches.value.size)
        assertEquals(8, vm.allExpenses.value.size)
        assertEquals(2, vm.pendingOrders.value.size)
    }

    @Test
    fun summaryFollowsTheSnackAndTimeFilters() {
        // The condition waits for revenue, expenses and the pending count together, so the summary
        // is fully loaded before the exact figures are checked.
        val all = awaitValue(read = { vm.summary.value }) { it.totalRevenue > 0 && it.totalExpenses > 0 && it.pendingOrdersCount == 2 }
        assertEquals(180_500.0, all.totalRevenue, 0.0)
        assertEquals(111_500.0, all.totalCashCollected, 0.0)
        // Debt is revenue less cash collected, 180,500 − 111,500 = 69,000, and net profit is
        // revenue less expenses, 180,500 − 215,000 = −34,500.
        assertEquals(69_000.0, all.totalOutstandingDebt, 0.0)
        assertEquals(215_000.0, all.totalExpenses, 0.0)
        assertEquals(-34_500.0, all.netProfit, 0.0)
        assertEquals(360, all.totalUnitsProduced)
        assertEquals(275, all.totalUnitsSold)
        assertEquals(78_800.0, all.totalInventoryValue, 0.0)
        assertEquals(1, all.overdueDebtCount)
        assertEquals(24_000.0, all.overdueDebtTotal, 0.0)
        assertEquals(52_000.0, all.pendingOrdersTotalValue, 0.0)

        vm.setFilter(SnackTypes.CHIPSI)
        // The wait keys on the exact chips revenue, so an unfiltered summary read just after
        // setFilter is not taken.
        val chips = awaitValue(read = { vm.summary.value }) { it.totalRevenue == 96_000.0 }
        // Chips' own costs plus the shared ones
        assertEquals(158_000.0, chips.totalExpenses, 0.0)
        assertEquals(120, chips.totalUnitsProduced)

        vm.setTimeFilter(TimePeriodFilter.TODAY)
        // The wait keys on the summary's own timeFilter field; the zero totals then show that
        // nothing in the seed is dated today.
        val today = awaitValue(read = { vm.summary.value }) { it.timeFilter == TimePeriodFilter.TODAY }
        assertEquals(0.0, today.totalRevenue, 0.0)
        assertEquals(0.0, today.totalExpenses, 0.0)
    }

    @Test
    fun snacksAreAddedEditedAdjustedAndDeleted() {
        // The padded name is stored trimmed, and the empty package comes back as the default
        // "Pakiti".
        vm.addSnackItem("  Bagia  ", SnackTypes.VIKOKOTO, 5, 100.0, 200.0, "", 10, "mpya")
        val added = awaitValue(read = { vm.allSnackItems.value.firstOrNull { it.name == "Bagia" } }) { it != null }!!
        assertEquals("Pakiti", added.unitPackage)

        vm.updateSnackItem(added.copy(sellingPrice = 250.0))
        awaitValue(read = { snack("Bagia").sellingPrice }) { it == 250.0 }

        // adjustSnackStock adds a signed change: 5 + 7 = 12. Then 12 − 100 stops at 0 instead of
        // going negative.
        vm.adjustSnackStock(snack("Bagia"), 7)
        awaitStock("Bagia", 12)
        vm.adjustSnackStock(snack("Bagia"), -100)
        awaitStock("Bagia", 0)

        vm.deleteSnackItem(snack("Bagia"))
        // Back to the three seeded snacks.
        awaitValue(read = { vm.allSnackItems.value.size }) { it == 3 }
    }

    @Test
    fun aBatchWithoutCodeGetsOneAndGrowsTheMatchingStock() {
        // An empty code is replaced by a generated one starting with "MZG-". The 30 chips produced
        // lift the seeded Chipsi stock from 70 to 100.
        vm.addBatch("", SnackTypes.CHIPSI, 30, "", 800.0, "")
        val batch = awaitValue(read = { vm.allBatches.value.firstOrNull { it.quantityProduced == 30 } }) { it != null }!!
        // The code is passed as the message, so a failure shows what was generated.
        assertTrue(batch.batchCode, batch.batchCode.startsWith("MZG-"))
        awaitStock("Chipsi", 100)

        vm.deleteBatch(batch)
        awaitValue(read = { vm.allBatches.value.size }) { it == 3 }
    }

    @Test
    fun ordersAreAddedDeliveredCancelledAndDeleted() {
        val shop = vm.allShops.value.first()
        // The order total is quantity times unit price: 5 × 700 = 3,500.
        vm.addOrder(shop.id, shop.shopName, shop.phone, snack("Vikokoto").name, 5, "", 700.0, System.currentTimeMillis(), "")
        val added = awaitValue(read = { vm.pendingOrders.value.firstOrNull { it.quantity == 5 } }) { it != null }!!
        assertEquals(OrderStatuses.PENDING, added.status)
        assertEquals(3_500.0, added.totalAmount, 0.0)

        // Paid in full: a paid sale, the stock goes down, the order leaves the pending list
        vm.deliverOrder(added, 3_500.0)
        // A full payment marks the order DELIVERED_PAID and creates a sale whose notes start with
        // "Imetimiza Oda #" and the order id; that prefix is how the sale is found.
        awaitValue(read = { vm.allOrders.value.first { it.id == added.id }.status }) { it == OrderStatuses.DELIVERED_PAID }
        val sale = awaitValue(read = { vm.allSales.value.firstOrNull { it.notes.startsWith("Imetimiza Oda #${added.id}") } }) { it != null }!!
        assertEquals(PaymentStatuses.PAID, sale.paymentStatus)
        assertEquals(3_500.0, sale.paidAmount, 0.0)
        // Vikokoto stock falls by the 5 delivered, to 50.
        awaitStock("Vikokoto", 50)

        // Nothing paid: on credit, and stock never goes below zero (the seeded chips order is 40 of 70)
        val chipsOrder = vm.pendingOrders.value.first { it.snackName.startsWith("Chipsi") }
        // 70 − 60 leaves 10, fewer than the 40 the seeded order needs.
        vm.adjustSnackStock(snack("Chipsi"), -60)
        awaitStock("Chipsi", 10)
        vm.deliverOrder(chipsOrder, 0.0)
        awaitValue(read = { vm.allOrders.value.first { it.id == chipsOrder.id }.status }) { it == OrderStatuses.DELIVERED_CREDIT }
        val credit = awaitValue(read = { vm.allSales.value.firstOrNull { it.notes.startsWith("Imetimiza Oda #${chipsOrder.id}") } }) { it != null }!!
        assertEquals(PaymentStatuses.UNPAID, credit.paymentStatus)
        // 10 − 40 ends at 0 rather than −30.
        awaitStock("Chipsi", 0)

        // single() fails unless exactly one order is still pending, the seeded one that was never
        // delivered.
        val last = vm.pendingOrders.value.single()
        vm.cancelOrder(last)
        awaitValue(read = { vm.allOrders.value.first { it.id == last.id }.status }) { it == OrderStatuses.CANCELLED }
        assertTrue(awaitValue(read = { vm.pendingOrders.value }) { it.isEmpty() }.isEmpty())

        vm.deleteOrder(last)
        // Three orders (2 seeded plus 1 added) less the deleted one.
        awaitValue(read = { vm.allOrders.value.size }) { it == 2 }
    }

    @Test
    fun wholesaleSalesTakeTheirStatusFromPaymentsThatAreCapped() {
        val shop = vm.allShops.value.first()
        // 10 × 400 = 4,000 with 1,000 paid gives PARTIAL, and Karanga stock falls by 10 to 110.
        vm.addWholesaleSale(shop.id, shop.shopName, SnackTypes.KARANGA, 10, "", 400.0, 1_000.0, "")
        val sale = awaitValue(read = { vm.allSales.value.firstOrNull { it.totalAmount == 4_000.0 } }) { it != null }!!
        assertEquals(PaymentStatuses.PARTIAL, sale.paymentStatus)
        awaitStock("Karanga", 110)

        // A payment of 10,000 against 3,000 still owed is capped: paidAmount stops at the 4,000
        // total and the remaining debt at 0.
        vm.recordPayment(sale, 10_000.0)
        val paid = awaitValue(read = { vm.allSales.value.first { it.id == sale.id } }) { it.paymentStatus == PaymentStatuses.PAID }
        assertEquals(4_000.0, paid.paidAmount, 0.0)
        assertEquals(0.0, paid.remainingDebt, 0.0)

        // Paying nothing gives UNPAID, and paying 500 on a 300 sale gives PAID with paidAmount
        // capped at 300.
        vm.addWholesaleSale(shop.id, shop.shopName, SnackTypes.KARANGA, 1, "", 400.0, 0.0, "")
        assertEquals(PaymentStatuses.UNPAID, awaitValue(read = { vm.allSales.value.firstOrNull { it.totalAmount == 400.0 } }) { it != null }!!.paymentStatus)
        vm.addWholesaleSale(shop.id, shop.shopName, SnackTypes.KARANGA, 1, "", 300.0, 500.0, "")
        val over = awaitValue(read = { vm.allSales.value.firstOrNull { it.totalAmount == 300.0 } }) { it != null }!!
        assertEquals(PaymentStatuses.PAID, over.paymentStatus)
        assertEquals(300.0, over.paidAmount, 0.0)

        // The paid copy is passed; the wait checks by id that the sale is gone.
        vm.deleteSale(paid)
        awaitValue(read = { vm.allSales.value.none { it.id == sale.id } }) { it }
    }

    @Test
    fun expensesAndShopsAreAddedUpdatedAndDeleted() {
        vm.addExpense("Chumvi", "Malighafi", SnackTypes.ALL, 1_500.0, "")
        val expense = awaitValue(read = { vm.allExpenses.value.firstOrNull { it.title == "Chumvi" } }) { it != null }!!
        vm.deleteExpense(expense)
        // Back to the eight seeded expenses.
        awaitValue(read = { vm.allExpenses.value.size }) { it == 8 }

        vm.addShop("Duka Jipya", "Juma", "0711 000 000", "Kariakoo", "")
        val shop = awaitValue(read = { vm.allShops.value.firstOrNull { it.shopName == "Duka Jipya" } }) { it != null }!!
        vm.updateShop(shop.copy(location = "Temeke"))
        awaitValue(read = { vm.allShops.value.first { it.id == shop.id }.location }) { it == "Temeke" }
        vm.deleteShop(shop)
        awaitValue(read = { vm.allShops.value.size }) { it == 4 }
    }

    @Test
    fun overdueListHoldsUnpaidSalesOfFiveDaysOrMore() {
        val overdue = awaitValue(read = { vm.overdueSales.value }) { it.isNotEmpty() }
        // Sale 6 is 6 days old and unpaid; the partly paid sale of 3 days is not overdue yet
        assertEquals(listOf(24_000.0), overdue.map { it.remainingDebt })
        // Paying the full 24,000 still owed takes the sale off the overdue list.
        vm.recordPayment(overdue.single(), 24_000.0)
        awaitValue(read = { vm.overdueSales.value }) { it.isEmpty() }
    }

    @Test
    fun owningNeedsThePinWhichTheOwnerCanChange() {
        // Leaving the owner role needs no PIN. Becoming owner needs one: no PIN and a wrong PIN
        // are refused, and the default "1234" is accepted.
        assertTrue(vm.switchRole(UserRole.SALES_AGENT))
        assertEquals(UserRole.SALES_AGENT, vm.currentRole.value)
        assertFalse(vm.switchRole(UserRole.OWNER))
        assertFalse(vm.switchRole(UserRole.OWNER, "0000"))
        assertTrue(vm.switchRole(UserRole.OWNER, "1234"))

        // The change needs the right old PIN, and " 56 " is refused. The padded " 5678 " is
        // accepted, and "5678 " with a trailing space later opens the owner role, so padded
        // entries still match.
        assertFalse(vm.changeOwnerPin("0000", "5678"))
        assertFalse(vm.changeOwnerPin("1234", " 56 "))
        assertTrue(vm.changeOwnerPin("1234", " 5678 "))
        assertTrue(vm.switchRole(UserRole.PRODUCTION))
        // Once changed, the old PIN no longer works.
        assertFalse(vm.switchRole(UserRole.OWNER, "1234"))
        assertTrue(vm.switchRole(UserRole.OWNER, "5678 "))
        // The role is kept for the next start
        vm.switchRole(UserRole.PRODUCTION)
        // A second view model on the same application reads back the role the first one stored.
        val next = BitesViewModel(app)
        assertEquals(UserRole.PRODUCTION, next.currentRole.value)
        // Its seeding, the first job it starts, finishes before tearDown closes the database
        val seeding = next.viewModelScope.coroutineContext.job.children.first()
        awaitValue(read = { seeding.isCompleted }) { it }
    }

    @Test
    fun staffFollowTheLicenceLimitAndTheOwnerStays() {
        // The SOLO licence allows one user, the owner, so adding any member is refused with a
        // message.
        assertEquals(LicenseTier.SOLO, vm.activeLicenseTier.value)
        assertEquals(1, vm.maxAllowedUsers.value)
        val (added, message) = vm.addStaffMember("Asha", UserRole.SALES_AGENT)
        assertFalse(added)
        assertTrue(message!!, message.contains("Kikomo cha leseni"))
        assertEquals(1, vm.staffMembers.value.size)

        // A key that does not verify returns false with a null tier and leaves the licence at
        // SOLO.
        val (upgraded, tier) = vm.upgradeLicense("LIC-U03-0000-0000-0000")
        assertFalse(upgraded)
        assertNull(tier)
        assertEquals(LicenseTier.SOLO, vm.activeLicenseTier.value)

        // The owner cannot be deleted; first is the success flag of the returned pair.
        assertFalse(vm.deleteStaffMember(StaffManager.DEFAULT_OWNER.id).first)

        // A member stored while an earlier licence allowed more users
        val agent = StaffMember("agent_1", "Asha", UserRole.SALES_AGENT)
        // The staff list is written straight to preferences with commit, so it is stored before
        // the refresh reads it back.
        app.getSharedPreferences("bites_staff_prefs", 0).edit().putString(
            "staff_members_json",
            JSONArray().put(JSONObject().put("id", StaffManager.DEFAULT_OWNER.id).put("name", "Mmiliki").put("role", "OWNER").put("isOwner", true))
                .put(JSONObject().put("id", agent.id).put("name", agent.name).put("role", agent.role.name)).toString()
        ).commit()
        // The refresh reloads the stored list as it is, two members, even though SOLO allows only
        // one.
        vm.refreshLicenseAndStaff()
        assertEquals(2, vm.staffMembers.value.size)

        // Switching to a non-owner member needs no PIN and takes that member's role; switching
        // back to the owner needs the PIN.
        assertTrue(vm.switchStaff(vm.staffMembers.value.first { it.id == agent.id }))
        assertEquals(UserRole.SALES_AGENT, vm.currentRole.value)
        assertFalse(vm.switchStaff(StaffManager.DEFAULT_OWNER))
        assertTrue(vm.switchStaff(StaffManager.DEFAULT_OWNER, "1234"))

        // A successful delete returns true with no error and leaves only the owner.
        val (deleted, error) = vm.deleteStaffMember(agent.id)
        assertTrue(deleted)
        assertNull(error)
        assertEquals(listOf(StaffManager.DEFAULT_OWNER.id), vm.staffMembers.value.map { it.id })
    }
}
