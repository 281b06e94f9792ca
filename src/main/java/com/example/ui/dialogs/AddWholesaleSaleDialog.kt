/*
 * Records a wholesale sale to a chosen shop, with snack type, quantity, unit price and the amount
 * paid so far. Inputs stay as text and are parsed on each recomposition. Confirm turns on once a
 * shop is picked and all three numbers parse as non-negative. A separate button calls onAddShop
 * and leaves shop creation to the caller.
 */
package com.example.ui.dialogs

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import com.example.data.model.ShopEntity
import com.example.data.model.SnackTypes

@Composable
fun AddWholesaleSaleDialog(
    shops: List<ShopEntity>,
    onDismiss: () -> Unit,
    onAddShop: () -> Unit,
    onConfirm: (
        shopId: Long,
        shopName: String,
        snackType: String,
        quantity: Int,
        unitPackage: String,
        unitPrice: Double,
        paidAmount: Double,
        notes: String
    ) -> Unit
) {
    // No shop is preselected, and getOrNull below turns a stale index into null, which keeps
    // confirm off.
    var shopIndex by remember { mutableStateOf<Int?>(null) }
    var snackTypeIndex by remember { mutableIntStateOf(0) }
    var quantity by remember { mutableStateOf("") }
    var unitPackage by remember { mutableStateOf("Pakiti") }
    var unitPrice by remember { mutableStateOf("") }
    // Starts at "0", so a sale with no payment can be saved without typing. Clearing the field
    // disables confirm.
    var paidAmount by remember { mutableStateOf("0") }
    var notes by remember { mutableStateOf("") }

    val shop = shopIndex?.let { shops.getOrNull(it) }
    // Zero is accepted as a quantity here, unlike in the order dialog.
    val parsedQuantity = quantity.toNonNegativeInt()
    val parsedPrice = unitPrice.toNonNegativeDouble()
    val parsedPaid = paidAmount.toNonNegativeDouble()

    FormDialog(
        key = "add_wholesale_sale",
        title = "Rekodi Mauzo ya Jumla",
        confirmEnabled = shop != null && parsedQuantity != null && parsedPrice != null && parsedPaid != null,
        onConfirm = {
            if (shop == null || parsedQuantity == null || parsedPrice == null || parsedPaid == null) {
                // Repeats the confirmEnabled check and smart-casts the values for the call below.
                return@FormDialog
            }
            onConfirm(
                shop.id,
                shop.shopName,
                SnackTypes.list[snackTypeIndex],
                parsedQuantity,
                unitPackage.trim(),
                parsedPrice,
                parsedPaid,
                notes.trim()
            )
        },
        onDismiss = onDismiss
    ) {
        if (shops.isEmpty()) {
            Text("Hakuna duka lililosajiliwa bado.", style = MaterialTheme.typography.bodySmall)
        }
        // The shops list comes from the caller, so a shop added through onAddShop appears as a
        // chip only once the caller passes an updated list.
        ChoiceChips("Duka", shops.map { it.shopName }, shopIndex, "choice_add_wholesale_sale_shop") {
            shopIndex = it
        }
        // This dialog does not close itself here; what happens to it while a shop is added is up
        // to onAddShop.
        OutlinedButton(
            onClick = onAddShop,
            modifier = Modifier.testTag("btn_add_wholesale_sale_new_shop")
        ) { Text("+ Duka Jipya") }
        ChoiceChips("Aina ya Bidhaa", SnackTypes.list, snackTypeIndex, "choice_add_wholesale_sale_snack_type") {
            snackTypeIndex = it
        }
        DialogField(quantity, { quantity = it }, "Idadi", "input_add_wholesale_sale_quantity", KeyboardType.Number)
        DialogField(unitPackage, { unitPackage = it }, "Kifungashio", "input_add_wholesale_sale_unit_package")
        DialogField(unitPrice, { unitPrice = it }, "Bei kwa Kipimo (Tsh)", "input_add_wholesale_sale_unit_price", KeyboardType.Decimal)
        DialogField(paidAmount, { paidAmount = it }, "Kiasi Kilicholipwa (Tsh)", "input_add_wholesale_sale_paid_amount", KeyboardType.Decimal)
        DialogField(notes, { notes = it }, "Maelezo", "input_add_wholesale_sale_notes", singleLine = false)
    }
}
