/*
 * Shows the production batches as a scrolling list: an add button first, a placeholder line when
 * the list is empty, then one card per batch. Each card shows the batch code, type, quantity,
 * wholesale price, total value, date, optional notes and a delete button. The screen holds no
 * state of its own. It reads the list it is given and reports clicks through the two callbacks, so
 * storage and any confirmation are left to the caller.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.BatchEntity
import com.example.ui.theme.debtRed
import com.example.ui.util.formatDate
import com.example.ui.util.formatTsh

@Composable
fun ProductionScreen(
    batches: List<BatchEntity>,
    onAddBatchClick: () -> Unit,
    onDeleteBatchClick: (BatchEntity) -> Unit
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .testTag("list_batches"),
        contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 88.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The fixed keys "add" and "empty" keep these two rows distinct. The batch rows below use
        // the default position-based keys, because items() is called without a key.
        item(key = "add") {
            Button(
                onClick = onAddBatchClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("btn_add_batch")
            ) { Text("Rekodi Batch Mpya") }
        }
        if (batches.isEmpty()) {
            item(key = "empty") { Text("Hakuna batches za uzalishaji bado.", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        items(batches) { batch ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("card_batch_${batch.id}")
            ) {
                Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("${batch.batchCode} • ${batch.snackType}", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                    Text("Idadi: ${batch.quantityProduced} ${batch.unitPackage}")
                    // The total value is quantity times unit wholesale price, computed before
                    // formatting: 120 units at 500 give formatTsh(60000).
                    Text(
                        "Bei ya Jumla: ${formatTsh(batch.wholesalePricePerUnit)} • Thamani: ${formatTsh(batch.quantityProduced * batch.wholesalePricePerUnit)}",
                        style = MaterialTheme.typography.bodySmall
                    )
                    Text("Tarehe: ${formatDate(batch.createdAt)}", style = MaterialTheme.typography.bodySmall)
                    // Notes that are blank or only whitespace add no line, so cards without notes
                    // stay shorter.
                    if (batch.notes.isNotBlank()) Text(batch.notes, style = MaterialTheme.typography.bodySmall)
                    // The whole entity goes to the caller at once; nothing here asks for
                    // confirmation or removes the card.
                    TextButton(
                        onClick = { onDeleteBatchClick(batch) },
                        modifier = Modifier.testTag("btn_delete_batch_${batch.id}")
                    ) { Text("Futa", color = debtRed) }
                }
            }
        }
    }
}
