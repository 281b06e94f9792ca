/*
 * Renders one scrolling list with two sections, orders and wholesale sales. Each section has a
 * count header, an empty message when needed, and one card per entry. A top row holds two
 * equal-width buttons for a new order and a new sale. Cards only display data and forward taps to
 * callbacks. Which buttons a card shows depends on the order's status or the sale's remaining
 * debt.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.OrderEntity
import com.example.data.model.OrderStatuses
import com.example.data.model.PaymentStatuses
import com.example.data.model.WholesaleSaleEntity
import com.example.ui.theme.debtRed
import com.example.ui.theme.primaryAmber
import com.example.ui.theme.profitGreen
import com.example.ui.util.formatDate
import com.example.ui.util.formatTsh

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun OrdersAndSalesScreen(
    pendingOrders: List<OrderEntity>,
    sales: List<WholesaleSaleEntity>,
    onAddOrder: () -> Unit,
    onDeliverOrder: (OrderEntity) -> Unit,
    onCancelOrder: (OrderEntity) -> Unit,
    onDeleteOrder: (OrderEntity) -> Unit,
    onRecordPayment: (WholesaleSaleEntity) -> Unit,
    onDeleteSale: (WholesaleSaleEntity) -> Unit,
    onAddSale: () -> Unit
) {
    // Both sections share a single LazyColumn, so headers, empty messages and cards scroll
    // together. The 88dp bottom padding leaves space below the last sale card.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .testTag("list_orders_sales"),
        contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 88.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Both buttons take weight 1f, so they split the row evenly whatever the length of their
        // labels.
        item(key = "add") {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(
                    onClick = onAddOrder,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("btn_add_order")
                ) { Text("Oda Mpya") }
                Button(
                    onClick = onAddSale,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("btn_add_sale")
                ) { Text("Mauzo Mapya") }
            }
        }

        // The count covers the whole pendingOrders list, whatever the status of each entry.
        item(key = "orders_header") {
            Text("Oda (${pendingOrders.size})", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }
        if (pendingOrders.isEmpty()) {
            item(key = "orders_empty") { Text("Hakuna oda bado.", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        // Each card handles any status, not only PENDING. isPending gates the deliver and cancel
        // buttons, so a delivered or cancelled order shows only delete.
        items(pendingOrders) { order ->
            val isPending = order.status == OrderStatuses.PENDING
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("card_order_${order.id}")
            ) {
                Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(order.shopName, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                    // Quantity, unit price and total are shown as stored. The total is not
                    // recomputed from quantity × price here.
                    Text("${order.snackName}: ${order.quantity} ${order.unitPackage} × ${formatTsh(order.unitPrice)} = ${formatTsh(order.totalAmount)}")
                    // Status colour: PENDING is amber, CANCELLED is red, and any other status
                    // value is green.
                    Text(
                        order.status,
                        fontWeight = FontWeight.SemiBold,
                        color = when (order.status) {
                            OrderStatuses.PENDING -> primaryAmber
                            OrderStatuses.CANCELLED -> debtRed
                            else -> profitGreen
                        }
                    )
                    Text("Tarehe ya Kupeleka: ${formatDate(order.dueDate)}", style = MaterialTheme.typography.bodySmall)
                    // The phone and notes lines are omitted when they are blank.
                    if (order.customerPhone.isNotBlank()) Text("Simu: ${order.customerPhone}", style = MaterialTheme.typography.bodySmall)
                    if (order.notes.isNotBlank()) Text(order.notes, style = MaterialTheme.typography.bodySmall)
                    // FlowRow lets the action buttons wrap onto a new line on narrow cards.
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        if (isPending) {
                            Button(
                                onClick = { onDeliverOrder(order) },
                                modifier = Modifier.testTag("btn_deliver_order_${order.id}")
                            ) { Text("Peleka") }
                            OutlinedButton(
                                onClick = { onCancelOrder(order) },
                                modifier = Modifier.testTag("btn_cancel_order_${order.id}")
                            ) { Text("Ghairi") }
                        }
                        // Delete is offered for every order regardless of status.
                        TextButton(
                            onClick = { onDeleteOrder(order) },
                            modifier = Modifier.testTag("btn_delete_order_${order.id}")
                        ) { Text("Futa", color = debtRed) }
                    }
                }
            }
        }

        // The sales count covers the whole sales list, paid and unpaid alike.
        item(key = "sales_header") {
            Text("Mauzo ya Jumla (${sales.size})", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }
        if (sales.isEmpty()) {
            item(key = "sales_empty") { Text("Hakuna mauzo bado.", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        items(sales) { sale ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("card_sale_${sale.id}")
            ) {
                Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(sale.shopName, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                    // Sales show snackType as the product name, where order cards use snackName.
                    Text("${sale.snackType}: ${sale.quantity} ${sale.unitPackage} × ${formatTsh(sale.unitPrice)}")
                    Text("Jumla: ${formatTsh(sale.totalAmount)} • Imelipwa: ${formatTsh(sale.paidAmount)}", style = MaterialTheme.typography.bodySmall)
                    // Only PAID is green. Every other payment status string is shown in red.
                    Text(
                        sale.paymentStatus,
                        fontWeight = FontWeight.SemiBold,
                        color = if (sale.paymentStatus == PaymentStatuses.PAID) profitGreen else debtRed
                    )
                    // A positive remainingDebt adds both this debt line and, further down, the
                    // record-payment button. Zero or a negative value shows neither. For example,
                    // a sale whose remainingDebt is 20000 gets both, and one at 0 gets only
                    // delete.
                    if (sale.remainingDebt > 0) {
                        Text("Deni Lililobaki: ${formatTsh(sale.remainingDebt)}", color = debtRed, fontWeight = FontWeight.Bold)
                    }
                    Text("Tarehe: ${formatDate(sale.saleDate)}", style = MaterialTheme.typography.bodySmall)
                    if (sale.notes.isNotBlank()) Text(sale.notes, style = MaterialTheme.typography.bodySmall)
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        if (sale.remainingDebt > 0) {
                            Button(
                                onClick = { onRecordPayment(sale) },
                                modifier = Modifier.testTag("btn_record_payment_${sale.id}")
                            ) { Text("Rekodi Malipo") }
                        }
                        // Delete is offered on every sale card.
                        TextButton(
                            onClick = { onDeleteSale(sale) },
                            modifier = Modifier.testTag("btn_delete_sale_${sale.id}")
                        ) { Text("Futa", color = debtRed) }
                    }
                }
            }
        }
    }
}
