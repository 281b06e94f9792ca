/*
 * Builds the dashboard: snack-type and time-period filter chips, a summary card of
 * FinancialSummary figures, role-dependent shortcut buttons, pending orders and overdue debts.
 * Everything shown comes from parameters, and filter changes, navigation, deliveries and payments
 * go out through callbacks. The caller must therefore supply a new summary and new lists when a
 * filter changes. currentRole decides which figures, shortcuts and action buttons appear.
 * FigureRow lays out each label and value line, and the internal TimeFilterChips draws one chip
 * per TimePeriodFilter entry.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.OrderEntity
import com.example.data.model.SnackTypes
import com.example.data.model.TimePeriodFilter
import com.example.data.model.UserRole
import com.example.data.model.WholesaleSaleEntity
import com.example.ui.FinancialSummary
import com.example.ui.theme.debtRed
import com.example.ui.theme.profitGreen
import com.example.ui.util.formatDate
import com.example.ui.util.formatTsh
import java.util.Locale

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun OverviewProfitScreen(
    summary: FinancialSummary,
    selectedFilter: String,
    onFilterChange: (String) -> Unit,
    selectedTimeFilter: TimePeriodFilter,
    onTimeFilterChange: (TimePeriodFilter) -> Unit,
    overdueSales: List<WholesaleSaleEntity>,
    pendingOrders: List<OrderEntity>,
    onDeliverOrder: (OrderEntity) -> Unit,
    onAddOrder: () -> Unit,
    onRecordPayment: (WholesaleSaleEntity) -> Unit,
    onNavigateToOrders: () -> Unit,
    onNavigateToSnacks: () -> Unit,
    onNavigateToSales: () -> Unit,
    onNavigateToShops: () -> Unit,
    onNavigateToExpenses: () -> Unit,
    onNavigateToReports: () -> Unit,
    currentRole: UserRole
) {
    // Each entry is a test tag, a label and a click action. Order follows the add calls, and the
    // list is rebuilt on every recomposition.
    val shortcuts = buildList {
        // The ORDERS tab permission grants two shortcuts, orders and sales. There is no separate
        // check for sales.
        if (currentRole.isAllowedTab("ORDERS")) {
            add(Triple("btn_shortcut_orders", "Oda", onNavigateToOrders))
            add(Triple("btn_shortcut_sales", "Mauzo", onNavigateToSales))
        }
        if (currentRole.isAllowedTab("SNACKS")) add(Triple("btn_shortcut_snacks", "Stoo", onNavigateToSnacks))
        if (currentRole.isAllowedTab("SHOPS")) add(Triple("btn_shortcut_shops", "Wateja", onNavigateToShops))
        if (currentRole.isAllowedTab("EXPENSES")) add(Triple("btn_shortcut_expenses", "Gharama", onNavigateToExpenses))
        // Reports are gated by the canViewReports flag rather than isAllowedTab.
        if (currentRole.canViewReports) add(Triple("btn_shortcut_reports", "Ripoti", onNavigateToReports))
    }

    // A plain scrolling Column, not a lazy list, so every order and overdue card is composed at
    // once. The 88dp bottom padding keeps the last card off the bottom edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .testTag("list_overview")
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 88.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("Aina ya Snack:", style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Chips are tagged by their index in SnackTypes.filterList. A chip is selected
                // when its string equals selectedFilter, and tapping the selected chip simply
                // reports the same value again.
                SnackTypes.filterList.forEachIndexed { index, type ->
                    FilterChip(
                        selected = type == selectedFilter,
                        onClick = { onFilterChange(type) },
                        label = { Text(type) },
                        modifier = Modifier.testTag("chip_snack_filter_$index")
                    )
                }
            }
            Text("Kipindi:", style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
            // The prefix gives tags made of chip_time_filter_ followed by the enum entry's name.
            TimeFilterChips(selectedTimeFilter, onTimeFilterChange, "chip_time_filter_")
        }

        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // The heading uses the filter stored in summary, not selectedTimeFilter. It
                // therefore names the period the figures were actually computed for.
                Text("Muhtasari (${summary.timeFilter.label})", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                FigureRow("Mapato ya Mauzo", formatTsh(summary.totalRevenue), "text_total_revenue")
                FigureRow("Pesa Iliyokusanywa", formatTsh(summary.totalCashCollected))
                FigureRow("Madeni Yanayodaiwa", formatTsh(summary.totalOutstandingDebt), color = debtRed)
                // Expenses, net profit and margin render only for roles with canViewProfits. All
                // other figures in the card show for every role.
                if (currentRole.canViewProfits) {
                    FigureRow("Gharama", formatTsh(summary.totalExpenses), "text_total_expenses")
                    // Green when net profit is zero or above, red only when it is negative.
                    FigureRow(
                        "Faida Halisi",
                        formatTsh(summary.netProfit),
                        "text_net_profit",
                        if (summary.netProfit >= 0) profitGreen else debtRed
                    )
                    // Locale.US keeps a dot as the decimal separator. For example, 12.345 becomes
                    // "12.3%" and -4.0 becomes "-4.0%".
                    FigureRow(
                        "Asilimia ya Faida",
                        String.format(Locale.US, "%.1f%%", summary.profitMarginPercent),
                        "text_profit_margin"
                    )
                }
                FigureRow("Vilivyozalishwa", summary.totalUnitsProduced.toString())
                FigureRow("Vilivyouzwa", summary.totalUnitsSold.toString())
                FigureRow("Thamani ya Stoo", formatTsh(summary.totalInventoryValue))
                // Shows the count followed by the formatted total in brackets. For example, 3
                // orders give "3 (" plus formatTsh's rendering of the total, then ")".
                FigureRow("Oda Zinazosubiri", "${summary.pendingOrdersCount} (${formatTsh(summary.pendingOrdersTotalValue)})")
                FigureRow(
                    "Madeni ya Siku 5+",
                    "${summary.overdueDebtCount} (${formatTsh(summary.overdueDebtTotal)})",
                    color = debtRed
                )
            }
        }

        // The whole shortcut block is omitted when the role permits none.
        if (shortcuts.isNotEmpty()) {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Shortcuts go two per row. For example, five entries give rows of 2, 2 and 1.
                shortcuts.chunked(2).forEach { row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        row.forEach { (tag, label, action) ->
                            OutlinedButton(
                                onClick = action,
                                modifier = Modifier
                                    .weight(1f)
                                    .testTag(tag)
                            ) { Text(label) }
                        }
                        // A lone button in the last row is paired with an equal-weight Spacer, so
                        // it stays half width instead of stretching across the row.
                        if (row.size == 1) Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text("Oda Zinazosubiri (${pendingOrders.size})", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            // Add order appears for roles that can either deliver orders or record sales.
            if (currentRole.canDeliverOrders || currentRole.canRecordSales) {
                Button(onClick = onAddOrder, modifier = Modifier.testTag("btn_add_order")) { Text("Oda Mpya") }
            }
        }
        if (pendingOrders.isEmpty()) {
            Text("Hakuna oda zinazosubiri.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // Every order in pendingOrders gets a card. No status filtering happens here.
        pendingOrders.forEach { order ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("card_pending_${order.id}")
            ) {
                Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(order.shopName, fontWeight = FontWeight.Bold)
                    Text("${order.snackName}: ${order.quantity} ${order.unitPackage} • ${formatTsh(order.totalAmount)}")
                    Text("Tarehe ya Kupeleka: ${formatDate(order.dueDate)}", style = MaterialTheme.typography.bodySmall)
                    // Deliver is hidden for roles without canDeliverOrders, which leaves the card
                    // read-only.
                    if (currentRole.canDeliverOrders) {
                        Button(
                            onClick = { onDeliverOrder(order) },
                            modifier = Modifier.testTag("btn_deliver_order_${order.id}")
                        ) { Text("Peleka") }
                    }
                }
            }
        }

        // The count is overdueSales.size. The list is used as given, without checking
        // daysSinceSale here.
        Text(
            "Madeni Yaliyochelewa Siku 5+ (${overdueSales.size})",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = debtRed
        )
        if (overdueSales.isEmpty()) {
            Text("Hakuna madeni yaliyochelewa.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        overdueSales.forEach { sale ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("card_overdue_${sale.id}")
            ) {
                Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(sale.shopName, fontWeight = FontWeight.Bold)
                    Text("${sale.snackType} • Siku ${sale.daysSinceSale}", style = MaterialTheme.typography.bodySmall)
                    Text("Deni: ${formatTsh(sale.remainingDebt)}", color = debtRed, fontWeight = FontWeight.SemiBold)
                    // Record payment shows only for roles with canCollectDebt.
                    if (currentRole.canCollectDebt) {
                        Button(
                            onClick = { onRecordPayment(sale) },
                            modifier = Modifier.testTag("btn_record_payment_${sale.id}")
                        ) { Text("Rekodi Malipo") }
                    }
                }
            }
        }
    }
}

/**
 * The label takes the free width through weight 1f, so a long label wraps instead of pushing the
 * bold value off the row. The test tag is applied only when tag is non-null. Color.Unspecified
 * lets the text style's own colour apply.
 */
@Composable
private fun FigureRow(label: String, value: String, tag: String? = null, color: Color = Color.Unspecified) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
        Text(
            value,
            modifier = if (tag != null) Modifier.testTag(tag) else Modifier,
            color = color,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Draws one FilterChip per TimePeriodFilter entry, in declaration order, and marks the entry equal
 * to selected. A tap passes the tapped entry to onChange. Selection state stays with the caller,
 * so the chips change only after the caller passes back a new selected value.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun TimeFilterChips(selected: TimePeriodFilter, onChange: (TimePeriodFilter) -> Unit, tagPrefix: String) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        TimePeriodFilter.entries.forEach { filter ->
            FilterChip(
                selected = filter == selected,
                onClick = { onChange(filter) },
                label = { Text(filter.label) },
                modifier = Modifier.testTag("$tagPrefix${filter.name}")
            )
        }
    }
}
