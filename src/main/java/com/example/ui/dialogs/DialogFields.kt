/*
 * Supplies the shared building blocks for the dialogs: text-to-number parsers, a number-to-text
 * formatter, a scrolling AlertDialog wrapper, a labelled text field, a chip picker and a snack
 * form. Dialogs keep raw text in state and parse it with the two parsers on each recomposition to
 * gate FormDialog's confirm button. toPlainInput prefills fields from stored numbers.
 * SnackFormState holds snack form text as observable state that SnackFormFields edits and isValid
 * checks.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.example.data.model.SnackTypes
import java.math.BigDecimal

/**
 * Trims, then parses: " 12 " gives 12, while "-1", "1.5", "" or a value beyond Int range give
 * null.
 */
internal fun String.toNonNegativeInt(): Int? = trim().toIntOrNull()?.takeIf { it >= 0 }

internal fun String.toNonNegativeDouble(): Double? =
    trim().toDoubleOrNull()?.takeIf { it.isFinite() && it >= 0.0 }

/**
 * BigDecimal.valueOf goes through Double.toString, and plain string output avoids exponents. For
 * example, 1500.0 gives "1500", 0.25 gives "0.25" and 1.0E7 gives "10000000".
 */
internal fun Double.toPlainInput(): String =
    BigDecimal.valueOf(this).stripTrailingZeros().toPlainString()

/**
 * Confirm only runs onConfirm and nothing here dismisses the dialog, so each caller must close it.
 * key builds the confirm and cancel button test tags.
 */
@Composable
internal fun FormDialog(
    key: String,
    title: String,
    confirmEnabled: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    confirmLabel: String = "Hifadhi",
    cancelLabel: String = "Ghairi",
    content: @Composable ColumnScope.() -> Unit
) {
    // A back press or a tap outside calls onDismiss, the same as the cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, fontWeight = FontWeight.Bold) },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                content = content
            )
        },
        confirmButton = {
            Button(
                onClick = onConfirm,
                enabled = confirmEnabled,
                modifier = Modifier.testTag("btn_confirm_$key")
            ) { Text(confirmLabel) }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.testTag("btn_cancel_$key")
            ) { Text(cancelLabel) }
        }
    )
}

@Composable
internal fun DialogField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    tag: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true,
    hint: String? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None
) {
    // supportingText stays null when there is no hint, so no hint line is drawn.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        supportingText = hint?.let { { Text(it) } },
        isError = isError,
        singleLine = singleLine,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = visualTransformation,
        modifier = Modifier
            .fillMaxWidth()
            .testTag(tag)
    )
}

/**
 * Holds no selection of its own; the caller keeps selectedIndex and updates it in onSelect. A null
 * or out-of-range index highlights no chip. Each chip is tagged tagPrefix_index.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun ChoiceChips(
    label: String,
    options: List<String>,
    selectedIndex: Int?,
    tagPrefix: String,
    onSelect: (Int) -> Unit
) {
    // The label and the row are emitted as separate children into the caller's layout, so
    // FormDialog's column spaces them apart.
    Text(label, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        options.forEachIndexed { index, option ->
            FilterChip(
                selected = index == selectedIndex,
                onClick = { onSelect(index) },
                label = { Text(option) },
                modifier = Modifier.testTag("${tagPrefix}_$index")
            )
        }
    }
}

/**
 * Every property is snapshot state, so a composable that reads them or isValid recomposes when
 * they change. Constructor arguments only seed the starting values: minStockAlert starts at "20"
 * and category at the first snack type.
 */
internal class SnackFormState(
    name: String = "",
    category: String = SnackTypes.list.first(),
    quantity: String = "",
    costPrice: String = "",
    sellingPrice: String = "",
    unitPackage: String = "Pakiti",
    minStockAlert: String = "20",
    notes: String = ""
) {
    var name by mutableStateOf(name)
    var category by mutableStateOf(category)
    var quantity by mutableStateOf(quantity)
    var costPrice by mutableStateOf(costPrice)
    var sellingPrice by mutableStateOf(sellingPrice)
    var unitPackage by mutableStateOf(unitPackage)
    var minStockAlert by mutableStateOf(minStockAlert)
    var notes by mutableStateOf(notes)

    /**
     * Computed on every read from the current text, using the same parsers that the confirm
     * callback relies on.
     */
    val isValid: Boolean
        get() = name.isNotBlank() &&
            quantity.toNonNegativeInt() != null &&
            costPrice.toNonNegativeDouble() != null &&
            sellingPrice.toNonNegativeDouble() != null &&
            minStockAlert.toNonNegativeInt() != null
}

/**
 * key is placed into every test tag, so "add_snack" gives input_add_snack_name.
 */
@Composable
internal fun SnackFormFields(state: SnackFormState, key: String) {
    DialogField(state.name, { state.name = it }, "Jina la Bidhaa", "input_${key}_name")
    // A category not found in SnackTypes.list gives -1, which maps to null, so no chip is
    // highlighted until one is tapped.
    ChoiceChips(
        label = "Aina",
        options = SnackTypes.list,
        selectedIndex = SnackTypes.list.indexOf(state.category).takeIf { it >= 0 },
        tagPrefix = "choice_${key}_category"
    ) { state.category = SnackTypes.list[it] }
    DialogField(state.quantity, { state.quantity = it }, "Idadi", "input_${key}_quantity", KeyboardType.Number)
    DialogField(state.costPrice, { state.costPrice = it }, "Bei ya Mtaji (Tsh)", "input_${key}_cost_price", KeyboardType.Decimal)
    DialogField(state.sellingPrice, { state.sellingPrice = it }, "Bei ya Kuuza (Tsh)", "input_${key}_selling_price", KeyboardType.Decimal)
    DialogField(state.unitPackage, { state.unitPackage = it }, "Kifungashio", "input_${key}_unit_package")
    DialogField(state.minStockAlert, { state.minStockAlert = it }, "Kiwango cha Chini cha Stoo", "input_${key}_min_stock_alert", KeyboardType.Number)
    DialogField(state.notes, { state.notes = it }, "Maelezo", "input_${key}_notes", singleLine = false)
}
