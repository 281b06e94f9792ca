/*
 * Lets the user enter a payment toward a wholesale sale's debt. The sale's shop, total, paid
 * amount and remaining debt are shown above a single decimal input, and the parsed amount goes to
 * onConfirm.
 */
package com.example.ui.dialogs

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import com.example.data.model.WholesaleSaleEntity
import com.example.ui.theme.debtRed
import com.example.ui.util.formatTsh

@Composable
fun RecordPaymentDialog(
    sale: WholesaleSaleEntity,
    onDismiss: () -> Unit,
    onConfirm: (Double) -> Unit
) {
    // Keyed on sale, so the typed amount starts empty again whenever the dialog is shown for a
    // different sale.
    var amount by remember(sale) { mutableStateOf("") }
    // Only a positive value counts. For example "0" parses to 0.0, which takeIf drops, leaving
    // parsed null. A null parsed disables confirm, and parsed?.let also skips onConfirm, so it
    // never receives null or zero.
    val parsed = amount.toNonNegativeDouble()?.takeIf { it > 0.0 }
    FormDialog(
        key = "record_payment",
        title = "Rekodi Malipo ya Deni",
        confirmEnabled = parsed != null,
        onConfirm = { parsed?.let(onConfirm) },
        onDismiss = onDismiss
    ) {
        Text("Duka: ${sale.shopName}", style = MaterialTheme.typography.bodyMedium)
        Text("Jumla: ${formatTsh(sale.totalAmount)}", style = MaterialTheme.typography.bodyMedium)
        Text("Kilicholipwa: ${formatTsh(sale.paidAmount)}", style = MaterialTheme.typography.bodyMedium)
        Text("Deni Lililobaki: ${formatTsh(sale.remainingDebt)}", color = debtRed, fontWeight = FontWeight.Bold)
        DialogField(
            value = amount,
            onValueChange = { amount = it },
            label = "Kiasi Kinacholipwa (Tsh)",
            tag = "input_record_payment_amount",
            keyboardType = KeyboardType.Decimal
        )
    }
}
