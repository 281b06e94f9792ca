/*
 * Lists the sales that still carry debt, then all registered shops, and lets the user add, edit or
 * delete a shop. Debts are picked from the sales on every recomposition and each one is drawn by
 * ShopDebtCardContent. Editing stays local until it is confirmed: the edit button stores the shop
 * in state, that state opens EditShopDialog, and only a confirmed, trimmed copy reaches
 * onEditShop. sendDebtReminder builds a reminder text and opens WhatsApp with it, falling back to
 * SMS when that intent cannot be started.
 */
package com.example.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.ShopEntity
import com.example.data.model.WholesaleSaleEntity
import com.example.ui.theme.debtRed
import com.example.ui.util.formatTsh

@Composable
fun ShopsScreen(
    shops: List<ShopEntity>,
    sales: List<WholesaleSaleEntity>,
    onAddShop: () -> Unit,
    onEditShop: (ShopEntity) -> Unit,
    onDeleteShop: (ShopEntity) -> Unit
) {
    val context = LocalContext.current
    // Only sales with remainingDebt above zero count as debts; zero or negative balances are left
    // out.
    val debts = sales.filter { it.remainingDebt > 0 }
    // Null means no dialog is open. The value is held with remember rather than rememberSaveable,
    // so an open edit is lost if the activity is recreated.
    var shopToEdit by remember { mutableStateOf<ShopEntity?>(null) }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .testTag("list_shops"),
        contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 88.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item(key = "add") {
            Button(
                onClick = onAddShop,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("btn_add_shop")
            ) { Text("Sajili Duka Jipya") }
        }

        // The count is the number of unpaid sales, not of distinct shops: two unpaid sales to one
        // shop count as 2.
        item(key = "debts_header") {
            Text(
                "Madeni ya Maduka (${debts.size})",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = debtRed
            )
        }
        if (debts.isEmpty()) {
            item(key = "debts_empty") { Text("Hakuna madeni yanayodaiwa.", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        items(debts) { sale ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("card_debt_${sale.id}")
            ) {
                // Receives the full shop list along with the sale, its daysSinceSale and the
                // context captured at the top of the screen.
                ShopDebtCardContent(sale, shops, sale.daysSinceSale, context)
            }
        }

        item(key = "shops_header") {
            Text("Maduka (${shops.size})", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }
        if (shops.isEmpty()) {
            item(key = "shops_empty") { Text("Hakuna maduka yaliyosajiliwa.", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        items(shops) { shop ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("card_shop_${shop.id}")
            ) {
                Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(shop.shopName, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                    if (shop.ownerName.isNotBlank()) Text("Mmiliki: ${shop.ownerName}", style = MaterialTheme.typography.bodySmall)
                    if (shop.phone.isNotBlank()) Text("Simu: ${shop.phone}", style = MaterialTheme.typography.bodySmall)
                    if (shop.location.isNotBlank()) Text("Mahali: ${shop.location}", style = MaterialTheme.typography.bodySmall)
                    if (shop.notes.isNotBlank()) Text(shop.notes, style = MaterialTheme.typography.bodySmall)
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Edit only opens the dialog; onEditShop is called later with the changed
                        // copy.
                        OutlinedButton(
                            onClick = { shopToEdit = shop },
                            modifier = Modifier.testTag("btn_edit_shop_${shop.id}")
                        ) { Text("Hariri") }
                        // Delete goes straight to the caller, with no confirmation here.
                        TextButton(
                            onClick = { onDeleteShop(shop) },
                            modifier = Modifier.testTag("btn_delete_shop_${shop.id}")
                        ) { Text("Futa", color = debtRed) }
                    }
                }
            }
        }
    }

    // The dialog is composed after the list, outside LazyColumn, and stays up while shopToEdit is
    // non-null. Confirm hands the copy on first and then clears the state, which closes the
    // dialog. Dismiss clears the state without calling onEditShop.
    shopToEdit?.let { shop ->
        EditShopDialog(
            shop = shop,
            onDismiss = { shopToEdit = null },
            onConfirm = {
                onEditShop(it)
                shopToEdit = null
            }
        )
    }
}

/**
 * Edits the five text fields of a shop and returns a copy; every other field, the id included, is
 * kept from the original.
 */
@Composable
private fun EditShopDialog(shop: ShopEntity, onDismiss: () -> Unit, onConfirm: (ShopEntity) -> Unit) {
    // These fields are keyed on shop, so opening the dialog for a different shop resets them to
    // that shop's values. Recompositions for the same shop keep the typed text.
    var shopName by remember(shop) { mutableStateOf(shop.shopName) }
    var ownerName by remember(shop) { mutableStateOf(shop.ownerName) }
    var phone by remember(shop) { mutableStateOf(shop.phone) }
    var location by remember(shop) { mutableStateOf(shop.location) }
    var notes by remember(shop) { mutableStateOf(shop.notes) }

    // Confirm is enabled only when the name has a non-whitespace character, so "   " cannot be
    // saved. Values are trimmed on confirm, e.g. "  Duka A " becomes "Duka A". Cancelling or
    // tapping outside calls onDismiss and drops the edits.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Hariri Duka", fontWeight = FontWeight.Bold) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                OutlinedTextField(
                    value = shopName,
                    onValueChange = { shopName = it },
                    label = { Text("Jina la Duka") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().testTag("input_edit_shop_name")
                )
                OutlinedTextField(
                    value = ownerName,
                    onValueChange = { ownerName = it },
                    label = { Text("Jina la Mmiliki") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().testTag("input_edit_shop_owner")
                )
                OutlinedTextField(
                    value = phone,
                    onValueChange = { phone = it },
                    label = { Text("Simu") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().testTag("input_edit_shop_phone")
                )
                OutlinedTextField(
                    value = location,
                    onValueChange = { location = it },
                    label = { Text("Mahali") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().testTag("input_edit_shop_location")
                )
                // Notes is the only field without singleLine, so it can hold line breaks.
                OutlinedTextField(
                    value = notes,
                    onValueChange = { notes = it },
                    label = { Text("Maelezo") },
                    modifier = Modifier.fillMaxWidth().testTag("input_edit_shop_notes")
                )
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    onConfirm(
                        shop.copy(
                            shopName = shopName.trim(),
                            ownerName = ownerName.trim(),
                            phone = phone.trim(),
                            location = location.trim(),
                            notes = notes.trim()
                        )
                    )
                },
                enabled = shopName.isNotBlank(),
                modifier = Modifier.testTag("btn_confirm_edit_shop")
            ) { Text("Hifadhi") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Ghairi") }
        }
    )
}

/**
 * Sets white text and padding but no background, so it needs a darker surface drawn behind it
 * wherever it is placed.
 */
@Composable
internal fun DaysPassedLabel(daysPassed: Int) {
    Text(
        "Siku $daysPassed",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
        color = Color.White,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelSmall
    )
}

@Composable
internal fun ShopCallLabel(shop: ShopEntity) {
    Text("Mkumbushe ${shop.shopName} (${shop.phone})")
}

/**
 * daysPassed is taken as given and only printed in the message; the amount comes from
 * sale.remainingDebt.
 */
internal fun sendDebtReminder(sale: WholesaleSaleEntity, daysPassed: Int, shop: ShopEntity, context: Context) {
    // Greets the owner by name, or uses the shop name when the owner name is blank.
    val message = "Habari ${shop.ownerName.ifBlank { shop.shopName }}, hii ni kumbukumbu ya deni la " +
        "${formatTsh(sale.remainingDebt)} kwa mzigo wa ${sale.snackType} uliochukuliwa siku $daysPassed " +
        "zilizopita. Tafadhali lipa mapema. Asante!"
    // Keeps digits only, e.g. "+255 700 000-000" becomes "255700000000". A phone with no digits
    // gives an empty string.
    val digits = shop.phone.filter { it.isDigit() }
    // A leading 0 is replaced with 255, so "0700000000" becomes "255700000000". Numbers starting
    // with any other digit are kept as they are.
    val phone = if (digits.startsWith("0")) "255" + digits.drop(1) else digits
    // Uri.encode percent-encodes the message, so spaces, commas and other reserved characters
    // cannot break the query string.
    val url = "https://api.whatsapp.com/send?phone=$phone&text=" + Uri.encode(message)
    // startActivity throws when no app can handle the intent. Any exception switches to an sms:
    // URI with the same number and the same encoded body.
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: Exception) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("sms:$phone?body=" + Uri.encode(message))))
    }
}
