/*
 * Shows an edit form for an existing snack item. It pre-fills a SnackFormState from the entity
 * and, on confirm, hands back a copy of the entity holding the edited values.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.data.model.SnackItemEntity

@Composable
fun EditSnackDialog(
    item: SnackItemEntity,
    onDismiss: () -> Unit,
    onConfirm: (SnackItemEntity) -> Unit
) {
    // Keyed on item, so the form is rebuilt from the entity whenever a different item is passed
    // in. Numeric fields are held as strings while they are being edited.
    val form = remember(item) {
        SnackFormState(
            name = item.name,
            category = item.category,
            quantity = item.quantity.toString(),
            costPrice = item.costPrice.toPlainInput(),
            sellingPrice = item.sellingPrice.toPlainInput(),
            unitPackage = item.unitPackage,
            minStockAlert = item.minStockAlert.toString(),
            notes = item.notes
        )
    }
    // Inside onConfirm, each return@FormDialog leaves the confirm lambda as soon as a numeric
    // parse gives null. In that case onConfirm is not called and no partial edit is sent. Name,
    // package and notes are trimmed, and category is passed through unchanged.
    FormDialog(
        key = "edit_snack",
        title = "Hariri Bidhaa",
        confirmEnabled = form.isValid,
        onConfirm = {
            onConfirm(
                item.copy(
                    name = form.name.trim(),
                    category = form.category,
                    quantity = form.quantity.toNonNegativeInt() ?: return@FormDialog,
                    costPrice = form.costPrice.toNonNegativeDouble() ?: return@FormDialog,
                    sellingPrice = form.sellingPrice.toNonNegativeDouble() ?: return@FormDialog,
                    unitPackage = form.unitPackage.trim(),
                    minStockAlert = form.minStockAlert.toNonNegativeInt() ?: return@FormDialog,
                    notes = form.notes.trim()
                )
            )
        },
        onDismiss = onDismiss
    ) {
        SnackFormFields(form, "edit_snack")
    }
}
