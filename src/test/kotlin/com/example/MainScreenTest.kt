/*
 * Composes the whole MainScreen over a seeded BitesViewModel and checks, through tagged nodes,
 * which tabs, buttons and dialogs each role sees. It also checks that actions taken in the UI
 * reach the view model's flows. Each test must call compose() first, because that builds vm and
 * sets the content. Roles are changed either on vm directly or through the role dialog, and the
 * screen follows vm.currentRole. The last test runs on a 280 dp wide screen to check that each
 * list's last row ends above its floating button.
 */
package com.example

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import com.example.data.model.UserRole
import com.example.ui.BitesViewModel
import com.example.ui.MainScreen
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.util.LicenseTier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The main screen's jobs, clicked through MainScreen on a seeded view model. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule val rule = createComposeRule()

    private lateinit var vm: BitesViewModel

    @After fun tearDown() = resetDatabase()

    /**
     * The seeded view model is used as owner without a switch; any other role is switched to
     * before composing, and that switch needs no PIN.
     */
    private fun compose(role: UserRole = UserRole.OWNER) {
        vm = seededViewModel()
        if (role != UserRole.OWNER) assertTrue(vm.switchRole(role))
        rule.setContent { MyApplicationTheme { MainScreen(vm) } }
    }

    private fun click(tag: String) = rule.onNodeWithTag(tag).performClick()

    private fun scrollAndClick(tag: String) = rule.onNodeWithTag(tag).performScrollTo().performClick()

    private fun type(tag: String, text: String) = rule.onNodeWithTag(tag).performScrollTo().performTextReplacement(text)

    /**
     * Returns false rather than failing when no node has the tag, so it can serve as a wait
     * condition.
     */
    private fun exists(tag: String) = rule.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty()

    /**
     * Returns once the condition on the view model's flows holds.
     */
    private fun await(condition: () -> Boolean) = awaitValue(read = condition) { it }

    /**
     * Fails if the tag has not appeared within 10,000 ms.
     */
    private fun awaitTag(tag: String) = rule.waitUntil(10_000) { exists(tag) }

    /**
     * The list may not have composed the target row yet, so the list is scrolled until a node with
     * the tag exists, and then that node is clicked.
     */
    private fun clickInList(list: String, tag: String) {
        awaitTag(list)
        rule.onNodeWithTag(list).performScrollToNode(hasTestTag(tag))
        rule.onNodeWithTag(tag).performClick()
    }

    private fun assertTabs(shown: List<String>, hidden: List<String>) {
        // Lets the screen recompose after a role change before the tabs are checked.
        rule.waitForIdle()
        shown.forEach { rule.onNodeWithTag(it).assertIsDisplayed() }
        hidden.forEach { rule.onNodeWithTag(it).assertDoesNotExist() }
    }

    @Test
    fun bottomBarShowsTheTabsOfTheRoleAndOpensTheirScreens() {
        compose(UserRole.SALES_AGENT)
        // SALES_AGENT sees overview, orders, shops and snacks, but not expenses or reports.
        assertTabs(listOf("nav_overview", "nav_orders", "nav_shops", "nav_snacks"), listOf("nav_expenses", "nav_reports"))
        rule.onNodeWithTag("nav_shops").performClick()
        awaitTag("list_shops")

        rule.onNodeWithTag("nav_overview").performClick()
        vm.switchRole(UserRole.PRODUCTION)
        // PRODUCTION sees overview, snacks and expenses; orders and shops go.
        assertTabs(listOf("nav_overview", "nav_snacks", "nav_expenses"), listOf("nav_orders", "nav_shops", "nav_reports"))
        rule.onNodeWithTag("nav_expenses").performClick()
        awaitTag("list_expenses")

        assertTrue(vm.switchRole(UserRole.OWNER, "1234"))
        // The owner has five bottom tabs; reports are reached from the top bar, not the bottom
        // bar.
        assertTabs(listOf("nav_overview", "nav_snacks", "nav_orders", "nav_expenses", "nav_shops"), listOf("nav_reports"))
        rule.onNodeWithTag("nav_orders").performClick()
        awaitTag("list_orders_sales")
        rule.onNodeWithTag("nav_snacks").performClick()
        awaitTag("list_snacks")
    }

    @Test
    fun reportsOpenFromTheTopBarForTheOwnerAndLeadBackToTheOverview() {
        compose()
        rule.onNodeWithTag("btn_nav_reports").performClick()
        awaitTag("list_reports")
        // The reports screen hides both the bottom bar and the role chip.
        rule.onNodeWithTag("nav_overview").assertDoesNotExist()
        rule.onNodeWithTag("btn_switch_role_topbar").assertDoesNotExist()

        // The back button returns to the overview list with the bottom bar showing.
        scrollAndClick("btn_back_dashboard")
        awaitTag("list_overview")
        rule.onNodeWithTag("nav_overview").assertIsDisplayed()

        // For a non-owner, the role chip returns and the reports button is gone.
        vm.switchRole(UserRole.SALES_AGENT)
        rule.waitForIdle()
        rule.onNodeWithTag("btn_switch_role_topbar").assertIsDisplayed()
        rule.onNodeWithTag("btn_nav_reports").assertDoesNotExist()
    }

    @Test
    fun fabOpensTheAddDialogOfTheTabWhenTheRoleMayAdd() {
        compose()
        // The overview's button opens the add-order dialog.
        rule.onNodeWithTag("fab_add_overview").performClick()
        awaitTag("btn_confirm_add_order")
        click("btn_cancel_add_order")

        rule.onNodeWithTag("nav_shops").performClick()
        rule.onNodeWithTag("fab_add_shop_main").performClick()
        type("input_add_shop_shop_name", "Duka la Majaribio")
        type("input_add_shop_phone", "0711 222 333")
        // Confirming saves the shop with the typed name and phone and closes the dialog.
        click("btn_confirm_add_shop")
        await { vm.allShops.value.any { it.shopName == "Duka la Majaribio" && it.phone == "0711 222 333" } }
        rule.onNodeWithTag("input_add_shop_shop_name").assertDoesNotExist()

        rule.onNodeWithTag("nav_overview").performClick()
        vm.switchRole(UserRole.SALES_AGENT)
        rule.onNodeWithTag("nav_snacks").performClick()
        awaitTag("list_snacks")
        // SALES_AGENT gets no snack button, while PRODUCTION does and it opens the add-snack
        // dialog.
        rule.onNodeWithTag("fab_add_snack_main").assertDoesNotExist()

        vm.switchRole(UserRole.PRODUCTION)
        rule.onNodeWithTag("fab_add_snack_main").performClick()
        awaitTag("input_add_snack_name")
    }

    @Test
    fun roleChipSwitchesRolesAndAsksThePinToBecomeOwner() {
        compose()
        rule.onNodeWithTag("nav_expenses").performClick()
        rule.onNodeWithTag("btn_switch_role_topbar").performClick()
        // Choice index 1 is SALES_AGENT. The switch takes effect at once, returns to the overview
        // and removes the expenses tab.
        scrollAndClick("choice_role_switch_role_1")
        click("btn_confirm_role_switch")
        assertEquals(UserRole.SALES_AGENT, vm.currentRole.value)
        awaitTag("list_overview")
        rule.onNodeWithTag("nav_expenses").assertDoesNotExist()

        rule.onNodeWithTag("btn_switch_role_topbar").performClick()
        // Choice index 0 is OWNER; a wrong PIN shows the error and leaves the role unchanged.
        scrollAndClick("choice_role_switch_role_0")
        type("input_role_switch_pin", "0000")
        click("btn_confirm_role_switch")
        awaitTag("text_role_switch_error")
        assertEquals(UserRole.SALES_AGENT, vm.currentRole.value)

        type("input_role_switch_pin", "1234")
        click("btn_confirm_role_switch")
        // The right PIN makes the owner active, closes the dialog and shows the reports button.
        assertEquals(UserRole.OWNER, vm.currentRole.value)
        rule.onNodeWithTag("btn_confirm_role_switch").assertDoesNotExist()
        rule.onNodeWithTag("btn_nav_reports").assertIsDisplayed()
    }

    @Test
    fun roleDialogChangesTheOwnerPinAndRefusesAWrongUpgradeKey() {
        compose()
        rule.onNodeWithTag("btn_switch_role_topbar").performClick()
        scrollAndClick("btn_role_switch_change_pin")
        type("input_change_owner_pin_old_pin", "1234")
        type("input_change_owner_pin_new_pin", "5678")
        click("btn_confirm_change_owner_pin")
        awaitTag("text_change_owner_pin_result")
        // The change reached the view model: the new PIN verifies and the old one does not.
        assertTrue(vm.verifyOwnerPin("5678"))
        assertFalse(vm.verifyOwnerPin("1234"))
        click("btn_cancel_change_owner_pin")

        scrollAndClick("btn_role_switch_upgrade")
        type("input_upgrade_license_key", "LIC-U03-AAAA-BBBB-CCCC")
        // A key that does not verify shows the error message and leaves the tier at SOLO.
        scrollAndClick("btn_apply_upgrade_key")
        rule.onNodeWithText("Nambari ya leseni si sahihi", substring = true).assertExists()
        assertEquals(LicenseTier.SOLO, vm.activeLicenseTier.value)
    }

    @Test
    fun dialogsOpenedFromTheScreensReachTheViewModel() {
        compose()
        rule.onNodeWithTag("nav_snacks").performClick()
        val snack = vm.allSnackItems.value.last()
        // The last snack's stock is set to the new count of 5.
        clickInList("list_snacks", "btn_adjust_stock_${snack.id}")
        type("input_adjust_stock_new_count", "5")
        click("btn_confirm_adjust_stock")
        await { vm.allSnackItems.value.first { it.id == snack.id }.quantity == 5 }

        rule.onNodeWithTag("nav_orders").performClick()
        val order = vm.pendingOrders.value.first()
        // Delivering the first pending order with 1,000 paid removes it from pending and creates a
        // sale paid 1,000, found by its notes prefix.
        clickInList("list_orders_sales", "btn_deliver_order_${order.id}")
        type("input_deliver_order_paid_amount", "1000")
        click("btn_confirm_deliver_order")
        await { vm.pendingOrders.value.none { it.id == order.id } }
        await { vm.allSales.value.any { it.notes.startsWith("Imetimiza Oda #${order.id}") } }
        val sale = vm.allSales.value.first { it.notes.startsWith("Imetimiza Oda #${order.id}") }
        assertEquals(1_000.0, sale.paidAmount, 0.0)

        // A payment of 500 is added to that sale: 1,000 + 500 = 1,500.
        clickInList("list_orders_sales", "btn_record_payment_${sale.id}")
        type("input_record_payment_amount", "500")
        click("btn_confirm_record_payment")
        await { vm.allSales.value.first { it.id == sale.id }.paidAmount == 1_500.0 }

        rule.onNodeWithTag("fab_add_sale_main").performClick()
        // The new-shop button in the wholesale dialog swaps it for the add-shop dialog.
        scrollAndClick("btn_add_wholesale_sale_new_shop")
        awaitTag("input_add_shop_shop_name")
        rule.onNodeWithTag("btn_confirm_add_wholesale_sale").assertDoesNotExist()
    }

    @Test
    fun deletesByNonOwnersAreRefusedWithAMessage() {
        compose(UserRole.SALES_AGENT)
        rule.onNodeWithTag("nav_orders").performClick()
        // Destructuring takes the first two orders and fails if there are fewer; the seed has
        // exactly two.
        val (kept, deleted) = vm.allOrders.value
        // SALES_AGENT's delete is refused with a toast, and the order stays.
        clickInList("list_orders_sales", "btn_delete_order_${kept.id}")
        assertEquals("Huna mamlaka ya kufuta oda! Ingia kama Mmiliki.", ShadowToast.getTextOfLatestToast())

        assertTrue(vm.switchRole(UserRole.OWNER, "1234"))
        clickInList("list_orders_sales", "btn_delete_order_${deleted.id}")
        await { vm.allOrders.value.none { it.id == deleted.id } }
        // Only the order that was not deleted remains.
        assertEquals(listOf(kept.id), vm.allOrders.value.map { it.id })
    }

    // On a narrow phone the last snack's "Futa" would lie under the floating button.
    @Test @Config(qualifiers = "w280dp")
    fun everyListEndsClearOfTheFloatingButton() {
        compose()
        rule.onNodeWithTag("nav_snacks").performClick()
        scrollToEndClearOf("list_snacks", "fab_add_snack_main")
        val snack = vm.allSnackItems.value.last()
        // The delete button at the list's end is clicked; since no add-snack dialog opens, the tap
        // reached the button and not the floating button.
        click("btn_delete_snack_${snack.id}")
        await { vm.allSnackItems.value.none { it.id == snack.id } }
        rule.onNodeWithTag("input_add_snack_name").assertDoesNotExist()

        rule.onNodeWithTag("subtab_production_batches").performClick()
        // The batches subtab shares the snack floating button.
        scrollToEndClearOf("list_batches", "fab_add_snack_main")
        for ((tab, list, fab) in listOf(
            Triple("nav_orders", "list_orders_sales", "fab_add_sale_main"),
            Triple("nav_expenses", "list_expenses", "fab_add_expense_main"),
            Triple("nav_shops", "list_shops", "fab_add_shop_main"),
            Triple("nav_overview", "list_overview", "fab_add_overview")
        )) {
            rule.onNodeWithTag(tab).performClick()
            scrollToEndClearOf(list, fab)
        }
    }

    /**
     * Ten upward swipes move the list toward its end; the last composed child must then lie wholly
     * above the top edge of the floating button, with both measured in root coordinates.
     */
    private fun scrollToEndClearOf(list: String, fab: String) {
        awaitTag(list)
        rule.onNodeWithTag(list).performTouchInput { repeat(10) { swipeUp() } }
        val last = rule.onNodeWithTag(list).onChildren().onLast().getBoundsInRoot()
        assertTrue("$list ends under $fab", last.bottom <= rule.onNodeWithTag(fab).getBoundsInRoot().top)
    }
}
