/*
 * Composes each tab screen under Robolectric with fixed data and drives it through test tags.
 * Every callback appends a name-and-argument pair to one shared list, and each test asserts that
 * exact sequence, which checks both which buttons fire and their order. Items in lazy lists are
 * scrolled into composition before being found or clicked. Screens that launch other apps are
 * checked through the intents Robolectric records as started.
 */
package com.example

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import com.example.data.model.*
import com.example.ui.FinancialSummary
import com.example.ui.screens.*
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.util.ReportExporter
import com.example.ui.util.formatTsh
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each tab screen composed with plain data; its callbacks record what they are given. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @get:Rule val rule = createComposeRule()

    /**
     * Records callbacks in the order they fire. A fresh test instance starts it empty.
     */
    private val calls = mutableListOf<Pair<String, Any?>>()
    /**
     * One-argument callbacks record their argument, so tests can compare the exact entity passed.
     */
    private fun on(name: String): (Any?) -> Unit = { calls += name to it }
    /**
     * No-argument callbacks record Unit, letting them sit in the same expected list as "name" to
     * Unit.
     */
    private fun on0(name: String): () -> Unit = { calls += name to Unit }

    private val day = 86_400_000L
    private val now = System.currentTimeMillis()

    /**
     * Every order is worth 10 × 1,500, and its shop name follows its id.
     */
    private fun order(id: Long, status: String = OrderStatuses.PENDING) =
        OrderEntity(id = id, shopId = 1, shopName = "Duka $id", snackName = "Chipsi", quantity = 10, unitPrice = 1500.0, status = status)

    /**
     * Every sale totals 20,000 and is dated seven days back. Its balance is 20,000 minus the given
     * paid amount.
     */
    private fun sale(id: Long, shopId: Long, paid: Double) = WholesaleSaleEntity(
        id = id, shopId = shopId, shopName = "Duka $shopId", snackType = SnackTypes.CHIPSI, quantity = 10, unitPrice = 2000.0,
        totalAmount = 20_000.0, paidAmount = paid, paymentStatus = PaymentStatuses.PARTIAL, saleDate = now - 7 * day
    )

    private fun tag(t: String) = rule.onNodeWithTag(t)
    /**
     * A lazy list only composes visible items. Scrolling first makes the tagged node exist, and it
     * fails if no item has that tag.
     */
    private fun scrollTo(list: String, t: String) = rule.onNodeWithTag(list).performScrollToNode(hasTestTag(t))
    private fun click(list: String, t: String) { scrollTo(list, t); tag(t).performClick() }

    /**
     * nextStartedActivity removes the intent it returns. Draining the queue first ensures the
     * intent returned afterwards was started by this action.
     */
    private fun started(action: () -> Unit): Intent {
        while (shadowOf(app).nextStartedActivity != null) {}
        action()
        return shadowOf(app).nextStartedActivity
    }

    private val pending = order(1)
    /**
     * Sale id 2 for shop 1 owes 15,000 after paying 5,000.
     */
    private val overdue = sale(2, 1, 5_000.0)

    /**
     * The role comes through a lambda, so reading a mutableStateOf inside it makes the content
     * recompose when the role changes.
     */
    private fun dashboard(role: () -> UserRole, summary: FinancialSummary = FinancialSummary()) = rule.setContent {
        MyApplicationTheme {
            OverviewProfitScreen(
                summary, SnackTypes.ALL, on("filter"), TimePeriodFilter.ALL, on("time"), listOf(overdue), listOf(pending),
                on("deliver"), on0("addOrder"), on("pay"), on0("orders"), on0("snacks"), on0("sales"), on0("shops"),
                on0("expenses"), on0("reports"), role()
            )
        }
    }

    @Test
    fun dashboardShowsOwnerFiguresAndItsChipsAndButtonsCallBack() {
        // A loss gives a negative net profit, and the margin of −19.11 is shown rounded to one
        // decimal.
        dashboard({ UserRole.OWNER }, FinancialSummary(totalRevenue = 180_500.0, totalExpenses = 215_000.0, netProfit = -34_500.0, profitMarginPercent = -19.11))
        tag("text_total_revenue").assertTextEquals(formatTsh(180_500.0))
        tag("text_total_expenses").assertTextEquals(formatTsh(215_000.0))
        tag("text_net_profit").assertTextEquals(formatTsh(-34_500.0))
        tag("text_profit_margin").assertTextEquals("-19.1%")
        // Clicking the chip at index 2 sends KARANGA, per the expected calls below.
        tag("chip_snack_filter_2").performClick()
        tag("chip_time_filter_THIS_WEEK").performClick()
        // The dashboard is not a lazy list, so performScrollTo is enough to bring these buttons on
        // screen.
        tag("btn_deliver_order_1").performScrollTo().performClick()
        tag("btn_record_payment_2").performScrollTo().performClick()
        tag("btn_shortcut_reports").performScrollTo().performClick()
        // Only the clicked controls appear, in click order. The delivered order and the paid sale
        // are the very entities passed to the screen.
        assertEquals(
            listOf("filter" to SnackTypes.KARANGA, "time" to TimePeriodFilter.THIS_WEEK, "deliver" to pending, "pay" to overdue, "reports" to Unit),
            calls
        )
    }

    @Test
    fun dashboardHidesWhatTheRoleMayNotSeeOrDo() {
        var role by mutableStateOf(UserRole.SALES_AGENT)
        dashboard({ role })
        val profits = arrayOf("text_net_profit", "text_total_expenses", "text_profit_margin")
        fun present(vararg tags: String) = tags.forEach { tag(it).assertExists() }
        fun absent(vararg tags: String) = tags.forEach { tag(it).assertDoesNotExist() }

        // A sales agent sees revenue and can deliver and take payments, but sees no profit,
        // expense or margin figures, and no expense or report shortcuts.
        present("text_total_revenue", "btn_deliver_order_1", "btn_record_payment_2", "btn_shortcut_orders", "btn_shortcut_shops")
        absent(*profits, "btn_shortcut_expenses", "btn_shortcut_reports")

        // Changing the state on the idle UI thread recomposes the dashboard under the new role.
        rule.runOnIdle { role = UserRole.PRODUCTION }
        // Production still sees the pending and overdue cards, but none of their action buttons
        // nor the order-entry controls.
        present("card_pending_1", "card_overdue_2", "btn_shortcut_snacks", "btn_shortcut_expenses")
        absent(*profits, "btn_deliver_order_1", "btn_record_payment_2", "btn_add_order", "btn_shortcut_orders", "btn_shortcut_shops", "btn_shortcut_reports")
    }

    @Test
    fun snacksFlagLowStockAndItemButtonsAndBatchesCallBack() {
        // Stock at 5 is below 20, at 20 equals it and at 21 is above it. These three cases pin the
        // low-stock test as quantity ≤ minStockAlert.
        val low = SnackItemEntity(id = 1, name = "Chipsi", quantity = 5, minStockAlert = 20)
        val edge = SnackItemEntity(id = 2, name = "Karanga", quantity = 20, minStockAlert = 20)
        val enough = SnackItemEntity(id = 3, name = "Bites", quantity = 21, minStockAlert = 20)
        val batch = BatchEntity(id = 9, batchCode = "B-9", snackType = SnackTypes.CHIPSI, quantityProduced = 100, wholesalePricePerUnit = 1000.0)
        rule.setContent {
            MyApplicationTheme {
                SnacksAndProductionScreen(
                    listOf(low, edge, enough), listOf(batch), on0("addSnack"), on("edit"), on("adjust"), on("delete"),
                    on0("addBatch"), on("deleteBatch")
                )
            }
        }
        tag("text_low_stock_1").assertExists()
        // Scrolling to the tag both composes the second item and asserts that its warning exists.
        scrollTo("list_snacks", "text_low_stock_2")
        // Item 3 is scrolled into composition first, so a missing warning means it was not drawn
        // rather than not yet composed.
        scrollTo("list_snacks", "btn_delete_snack_3")
        tag("text_low_stock_3").assertDoesNotExist()

        click("list_snacks", "btn_edit_snack_1")
        click("list_snacks", "btn_adjust_stock_2")
        click("list_snacks", "btn_delete_snack_3")
        // Batches sit behind a sub-tab and are not composed until it is selected.
        tag("subtab_production_batches").performClick()
        tag("card_batch_9").assertExists()
        click("list_batches", "btn_delete_batch_9")
        assertEquals(listOf("edit" to low, "adjust" to edge, "delete" to enough, "deleteBatch" to batch), calls)
    }

    @Test
    fun ordersOfferDeliverAndCancelOnlyWhilePendingAndSalesPaymentOnlyOnDebt() {
        val delivered = order(2, OrderStatuses.DELIVERED_PAID)
        val cancelled = order(3, OrderStatuses.CANCELLED)
        // Paid in full, so this sale has no balance to collect.
        val paid = sale(11, 1, 20_000.0)
        rule.setContent {
            MyApplicationTheme {
                OrdersAndSalesScreen(
                    listOf(pending, delivered, cancelled), listOf(overdue, paid), on0("addOrder"), on("deliver"), on("cancel"),
                    on("deleteOrder"), on("pay"), on("deleteSale"), on0("addSale")
                )
            }
        }
        val list = "list_orders_sales"
        click(list, "btn_deliver_order_1")
        click(list, "btn_cancel_order_1")
        // Delivered and cancelled orders keep the delete button, which scrolling proves, but lose
        // deliver and cancel.
        for (id in 2..3) {
            scrollTo(list, "btn_delete_order_$id")
            tag("btn_deliver_order_$id").assertDoesNotExist()
            tag("btn_cancel_order_$id").assertDoesNotExist()
        }
        click(list, "btn_delete_order_3")
        // Only sale 2 has a balance, so only it offers a payment button.
        click(list, "btn_record_payment_2")
        scrollTo(list, "btn_delete_sale_11")
        tag("btn_record_payment_11").assertDoesNotExist()
        click(list, "btn_delete_sale_11")
        assertEquals(
            listOf("deliver" to pending, "cancel" to pending, "deleteOrder" to cancelled, "pay" to overdue, "deleteSale" to paid),
            calls
        )
    }

    @Test
    fun expensesAreListedAndAddAndDeleteCallBack() {
        val gas = ExpenseEntity(id = 1, title = "Gesi ya jikoni", category = ExpenseCategories.NISHATI, amount = 30_000.0)
        val oil = ExpenseEntity(id = 2, title = "Mafuta ya kupikia", category = ExpenseCategories.MALIGHAFI, amount = 45_000.0)
        rule.setContent { MyApplicationTheme { ExpensesScreen(listOf(gas, oil), on0("add"), on("delete")) } }
        rule.onNodeWithText("Gesi ya jikoni").assertExists()
        // The second card may be off screen, so it is scrolled in before its title is checked.
        scrollTo("list_expenses", "card_expense_2")
        rule.onNodeWithText("Mafuta ya kupikia").assertExists()
        click("list_expenses", "btn_delete_expense_2")
        click("list_expenses", "btn_add_expense")
        assertEquals(listOf("delete" to oil, "add" to Unit), calls)
    }

    private val asha = ShopEntity(id = 1, shopName = "Duka 1", ownerName = "Asha", phone = "0712 345 678")
    /**
     * A shop with no phone number, which gives the reminder nothing to send to.
     */
    private val noPhone = ShopEntity(id = 2, shopName = "Duka 2")

    private fun shopsScreen(sales: List<WholesaleSaleEntity>) = rule.setContent {
        MyApplicationTheme { ShopsScreen(listOf(asha, noPhone), sales, on0("add"), on("edit"), on("delete")) }
    }

    @Test
    fun debtCardsOnlyForUnpaidSalesAndReminderOpensWhatsApp() {
        // Sale 20 owes 15,000 for shop 1, sale 21 is paid in full, and sale 22 owes 20,000 for the
        // shop without a phone. That leaves two debt cards.
        shopsScreen(listOf(sale(20, 1, 5_000.0), sale(21, 1, 20_000.0), sale(22, 2, 0.0)))
        rule.onNodeWithText("Madeni ya Maduka (2)").assertExists()
        tag("card_debt_21").assertDoesNotExist()
        scrollTo("list_shops", "card_debt_22")
        // The debt card of a shop without a phone has no clickable element.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasTestTag("card_debt_22"))).assertCountEquals(0)

        scrollTo("list_shops", "card_debt_20")
        val intent = started { rule.onNode(hasClickAction() and hasAnyAncestor(hasTestTag("card_debt_20"))).performClick() }
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("api.whatsapp.com", intent.data!!.host)
        // The number loses its spaces and its leading 0 is replaced by 255, so "0712 345 678"
        // becomes "255712345678".
        assertEquals("255712345678", intent.data!!.getQueryParameter("phone"))
        // The message carries the balance, 20,000 − 5,000 = 15,000.
        assertTrue(intent.data!!.getQueryParameter("text")!!.contains(formatTsh(15_000.0)))
    }

    @Test
    fun shopIsEditedThroughItsDialogAndDeleted() {
        shopsScreen(emptyList())
        // Deleting shop 2 fires its callback at once.
        click("list_shops", "btn_delete_shop_2")
        click("list_shops", "btn_edit_shop_1")
        // The surrounding spaces are trimmed from the location before saving.
        tag("input_edit_shop_location").performScrollTo().performTextReplacement(" Kariakoo ")
        tag("btn_confirm_edit_shop").performClick()
        // Confirming closes the dialog.
        tag("btn_confirm_edit_shop").assertDoesNotExist()
        // The edit passes the original shop with only the location changed.
        assertEquals(listOf("delete" to noPhone, "edit" to asha.copy(location = "Kariakoo")), calls)

        click("list_shops", "btn_edit_shop_1")
        tag("input_edit_shop_name").performTextReplacement("  ")
        // A name of only spaces counts as blank and disables confirmation.
        tag("btn_confirm_edit_shop").assertIsNotEnabled()
    }

    @Test
    fun reportShowsTheExporterTextSharesItAndExportsTheCsv() {
        val summary = FinancialSummary(totalRevenue = 40_000.0, totalCashCollected = 25_000.0, revenueBySnack = mapOf(SnackTypes.CHIPSI to 40_000.0))
        val sales = listOf(overdue, sale(3, 1, 20_000.0))
        val expenses = listOf(ExpenseEntity(id = 4, title = "Gesi", category = ExpenseCategories.NISHATI, amount = 3_000.0))
        val batches = listOf(BatchEntity(id = 5, batchCode = "B-5", snackType = SnackTypes.CHIPSI, quantityProduced = 100, wholesalePricePerUnit = 1_000.0))
        val shops = listOf(asha)
        val snacks = listOf(SnackItemEntity(id = 6, name = "Chipsi", quantity = 10, costPrice = 900.0))
        fun text() = ReportExporter.generateTextSummary(summary, batches, sales, expenses, shops, snacks)
        // The report text is computed before and after composition, and the shown text must match
        // one of them. This allows for values the exporter may derive from the current time, such
        // as days overdue.
        val before = text()
        rule.setContent {
            MyApplicationTheme {
                ReportsScreen(summary, TimePeriodFilter.ALL, on("time"), batches, sales, expenses, shops, snacks, on0("back"))
            }
        }
        val shown = tag("text_report").fetchSemanticsNode().config[SemanticsProperties.Text].joinToString("") { it.text }
        assertTrue(shown == before || shown == text())

        // Sharing wraps a plain-text send of exactly the shown report in a chooser.
        val share = started { tag("btn_share_report").performClick() }
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals(shown, send.getStringExtra(Intent.EXTRA_TEXT))

        val export = started { tag("btn_export_csv").performClick() }
        assertEquals(Intent.ACTION_CHOOSER, export.action)
        val csvSend = export.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, csvSend.action)
        // The CSV is handed over as a content URI under the com.example.provider authority and
        // read back through the app's resolver.
        val uri = csvSend.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content://com.example.provider", "${uri.scheme}://${uri.authority}")
        val csv = app.contentResolver.openInputStream(uri)!!.bufferedReader().use { it.readText() }
        assertTrue(csv.startsWith("RIPOTI YA BIASHARA"))
        // Only the first line's start is checked. Every line after the second must equal the
        // exporter's own output.
        assertEquals(ReportExporter.generateCsvReport(summary, sales, expenses, batches, snacks).lines().drop(2), csv.lines().drop(2))

        // Going back fires the no-argument callback once, and no other recorded call precedes it.
        tag("btn_back_dashboard").performClick()
        assertEquals(listOf("back" to Unit), calls)
    }
}
