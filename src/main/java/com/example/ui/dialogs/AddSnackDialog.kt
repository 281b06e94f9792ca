/*
 * Adds a snack item by pairing a remembered SnackFormState with the shared SnackFormFields, and
 * confirms only when the state's isValid check passes.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun AddSnackDialog(
    onDismiss: () -> Unit,
    onConfirm: (
        name: String,
        category: String,
        quantity: Int,
        costPrice: Double,
        sellingPrice: Double,
        unitPackage: String,
        minStockAlert: Int,
        notes: String
    ) -> Unit
) {
    val form = remember { SnackFormState() }
    // Each elvis return repeats a check that isValid already made, and skips onConfirm if parsing
    // fails anyway.
    FormDialog(
        key = "add_snack",
        title = "Ongeza Bidhaa Mpya",
        confirmEnabled = form.isValid,
        onConfirm = {
            onConfirm(
                form.name.trim(),
                form.category,
                form.quantity.toNonNegativeInt() ?: return@FormDialog,
                form.costPrice.toNonNegativeDouble() ?: return@FormDialog,
                form.sellingPrice.toNonNegativeDouble() ?: return@FormDialog,
                form.unitPackage.trim(),
                form.minStockAlert.toNonNegativeInt() ?: return@FormDialog,
                form.notes.trim()
            )
        },
        onDismiss = onDismiss
    ) {
        // The key "add_snack" is placed into the test tag of every field.
        SnackFormFields(form, "add_snack")
    }
}
