/*
 * Confirms delivery of one order. It shows the order's shop, snack, quantity and total, and
 * collects the amount paid now, which goes to onConfirm as a Double.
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
import com.example.data.model.OrderEntity
import com.example.ui.util.formatTsh

@Composable
fun DeliverOrderDialog(
    order: OrderEntity,
    onDismiss: () -> Unit,
    onConfirm: (Double) -> Unit
) {
    // Prefilled with the full total, so 12000.0 shows as "12000". It is keyed on order, so it
    // resets when a different order is passed.
    var paidAmount by remember(order) { mutableStateOf(order.totalAmount.toPlainInput()) }
    val parsed = paidAmount.toNonNegativeDouble()
    // Only a successful parse gates confirm; the amount is not compared with the order total.
    FormDialog(
        key = "deliver_order",
        title = "Peleka Oda",
        confirmEnabled = parsed != null,
        onConfirm = { parsed?.let(onConfirm) },
        onDismiss = onDismiss
    ) {
        Text("Duka: ${order.shopName}", style = MaterialTheme.typography.bodyMedium)
        Text("Bidhaa: ${order.snackName} × ${order.quantity} ${order.unitPackage}", style = MaterialTheme.typography.bodyMedium)
        Text("Jumla: ${formatTsh(order.totalAmount)}", fontWeight = FontWeight.Bold)
        // isError turns the field red on any text that fails to parse.
        DialogField(
            value = paidAmount,
            onValueChange = { paidAmount = it },
            label = "Kiasi Kilicholipwa Sasa (Tsh)",
            tag = "input_deliver_order_paid_amount",
            keyboardType = KeyboardType.Decimal,
            hint = "Kiasi kisicholipwa kitabaki kama deni",
            isError = parsed == null
        )
    }
}
