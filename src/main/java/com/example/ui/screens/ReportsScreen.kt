/*
 * Builds the business report screen: a back button, a title, time-filter chips, share and CSV
 * buttons, and the plain-text report in a card. The text report is produced once per change of its
 * inputs and reused both for display and for sharing. The CSV is built only when its button is
 * clicked. No filtering happens here: choosing a chip only calls the callback, and the report
 * changes once the caller passes a new summary or new lists.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.BatchEntity
import com.example.data.model.ExpenseEntity
import com.example.data.model.ShopEntity
import com.example.data.model.SnackItemEntity
import com.example.data.model.TimePeriodFilter
import com.example.data.model.WholesaleSaleEntity
import com.example.ui.FinancialSummary
import com.example.ui.util.ReportExporter

@Composable
fun ReportsScreen(
    summary: FinancialSummary,
    selectedTimeFilter: TimePeriodFilter,
    onTimeFilterChange: (TimePeriodFilter) -> Unit,
    batches: List<BatchEntity>,
    sales: List<WholesaleSaleEntity>,
    expenses: List<ExpenseEntity>,
    shops: List<ShopEntity>,
    snackItems: List<SnackItemEntity>,
    onNavigateToDashboard: () -> Unit
) {
    val context = LocalContext.current
    // The text is keyed on the summary and all five lists, so it is rebuilt only when one of them
    // changes. The selected filter is not a key and reaches the text only through those inputs.
    val reportText = remember(summary, batches, sales, expenses, shops, snackItems) {
        ReportExporter.generateTextSummary(summary, batches, sales, expenses, shops, snackItems)
    }

    // verticalScroll comes before padding, so the 16dp padding sits inside the scrolling content
    // and scrolls with it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .testTag("list_reports")
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        OutlinedButton(
            onClick = onNavigateToDashboard,
            modifier = Modifier.testTag("btn_back_dashboard")
        ) { Text("← Rudi Dashboard") }
        Text("Ripoti ya Biashara", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        TimeFilterChips(selectedTimeFilter, onTimeFilterChange, "chip_report_time_")
        // Both buttons take weight 1f, so they split the row width equally.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(
                onClick = { ReportExporter.shareTextReport(context, reportText) },
                modifier = Modifier
                    .weight(1f)
                    .testTag("btn_share_report")
            ) { Text("Tuma Ripoti") }
            // The CSV is generated on every click from the current arguments. Unlike the text
            // report, it is not given the shops list.
            OutlinedButton(
                onClick = {
                    ReportExporter.exportAndShareCsv(
                        context,
                        ReportExporter.generateCsvReport(summary, sales, expenses, batches, snackItems)
                    )
                },
                modifier = Modifier
                    .weight(1f)
                    .testTag("btn_export_csv")
            ) { Text("Pakua CSV") }
        }
        Card(modifier = Modifier.fillMaxWidth()) {
            // A monospace font gives every character the same width, so any space-aligned columns
            // in the report keep their alignment.
            Text(
                reportText,
                modifier = Modifier
                    .padding(12.dp)
                    .testTag("text_report"),
                fontFamily = FontFamily.Monospace,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
