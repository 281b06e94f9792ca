/*
 * Checks the business rules directly, without screens: the financial summary under snack and time
 * filters, which sales count as overdue, which orders count as pending, which tabs each role may
 * open, and the text and CSV reports. Shared fixtures hold three sales, three expenses, two
 * batches, one snack and two orders, dated relative to one captured clock. Every figure asserted
 * below can be traced by hand from these lists. The report tests feed the exporter a summary built
 * by the same summary helper.
 */
package com.example

import com.example.data.model.BatchEntity
import com.example.data.model.ExpenseEntity
import com.example.data.model.OrderEntity
import com.example.data.model.OrderStatuses
import com.example.data.model.PaymentStatuses
import com.example.data.model.SnackItemEntity
import com.example.data.model.SnackTypes
import com.example.data.model.TimePeriodFilter
import com.example.data.model.UserRole
import com.example.data.model.WholesaleSaleEntity
import com.example.ui.BitesTab
import com.example.ui.BitesViewModel
import com.example.ui.FinancialSummaryLambda
import com.example.ui.OverdueSalesFlow
import com.example.ui.PendingOrdersFlow
import com.example.ui.util.ReportExporter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the jobs rest on: the summary, the overdue and pending lists, tab access and the report. */
class RulesTest {
    /**
     * One day in milliseconds, used to date fixtures so many days before now.
     */
    private val day = 24L * 60 * 60 * 1000
    /**
     * Read once per test instance, so all fixture dates share one reference point.
     */
    private val now = System.currentTimeMillis()

    /**
     * Every sale has quantity 10 and unit price total/10, and is always marked PARTIAL whatever is
     * paid, so the rules must work from the paid and total amounts. The id doubles as the shop id,
     * and the shop name defaults to "Duka <id>".
     */
    private fun sale(id: Long, type: String, total: Double, paid: Double, daysAgo: Int, shop: String = "Duka $id") =
        WholesaleSaleEntity(id, id, shop, type, null, 10, "Pakiti", total / 10, total, paid, PaymentStatuses.PARTIAL, now - daysAgo * day)

    /**
     * Totals: revenue 20,000, paid 11,000, owed 0 + 4,000 + 5,000 = 9,000. Sales 2 and 3 are
     * unpaid and at least five days old, which makes 2 overdue sales worth 9,000. Only sales 1 and
     * 2 fall within this week, giving 14,000. Chipsi sales sum to 16,000.
     */
    private val sales = listOf(
        sale(1, SnackTypes.CHIPSI, 10_000.0, 10_000.0, 1),
        sale(2, SnackTypes.KARANGA, 4_000.0, 0.0, 6),
        sale(3, SnackTypes.CHIPSI, 6_000.0, 1_000.0, 10)
    )
    /**
     * Total expenses are 6,000. A Chipsi filter keeps the Chipsi and ALL rows, 3,000 + 1,000 =
     * 4,000. The week keeps the two rows dated two days ago, also 4,000.
     */
    private val expenses = listOf(
        ExpenseEntity(1, "Viazi", "Malighafi", SnackTypes.CHIPSI, 3_000.0, date = now - 2 * day),
        ExpenseEntity(2, "Gesi", "Nishati", SnackTypes.ALL, 1_000.0, date = now - 2 * day),
        ExpenseEntity(3, "Karanga", "Malighafi", SnackTypes.KARANGA, 2_000.0, date = now - 20 * day)
    )
    /**
     * 150 units produced in all. Chipsi alone, or the week alone, leaves only B1's 100.
     */
    private val batches = listOf(
        BatchEntity(1, "B1", SnackTypes.CHIPSI, 100, "Pakiti", 800.0, "", now - 2 * day),
        BatchEntity(2, "B2", SnackTypes.KARANGA, 50, "Pakiti", 400.0, "", now - 20 * day)
    )
    /**
     * Inventory value is quantity times cost, 10 × 300 = 3,000.
     */
    private val snacks = listOf(SnackItemEntity(1, "Chipsi", quantity = 10, costPrice = 300.0))
    /**
     * Only the first order has the default status, so one pending order worth 2 × 500 = 1,000. The
     * delivered one must be left out.
     */
    private val orders = listOf(
        OrderEntity(1, 1, "Duka 1", snackName = "Chipsi", quantity = 2, unitPrice = 500.0),
        OrderEntity(2, 1, "Duka 1", snackName = "Chipsi", quantity = 2, unitPrice = 500.0, status = OrderStatuses.DELIVERED_PAID)
    )
    private val raw = BitesViewModel.RawBusinessData(batches, expenses, sales, snacks, orders)

