/*
 * Asks for a replacement stock count for one item, prefilled with its current quantity, and passes
 * the parsed whole number to onConfirm.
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
import com.example.data.model.SnackItemEntity

@Composable
fun AdjustStockDialog(
    item: SnackItemEntity,
    onDismiss: () -> Unit,
    onConfirm: (Int) -> Unit
) {
    // Keyed on item, so the typed value resets to the new item's quantity whenever a different
    // item is passed.
    var newCount by remember(item) { mutableStateOf(item.quantity.toString()) }
    val parsed = newCount.toNonNegativeInt()
    // let calls onConfirm only with a parsed value, and confirming the unchanged count still fires
    // it.
    FormDialog(
        key = "adjust_stock",
        title = "Rekebisha Stoo",
        confirmEnabled = parsed != null,
        onConfirm = { parsed?.let(onConfirm) },
        onDismiss = onDismiss
    ) {
        Text(item.name, style = MaterialTheme.typography.titleSmall)
        Text("Stoo ya sasa: ${item.quantity} ${item.unitPackage}", style = MaterialTheme.typography.bodySmall)
        // isError turns the field red whenever its text fails to parse.
        DialogField(
            value = newCount,
            onValueChange = { newCount = it },
            label = "Idadi Mpya ya Stoo",
            tag = "input_adjust_stock_new_count",
            keyboardType = KeyboardType.Number,
            hint = "Weka jumla mpya ya bidhaa zilizopo stoo",
            isError = parsed == null
        )
    }
}
