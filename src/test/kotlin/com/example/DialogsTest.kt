/*
 * Composes each dialog on its own inside the app theme and drives it through test tags. Each test
 * checks which inputs keep the confirm button disabled and what values the confirm callback
 * receives. Every callback adds its arguments as one list to calls, so each test ends by comparing
 * calls with the exact sequence expected, types included. Inputs are tagged
 * input_<dialog>_<field>, options choice_<dialog>_<field>_<index> and the confirm button
 * btn_confirm_<dialog>. Tests that cover several dialogs switch between them with a state variable
 * inside a single setContent, because the rule allows only one setContent per test.
 */
package com.example

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import com.example.data.model.*
import com.example.ui.dialogs.*
import com.example.ui.theme.MyApplicationTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each dialog composed alone: what it hands its callbacks, and when it refuses to. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    @get:Rule val rule = createComposeRule()

    /**
     * Each entry is one callback call. Since the values are Any?, an Int 12 and a Double 12.0 do
     * not compare equal, so argument types are checked as well.
     */
    private val calls = mutableListOf<List<Any?>>()

    private fun show(content: @Composable () -> Unit) = rule.setContent { MyApplicationTheme(content) }
    /**
     * The field is scrolled into view, and its whole text is replaced, so typing again overrides
     * the earlier value.
     */
    private fun type(tag: String, text: String) = rule.onNodeWithTag(tag).performScrollTo().performTextReplacement(text)
    private fun choose(tag: String) = rule.onNodeWithTag(tag).performScrollTo().performClick()
    private fun confirm(key: String) = rule.onNodeWithTag("btn_confirm_$key")

    /**
     * The shops have ids 5 and 6, so shop choice index 1 is Duka B with id 6.
     */
    private val shops = listOf(
        ShopEntity(id = 5, shopName = "Duka A", phone = "0711111111"),
        ShopEntity(id = 6, shopName = "Duka B", phone = "0722222222")
    )

    @Test
    fun addSnackWaitsForNameAndNumbersThenGivesTrimmedTypedValues() {
        show { AddSnackDialog({}) { n, c, q, cp, sp, u, m, no -> calls += listOf(n, c, q, cp, sp, u, m, no) } }
        // A blank name keeps the button disabled even with valid numbers.
        type("input_add_snack_name", "   ")
        type("input_add_snack_quantity", "12")
        type("input_add_snack_cost_price", "150.5")
        type("input_add_snack_selling_price", "200")
        confirm("add_snack").assertIsNotEnabled()
        type("input_add_snack_name", "  Bagia  ")
        // A quantity that is not a number also disables it.
        type("input_add_snack_quantity", "12a")
        confirm("add_snack").assertIsNotEnabled()
        // Surrounding spaces are accepted and the quantity is read as 12.
        type("input_add_snack_quantity", " 12 ")
        // Category index 2 gives SnackTypes.VIKOKOTO.
        choose("choice_add_snack_category_2")
        type("input_add_snack_unit_package", " Kilo ")
        type("input_add_snack_min_stock_alert", "5")
        type("input_add_snack_notes", " mpya ")
        confirm("add_snack").assertIsEnabled().performClick()
        // Text comes back trimmed and numbers come back typed: an Int quantity and alert, and
        // Double prices.
        assertEquals(listOf(listOf("Bagia", SnackTypes.VIKOKOTO, 12, 150.5, 200.0, "Kilo", 5, "mpya")), calls)
    }

    @Test
    fun editSnackGivesTheItemsCopyWithTheChange() {
        val item = SnackItemEntity(
            id = 7, name = "Chipsi", category = SnackTypes.KARANGA, quantity = 30, costPrice = 900.5, sellingPrice = 1500.0,
            unitPackage = "Kilo", minStockAlert = 10, notes = "zamani", updatedAt = 1_000
        )
        // The callback receives one argument, the edited item.
        show { EditSnackDialog(item, {}) { calls += listOf(it) } }
        type("input_edit_snack_name", " Karanga Tamu ")
        confirm("edit_snack").performClick()
        // Only the name changes, trimmed; the id, updatedAt of 1,000 and every other field come
        // back as they were.
        assertEquals(listOf(listOf(item.copy(name = "Karanga Tamu"))), calls)
    }

    @Test
    fun addOrderNeedsShopAndSnackWhichPrefillPhonePackageAndPrice() {
        val snacks = listOf(SnackItemEntity(id = 8, name = "Chipsi", unitPackage = "Kilo", sellingPrice = 1500.0))
        show { AddOrderDialog(shops, snacks, {}) { a, b, c, d, e, f, g, h, i -> calls += listOf(a, b, c, d, e, f, g, h, i) } }
        type("input_add_order_quantity", "4")
        type("input_add_order_due_days", "3")
        // Quantity and due days alone do not enable the button, and neither does a shop without a
        // snack.
        confirm("add_order").assertIsNotEnabled()
        // Choosing shop index 1 fills in Duka B's id, name and phone.
        choose("choice_add_order_shop_1")
        confirm("add_order").assertIsNotEnabled()
        // Choosing the snack fills in its package, Kilo, and its selling price, 1500.0, as the
        // order's unit price.
        choose("choice_add_order_snack_0")
        // Taking the time before and after the click sets bounds for the due time checked below.
        val before = System.currentTimeMillis()
        confirm("add_order").assertIsEnabled().performClick()
        val after = System.currentTimeMillis()
        val got = calls.single()
        assertEquals(listOf(6L, "Duka B", "0722222222", "Chipsi", 4, "Kilo", 1500.0), got.take(7))
        // The due time is the click time plus 3 days of 86,400,000 ms, so it must fall inside the
        // window shifted by three days.
        assertTrue(got[7] as Long in before + 3 * 86_400_000L..after + 3 * 86_400_000L)
    }

    @Test
    fun wholesaleSaleAddsANewShopOrGivesTheSale() {
        show {
            AddWholesaleSaleDialog(shops, {}, { calls += listOf("newShop") }) { a, b, c, d, e, f, g, h -> calls += listOf(a, b, c, d, e, f, g, h) }
        }
        // The new-shop button calls only its own callback, which records "newShop"; the sale
        // dialog stays usable.
        choose("btn_add_wholesale_sale_new_shop")
        type("input_add_wholesale_sale_quantity", "10")
        type("input_add_wholesale_sale_unit_price", "2000")
        type("input_add_wholesale_sale_paid_amount", "5000")
        // Amounts without a chosen shop keep the button disabled.
        confirm("add_wholesale_sale").assertIsNotEnabled()
        choose("choice_add_wholesale_sale_shop_0")
        // Snack type index 1 gives KARANGA; the package left untouched comes back as "Pakiti" and
        // the notes as "".
        choose("choice_add_wholesale_sale_snack_type_1")
        confirm("add_wholesale_sale").performClick()
        assertEquals(
            listOf(listOf("newShop"), listOf(5L, "Duka A", SnackTypes.KARANGA, 10, "Pakiti", 2000.0, 5000.0, "")),
            calls
        )
    }

    @Test
    fun stockDeliveryAndPaymentDialogsParseTheirNumbers() {
        val item = SnackItemEntity(id = 1, name = "Chipsi", quantity = 10)
        val order = OrderEntity(id = 2, shopName = "Duka A", snackName = "Chipsi", quantity = 10, unitPrice = 1500.0)
        val sale = WholesaleSaleEntity(
            id = 3, shopId = 5, shopName = "Duka A", snackType = SnackTypes.CHIPSI, quantity = 10, unitPrice = 2000.0,
            totalAmount = 20_000.0, paidAmount = 5_000.0, paymentStatus = PaymentStatuses.PARTIAL
        )
        // step chooses which dialog the single content shows.
        var step by mutableIntStateOf(0)
        show {
            when (step) {
                0 -> AdjustStockDialog(item, {}) { calls += listOf("adjust", it) }
                1 -> DeliverOrderDialog(order, {}) { calls += listOf("deliver", it) }
                else -> RecordPaymentDialog(sale, {}) { calls += listOf("pay", it) }
            }
        }
        // A negative count is refused.
        type("input_adjust_stock_new_count", "-3")
        confirm("adjust_stock").assertIsNotEnabled()
        type("input_adjust_stock_new_count", "25")
        // The callback receives the new count itself, 25, not a change.
        confirm("adjust_stock").performClick()

        // The state is changed once the UI is idle, so the next dialog is composed before it is
        // used.
        rule.runOnIdle { step = 1 }
        // With the paid amount untouched, delivery passes the order's full value, 10 × 1,500 =
        // 15,000.
        confirm("deliver_order").performClick()
        // Delivery accepts 0, which stands for credit, but text that is not a number disables it.
        type("input_deliver_order_paid_amount", "0")
        confirm("deliver_order").performClick()
        type("input_deliver_order_paid_amount", "abc")
        confirm("deliver_order").assertIsNotEnabled()

        rule.runOnIdle { step = 2 }
        // The payment starts empty and disabled, and 0 is refused, unlike delivery.
        confirm("record_payment").assertIsNotEnabled()
        type("input_record_payment_amount", "0")
        confirm("record_payment").assertIsNotEnabled()
        type("input_record_payment_amount", "2500")
        confirm("record_payment").performClick()
        assertEquals(
            listOf(listOf("adjust", 25), listOf("deliver", 15_000.0), listOf("deliver", 0.0), listOf("pay", 2_500.0)),
            calls
        )
    }

    @Test
    fun batchExpenseAndShopDialogsGiveTheirValues() {
        var step by mutableIntStateOf(0)
        show {
            when (step) {
                0 -> AddBatchDialog({}) { a, b, c, d, e, f -> calls += listOf(a, b, c, d, e, f) }
                1 -> AddExpenseDialog({}) { a, b, c, d, e -> calls += listOf(a, b, c, d, e) }
                else -> AddShopDialog({}) { a, b, c, d, e -> calls += listOf(a, b, c, d, e) }
            }
        }
        // The empty batch code is passed on as "", and the package comes back as "Pakiti".
        type("input_add_batch_quantity", "100")
        type("input_add_batch_wholesale_price", "1000.5")
        // Snack type index 2 gives VIKOKOTO.
        choose("choice_add_batch_snack_type_2")
        confirm("add_batch").performClick()

        rule.runOnIdle { step = 1 }
        type("input_add_expense_amount", "5000")
        // An amount without a title keeps the button disabled.
        confirm("add_expense").assertIsNotEnabled()
        type("input_add_expense_title", " Gesi ")
        // Category index 2 gives NISHATI. Here snack type index 1 gives CHIPSI, whereas in the
        // wholesale dialog index 1 gives KARANGA.
        choose("choice_add_expense_category_2")
        choose("choice_add_expense_snack_type_1")
        confirm("add_expense").performClick()

        rule.runOnIdle { step = 2 }
        // The shop dialog starts disabled, and all four typed fields come back trimmed.
        confirm("add_shop").assertIsNotEnabled()
        type("input_add_shop_shop_name", " Duka C ")
        type("input_add_shop_owner_name", " Juma ")
        type("input_add_shop_phone", " 0733 ")
        type("input_add_shop_location", " Kariakoo ")
        confirm("add_shop").performClick()
        assertEquals(
            listOf(
                listOf("", SnackTypes.VIKOKOTO, 100, "Pakiti", 1000.5, ""),
                listOf("Gesi", ExpenseCategories.NISHATI, SnackTypes.CHIPSI, 5000.0, ""),
                listOf("Duka C", "Juma", "0733", "Kariakoo", "")
            ),
            calls
        )
    }

    @Test
    fun roleSwitchAsksOwnerPinOnlyFromAnotherRoleAndStaysOpenWhenRefused() {
        var current by mutableStateOf(UserRole.SALES_AGENT)
        var open by mutableStateOf(true)
        var accept = false
        show {
            // The confirm callback records the role and PIN and returns accept, which decides
            // whether the switch succeeds; dismissing sets open to false.
            if (open) RoleSwitchDialog(current, { open = false }, { role, pin -> calls += listOf(role, pin); accept }, {}, {})
        }
        // The interaction looks the node up again at each assertion, so it can be reused after the
        // dialog recomposes.
        val pin = rule.onNodeWithTag("input_role_switch_pin")
        pin.assertDoesNotExist()
        // Going from SALES_AGENT to PRODUCTION shows no PIN field; only OWNER does.
        choose("choice_role_switch_role_${UserRole.PRODUCTION.ordinal}")
        pin.assertDoesNotExist()
        choose("choice_role_switch_role_${UserRole.OWNER.ordinal}")
        type("input_role_switch_pin", " 1234 ")
        confirm("role_switch").performClick()
        // A refused switch shows the error and keeps the dialog open.
        rule.onNodeWithTag("text_role_switch_error").assertExists()
        accept = true
        confirm("role_switch").performClick()
        // An accepted switch closes the dialog.
        confirm("role_switch").assertDoesNotExist()

        // When the current role is already OWNER, no PIN field appears for any choice.
        rule.runOnIdle { current = UserRole.OWNER; open = true }
        pin.assertDoesNotExist()
        // The clickable nodes are exactly one choice per role plus four buttons: change PIN,
        // upgrade, confirm and cancel.
        val clickable = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .map { it.config.getOrNull(SemanticsProperties.TestTag) }.toSet()
        assertEquals(
            UserRole.entries.map { "choice_role_switch_role_${it.ordinal}" }.toSet() +
                setOf("btn_role_switch_change_pin", "btn_role_switch_upgrade", "btn_confirm_role_switch", "btn_cancel_role_switch"),
            clickable
        )
        choose("choice_role_switch_role_${UserRole.PRODUCTION.ordinal}")
        confirm("role_switch").performClick()
        // Both owner attempts pass the trimmed "1234", and PRODUCTION, chosen by the owner, passes
        // a null PIN.
        assertEquals(
            listOf(listOf(UserRole.OWNER, "1234"), listOf(UserRole.OWNER, "1234"), listOf(UserRole.PRODUCTION, null)),
            calls
        )
    }

    @Test
    fun changeOwnerPinShowsTheOutcomeAndStaysOpen() {
        var accept = false
        // The callback's Boolean result decides which message is shown; dismissing records
        // "dismiss".
        show { ChangeOwnerPinDialog({ calls += listOf("dismiss") }) { old, new -> calls += listOf(old, new); accept } }
        type("input_change_owner_pin_old_pin", " 1234 ")
        type("input_change_owner_pin_new_pin", "5678")
        confirm("change_owner_pin").performClick()
        // A refused change shows the error text, and the dialog stays open.
        rule.onNodeWithTag("text_change_owner_pin_result").assertTextContains("si sahihi", substring = true)
        accept = true
        confirm("change_owner_pin").performClick()
        rule.onNodeWithTag("text_change_owner_pin_result").assertTextContains("imebadilishwa", substring = true)
        // Even after success the dialog stays open, and dismiss is never called.
        confirm("change_owner_pin").assertExists()
        // Both attempts receive the old PIN trimmed.
        assertEquals(listOf(listOf("1234", "5678"), listOf("1234", "5678")), calls)
    }
}