    /**
     * FinancialSummaryLambda is invoked as a function and run to completion with runBlocking.
     */
    private fun summary(filter: String, time: TimePeriodFilter) = runBlocking { FinancialSummaryLambda()(raw, filter, time) }

    @Test
    fun summaryTotalsFollowBothFilters() {
        val all = summary(SnackTypes.ALL, TimePeriodFilter.ALL)
        // Net profit 20,000 − 6,000 = 14,000, and margin 14,000 / 20,000 = 70%.
        assertEquals(20_000.0, all.totalRevenue, 0.0)
        assertEquals(11_000.0, all.totalCashCollected, 0.0)
        assertEquals(9_000.0, all.totalOutstandingDebt, 0.0)
        assertEquals(6_000.0, all.totalExpenses, 0.0)
        assertEquals(14_000.0, all.netProfit, 0.0)
        assertEquals(70.0, all.profitMarginPercent, 1e-9)
        assertEquals(150, all.totalUnitsProduced)
        // Units sold are three sales of 10 each.
        assertEquals(30, all.totalUnitsSold)
        assertEquals(mapOf("Malighafi" to 5_000.0, "Nishati" to 1_000.0), all.expensesByCategory)

        // One snack type keeps the costs shared by all types
        val chips = summary(SnackTypes.CHIPSI, TimePeriodFilter.ALL)
        assertEquals(16_000.0, chips.totalRevenue, 0.0)
        assertEquals(4_000.0, chips.totalExpenses, 0.0)
        assertEquals(100, chips.totalUnitsProduced)
        // Revenue per snack still lists both types under a Chipsi filter.
        assertEquals(setOf(SnackTypes.CHIPSI, SnackTypes.KARANGA), chips.revenueBySnack.keys)

        val week = summary(SnackTypes.ALL, TimePeriodFilter.THIS_WEEK)
        assertEquals(14_000.0, week.totalRevenue, 0.0)
        assertEquals(4_000.0, week.totalExpenses, 0.0)
        assertEquals(100, week.totalUnitsProduced)
        assertEquals(TimePeriodFilter.THIS_WEEK, week.timeFilter)
    }

    @Test
    fun actionableCountsIgnoreTheFiltersAndNoRevenueGivesNoMargin() {
        val today = summary(SnackTypes.CHIPSI, TimePeriodFilter.TODAY)
        // No sale is dated today, the newest being one day old, so revenue is 0. The margin is
        // reported as 0 instead of dividing by zero.
        assertEquals(0.0, today.totalRevenue, 0.0)
        assertEquals(0.0, today.profitMarginPercent, 0.0)
        // The overdue, pending and inventory figures match the unfiltered fixtures, so they ignore
        // both filters.
        assertEquals(2, today.overdueDebtCount)
        assertEquals(9_000.0, today.overdueDebtTotal, 0.0)
        assertEquals(1, today.pendingOrdersCount)
        assertEquals(1_000.0, today.pendingOrdersTotalValue, 0.0)
        assertEquals(3_000.0, today.totalInventoryValue, 0.0)
    }

    @Test
    fun overdueMeansUnpaidForFiveDaysAndPendingMeansNotYetDelivered() = runBlocking {
        val fourDays = sale(4, SnackTypes.CHIPSI, 1_000.0, 0.0, 4)
        val fiveDays = sale(5, SnackTypes.CHIPSI, 1_000.0, 0.0, 5)
        val paidLongAgo = sale(6, SnackTypes.CHIPSI, 1_000.0, 1_000.0, 30)
        // The four-day debt is excluded and the five-day one included, so the five-day bound
        // counts. A fully paid sale is never overdue, however old.
        assertEquals(listOf(fiveDays), OverdueSalesFlow(flowOf(listOf(fourDays, fiveDays, paidLongAgo))).first())

        // One order per status in OrderStatuses.list, with the list index as id. Only the PENDING
        // one may pass the flow.
        val statuses = OrderStatuses.list.mapIndexed { i, s -> orders[0].copy(id = i.toLong(), status = s) }
        assertEquals(listOf(OrderStatuses.PENDING), PendingOrdersFlow(flowOf(statuses)).first().map { it.status })
    }

