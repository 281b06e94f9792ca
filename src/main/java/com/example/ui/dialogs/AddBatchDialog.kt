/*
 * Collects a new production batch in a FormDialog. Every input stays as text in remembered state,
 * and quantity and price are parsed again on each recomposition. Confirm turns on only when both
 * parse as non-negative numbers. onConfirm then gets the trimmed text, the chosen snack type and
 * the parsed values.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardType
import com.example.data.model.SnackTypes

@Composable
fun AddBatchDialog(
    onDismiss: () -> Unit,
    onConfirm: (
        batchCode: String,
        snackType: String,
        quantity: Int,
        unitPackage: String,
        wholesalePrice: Double,
        notes: String
    ) -> Unit
) {
    var batchCode by remember { mutableStateOf("") }
    // Starts at the first entry, so SnackTypes.list must not be empty when confirm is tapped.
    var snackTypeIndex by remember { mutableIntStateOf(0) }
    var quantity by remember { mutableStateOf("") }
    var unitPackage by remember { mutableStateOf("Pakiti") }
    var wholesalePrice by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }

    // These parsed results gate the confirm button: "" or "-3" give null, while "0" is accepted as
    // a quantity.
    val parsedQuantity = quantity.toNonNegativeInt()
    val parsedPrice = wholesalePrice.toNonNegativeDouble()

    // Each elvis return inside onConfirm skips the callback if a value fails to parse, and the
    // dialog stays open.
    FormDialog(
        key = "add_batch",
        title = "Batch Mpya ya Uzalishaji",
        confirmEnabled = parsedQuantity != null && parsedPrice != null,
        onConfirm = {
            onConfirm(
                batchCode.trim(),
                SnackTypes.list[snackTypeIndex],
                parsedQuantity ?: return@FormDialog,
                unitPackage.trim(),
                parsedPrice ?: return@FormDialog,
                notes.trim()
            )
        },
        onDismiss = onDismiss
    ) {
        // The batch code is never checked, so a blank code is passed on as an empty string.
        DialogField(
            batchCode, { batchCode = it }, "Namba ya Batch", "input_add_batch_batch_code",
            hint = "Acha wazi ili namba itengenezwe yenyewe"
        )
        ChoiceChips("Aina ya Bidhaa", SnackTypes.list, snackTypeIndex, "choice_add_batch_snack_type") {
            snackTypeIndex = it
        }
        DialogField(quantity, { quantity = it }, "Idadi Iliyozalishwa", "input_add_batch_quantity", KeyboardType.Number)
        DialogField(unitPackage, { unitPackage = it }, "Kifungashio", "input_add_batch_unit_package")
        DialogField(wholesalePrice, { wholesalePrice = it }, "Bei ya Jumla kwa Kipimo (Tsh)", "input_add_batch_wholesale_price", KeyboardType.Decimal)
        DialogField(notes, { notes = it }, "Maelezo", "input_add_batch_notes", singleLine = false)
    }
}
