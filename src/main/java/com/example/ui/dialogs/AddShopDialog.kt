/*
 * Registers a shop through a FormDialog where only the shop name is required, and all five fields
 * are trimmed before onConfirm.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardType

@Composable
fun AddShopDialog(
    onDismiss: () -> Unit,
    onConfirm: (shopName: String, ownerName: String, phone: String, location: String, notes: String) -> Unit
) {
    // Each field lives in remembered state, so typed text survives recomposition but resets when
    // the dialog leaves composition.
    var shopName by remember { mutableStateOf("") }
    var ownerName by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var location by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }

    // A blank owner, phone, location or notes field passes through as an empty string.
    FormDialog(
        key = "add_shop",
        title = "Sajili Duka Jipya",
        confirmEnabled = shopName.isNotBlank(),
        onConfirm = { onConfirm(shopName.trim(), ownerName.trim(), phone.trim(), location.trim(), notes.trim()) },
        onDismiss = onDismiss
    ) {
        DialogField(shopName, { shopName = it }, "Jina la Duka", "input_add_shop_shop_name")
        DialogField(ownerName, { ownerName = it }, "Jina la Mwenye Duka", "input_add_shop_owner_name")
        // The phone keyboard type only shapes input; the text is not checked to be a number.
        DialogField(phone, { phone = it }, "Namba ya Simu", "input_add_shop_phone", KeyboardType.Phone)
        DialogField(location, { location = it }, "Mahali", "input_add_shop_location")
        DialogField(notes, { notes = it }, "Maelezo", "input_add_shop_notes", singleLine = false)
    }
}