    @Test
    fun eachRoleOpensItsTabs() {
        // Tabs are kept in enum order and checked by their enum name.
        fun tabs(role: UserRole) = BitesTab.values().filter { role.isAllowedTab(it.name) }
        assertEquals(BitesTab.values().toList(), tabs(UserRole.OWNER))
        assertEquals(listOf(BitesTab.OVERVIEW, BitesTab.SNACKS, BitesTab.ORDERS, BitesTab.SHOPS), tabs(UserRole.SALES_AGENT))
        assertEquals(listOf(BitesTab.OVERVIEW, BitesTab.SNACKS, BitesTab.EXPENSES), tabs(UserRole.PRODUCTION))
        // A lower-case name is refused even though ORDERS is allowed for this role, so names must
        // match exactly.
        assertFalse(UserRole.SALES_AGENT.isAllowedTab("orders"))
    }

    @Test
    fun reportTextCarriesTheFiguresAndWarnsOfOverdueDebts() {
        val s = summary(SnackTypes.ALL, TimePeriodFilter.ALL)
        // Money is written with thousands separators, and the margin with one decimal place.
        val text = ReportExporter.generateTextSummary(s, batches, sales, expenses, emptyList(), snacks)
        assertTrue(text.contains("Jumla ya Mauzo: Tsh 20,000"))
        assertTrue(text.contains("FAIDA HALISI (Net Profit): Tsh 14,000"))
        assertTrue(text.contains("Asilimia ya Faida: 70.0%"))
        assertTrue(text.contains("• ${SnackTypes.CHIPSI}: Tsh 16,000 (Uzalishaji: 100 pakiti)"))
        assertTrue(text.contains("Jumla ya Madeni Yaliyopitiliza: Tsh 9,000"))
        // Sale 2 owes its whole 4,000 and is six days old.
        assertTrue(text.contains("• Duka 2: Anadaiwa Tsh 4,000 (Zimepita siku 6)"))

        val noDebts = sales.map { it.copy(paidAmount = it.totalAmount) }
        // With every sale paid in full, the overdue section heading is left out.
        val quiet = ReportExporter.generateTextSummary(s, batches, noDebts, expenses, emptyList(), snacks)
        assertFalse(quiet.contains("MADENI YA SIKU 5+"))
        // Empty lists with the TODAY summary produce the no-sales sentence.
        val empty = ReportExporter.generateTextSummary(summary(SnackTypes.ALL, TimePeriodFilter.TODAY), emptyList(), emptyList(), emptyList(), emptyList(), emptyList())
        assertTrue(empty.contains("Hakuna mauzo yaliyorekodiwa katika kipindi hiki."))
    }

    @Test
    fun csvKeepsOneRowPerRecordWithWholeShillings() {
        val s = summary(SnackTypes.ALL, TimePeriodFilter.ALL)
        // The fractional amounts test truncation to whole shillings, and the commas test separator
        // handling. The unit price is 150.075, the paid amount 500.25 and the balance 1,000.5.
        val odd = listOf(sale(9, "Chipsi, Kubwa", 1_500.75, 500.25, 1, shop = "Mangi, Sinza"))
        val notes = listOf(batches[0].copy(notes = "safi, sana\nkesho"))
        val csv = ReportExporter.generateCsvReport(s, odd, expenses, notes, snacks).lines()
        // Summary rows in the CSV carry no thousands separator.
        assertTrue(csv.contains("Jumla ya Mauzo,20000"))
        assertTrue(csv.contains("Asilimia ya Faida,70.0%"))
        val saleRow = csv.single { it.contains("Mangi") }
        // Nine fields prove that the commas inside the shop and snack names did not split the row.
        assertEquals(9, saleRow.split(",").size)
        // Each comma inside a value becomes a space, which leaves two spaces next to the original
        // one. Amounts come out as 150, 1500, 500 and 1000.
        assertTrue(saleRow.contains(",Mangi  Sinza,Chipsi  Kubwa,10,150,1500,500,1000,"))
        // The notes' comma and newline both become spaces and the field is quoted. The batch value
        // is 100 × 800 = 80000.
        assertTrue(csv.any { it.endsWith(",B1,${SnackTypes.CHIPSI},100,800,80000,\"safi  sana kesho\"") })
        assertTrue(csv.contains("Chipsi,${SnackTypes.CHIPSI},10,Pakiti,300,0,3000"))
    }
}
