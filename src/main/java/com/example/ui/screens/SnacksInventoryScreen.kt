/*
 * Shows the snack stock as a scrolling list: an add button, a placeholder when the list is empty,
 * and one card per snack. Each card shows the name, a low-stock flag, the category, the quantity
 * against its alert threshold, cost and selling price, optional notes and three action buttons.
 * The screen keeps no state of its own. Edit, stock adjustment and delete each pass the tapped
 * entity to the caller, which decides what follows.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.SnackItemEntity
import com.example.ui.theme.debtRed
import com.example.ui.util.formatTsh

/**
 * The opt-in is needed because FlowRow, used for the action buttons, is marked with
 * ExperimentalLayoutApi.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SnacksInventoryScreen(
    snackItems: List<SnackItemEntity>,
    onAddSnackClick: () -> Unit,
    onEditSnackClick: (SnackItemEntity) -> Unit,
    onAdjustStockClick: (SnackItemEntity) -> Unit,
    onDeleteSnackClick: (SnackItemEntity) -> Unit
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .testTag("list_snacks"),
        contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 88.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item(key = "add") {
            Button(
                onClick = onAddSnackClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("btn_add_snack")
            ) { Text("Ongeza Snack Mpya") }
        }
        // The placeholder has its own key "empty", separate from "add", because keys within one
        // LazyColumn must be unique. Snack rows use the default position-based keys.
        if (snackItems.isEmpty()) {
            item(key = "empty") { Text("Hakuna snacks stoo bado.", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        items(snackItems) { item ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("card_snack_${item.id}")
            ) {
                Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Weight 1f lets the name take the remaining width, so a long name wraps
                        // instead of pushing the low-stock label off the row.
                        Text(item.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
                        // The flag depends only on the entity's isLowStock value; this screen does
                        // not compare quantity with minStockAlert itself.
                        if (item.isLowStock) {
                            Text(
                                "Stoo Ndogo!",
                                modifier = Modifier.testTag("text_low_stock_${item.id}"),
                                color = debtRed,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.labelMedium
                            )
                        }
                    }
                    Text(item.category, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    // The quantity and the alert threshold share one line: quantity 3 with
                    // minStockAlert 5 reads "Idadi: 3 <unit> (Kiwango cha Onyo: 5)".
                    Text("Idadi: ${item.quantity} ${item.unitPackage} (Kiwango cha Onyo: ${item.minStockAlert})")
                    // Both prices pass through formatTsh; no margin between them is computed here.
                    Text("Gharama: ${formatTsh(item.costPrice)} • Bei ya Kuuza: ${formatTsh(item.sellingPrice)}", style = MaterialTheme.typography.bodySmall)
                    if (item.notes.isNotBlank()) Text(item.notes, style = MaterialTheme.typography.bodySmall)
                    // FlowRow moves buttons onto a new line when all three do not fit across the
                    // card, instead of clipping them.
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        OutlinedButton(
                            onClick = { onEditSnackClick(item) },
                            modifier = Modifier.testTag("btn_edit_snack_${item.id}")
                        ) { Text("Hariri") }
                        OutlinedButton(
                            onClick = { onAdjustStockClick(item) },
                            modifier = Modifier.testTag("btn_adjust_stock_${item.id}")
                        ) { Text("Rekebisha Stoo") }
                        // Delete is handed to the caller with the entity; no confirmation is asked
                        // here.
                        TextButton(
                            onClick = { onDeleteSnackClick(item) },
                            modifier = Modifier.testTag("btn_delete_snack_${item.id}")
                        ) { Text("Futa", color = debtRed) }
                    }
                }
            }
        }
    }
}
