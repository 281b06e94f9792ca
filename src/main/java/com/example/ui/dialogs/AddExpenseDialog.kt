/*
 * Collects an expense in a FormDialog and sends onConfirm the trimmed title and notes, the chosen
 * category and snack type, and the parsed amount. Confirm is enabled only when the title is not
 * blank and the amount parses as a non-negative finite number.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardType
import com.example.data.model.ExpenseCategories
import com.example.data.model.SnackTypes

@Composable
fun AddExpenseDialog(
    onDismiss: () -> Unit,
    onConfirm: (title: String, category: String, snackType: String, amount: Double, notes: String) -> Unit
) {
    var title by remember { mutableStateOf("") }
    var categoryIndex by remember { mutableIntStateOf(0) }
    // Preselects the SnackTypes.ALL entry of filterList, so an expense carries that value unless
    // another chip is tapped.
    var snackTypeIndex by remember { mutableIntStateOf(SnackTypes.filterList.indexOf(SnackTypes.ALL)) }
    var amount by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }

    val parsedAmount = amount.toNonNegativeDouble()

    // The category needs no tap, because index 0 of ExpenseCategories.list is used by default.
    FormDialog(
        key = "add_expense",
        title = "Ongeza Gharama",
        confirmEnabled = title.isNotBlank() && parsedAmount != null,
        onConfirm = {
            onConfirm(
                title.trim(),
                ExpenseCategories.list[categoryIndex],
                SnackTypes.filterList[snackTypeIndex],
                parsedAmount ?: return@FormDialog,
                notes.trim()
            )
        },
        onDismiss = onDismiss
    ) {
        DialogField(title, { title = it }, "Jina la Gharama", "input_add_expense_title")
        ChoiceChips("Kundi la Gharama", ExpenseCategories.list, categoryIndex, "choice_add_expense_category") {
            categoryIndex = it
        }
        // Uses filterList rather than list, so the ALL choice is offered here.
        ChoiceChips("Aina ya Bidhaa", SnackTypes.filterList, snackTypeIndex, "choice_add_expense_snack_type") {
            snackTypeIndex = it
        }
        DialogField(amount, { amount = it }, "Kiasi (Tsh)", "input_add_expense_amount", KeyboardType.Decimal)
        DialogField(notes, { notes = it }, "Maelezo", "input_add_expense_notes", singleLine = false)
    }
}
