/*
 * Builds a delivery order from a chosen shop and snack, plus typed quantity, price and days until
 * delivery. Picking a shop or a snack prefills related fields, and all values are parsed on every
 * recomposition. onConfirm receives the shop id and name, the snack name, the parsed numbers and
 * an absolute due time in epoch milliseconds.
 */
package com.example.ui.dialogs

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardType
import com.example.data.model.ShopEntity
import com.example.data.model.SnackItemEntity

@Composable
fun AddOrderDialog(
    shops: List<ShopEntity>,
    snacks: List<SnackItemEntity>,
    onDismiss: () -> Unit,
    onConfirm: (
        shopId: Long,
        shopName: String,
        customerPhone: String,
        snackName: String,
        quantity: Int,
        unitPackage: String,
        unitPrice: Double,
        dueDate: Long,
        notes: String
    ) -> Unit
) {
    // Null means nothing is picked yet, so confirm stays off until both a shop chip and a snack
    // chip are tapped.
    var shopIndex by remember { mutableStateOf<Int?>(null) }
    var snackIndex by remember { mutableStateOf<Int?>(null) }
    var customerPhone by remember { mutableStateOf("") }
    var quantity by remember { mutableStateOf("") }
    var unitPackage by remember { mutableStateOf("Pakiti") }
    var unitPrice by remember { mutableStateOf("") }
    var dueDays by remember { mutableStateOf("1") }
    var notes by remember { mutableStateOf("") }

    // getOrNull turns an index that no longer fits the current list into null, which disables
    // confirm.
    val shop = shopIndex?.let { shops.getOrNull(it) }
    val snack = snackIndex?.let { snacks.getOrNull(it) }
    // Zero is rejected here: "0" gives null, while "5" gives 5.
    val parsedQuantity = quantity.toNonNegativeInt()?.takeIf { it > 0 }
    val parsedPrice = unitPrice.toNonNegativeDouble()
    val parsedDays = dueDays.toNonNegativeInt()

    // The due time is now plus days × 86,400,000 ms, computed in Long. For example, "3" adds
    // 259,200,000 ms, and "0" means due now.
    FormDialog(
        key = "add_order",
        title = "Oda Mpya",
        confirmEnabled = shop != null && snack != null &&
            parsedQuantity != null && parsedPrice != null && parsedDays != null,
        onConfirm = {
            if (shop == null || snack == null || parsedQuantity == null || parsedPrice == null || parsedDays == null) {
                // Repeats the confirmEnabled check and smart-casts the values to non-null for the
                // call below.
                return@FormDialog
            }
            onConfirm(
                shop.id,
                shop.shopName,
                customerPhone.trim(),
                snack.name,
                parsedQuantity,
                unitPackage.trim(),
                parsedPrice,
                System.currentTimeMillis() + parsedDays * 86_400_000L,
                notes.trim()
            )
        },
        onDismiss = onDismiss
    ) {
        if (shops.isEmpty()) {
            Text("Hakuna duka lililosajiliwa bado.", style = MaterialTheme.typography.bodySmall)
        }
        // Choosing a shop overwrites the phone field with that shop's phone and replaces anything
        // already typed. The field can still be edited afterward.
        ChoiceChips("Duka", shops.map { it.shopName }, shopIndex, "choice_add_order_shop") {
            shopIndex = it
            customerPhone = shops[it].phone
        }
        if (snacks.isEmpty()) {
            Text("Hakuna bidhaa iliyosajiliwa bado.", style = MaterialTheme.typography.bodySmall)
        }
        // Choosing a snack replaces the package and price with the snack's own values. For
        // example, a selling price of 1500.0 becomes "1500".
        ChoiceChips("Bidhaa", snacks.map { it.name }, snackIndex, "choice_add_order_snack") {
            snackIndex = it
            unitPackage = snacks[it].unitPackage
            unitPrice = snacks[it].sellingPrice.toPlainInput()
        }
        DialogField(customerPhone, { customerPhone = it }, "Simu ya Mteja", "input_add_order_customer_phone", KeyboardType.Phone)
        DialogField(quantity, { quantity = it }, "Idadi", "input_add_order_quantity", KeyboardType.Number)
        DialogField(unitPackage, { unitPackage = it }, "Kifungashio", "input_add_order_unit_package")
        DialogField(unitPrice, { unitPrice = it }, "Bei kwa Kipimo (Tsh)", "input_add_order_unit_price", KeyboardType.Decimal)
        DialogField(dueDays, { dueDays = it }, "Siku Hadi Kupelekwa", "input_add_order_due_days", KeyboardType.Number)
        DialogField(notes, { notes = it }, "Maelezo", "input_add_order_notes", singleLine = false)
    }
}
