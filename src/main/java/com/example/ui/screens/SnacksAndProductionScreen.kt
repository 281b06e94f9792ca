/*
 * Shows a two-tab screen that switches between the snack inventory and the production batches. The
 * caller supplies both lists and every action callback. The only state kept here is the selected
 * tab index, and the lists and callbacks are passed unchanged to whichever sub-screen is showing.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import com.example.data.model.BatchEntity
import com.example.data.model.SnackItemEntity

/**
 * Apart from the tab choice this composable holds no state, so any edit, stock change or deletion
 * takes effect only when the caller sends new lists back in.
 */
@Composable
fun SnacksAndProductionScreen(
    snackItems: List<SnackItemEntity>,
    batches: List<BatchEntity>,
    onAddSnackClick: () -> Unit,
    onEditSnackClick: (SnackItemEntity) -> Unit,
    onAdjustStockClick: (SnackItemEntity) -> Unit,
    onDeleteSnackClick: (SnackItemEntity) -> Unit,
    onAddBatchClick: () -> Unit,
    onDeleteBatchClick: (BatchEntity) -> Unit,
    modifier: Modifier = Modifier
) {
    // remember keeps the index across recompositions, but not across a configuration change such
    // as rotation, so the screen starts again on tab 0 (inventory).
    var selectedTabIndex by remember { mutableIntStateOf(0) }

    // The caller's modifier is applied first, then the fill and the test tag that UI tests use to
    // find this screen.
    Column(
        modifier = modifier
            .fillMaxSize()
            .testTag("snacks_and_production_screen"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Sub-tabs switching between the snack inventory and production batches
        TabRow(
            selectedTabIndex = selectedTabIndex,
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.primary,
            tabs = {
                Tab(
                    selected = selectedTabIndex == 0,
                    onClick = { selectedTabIndex = 0 },
                    modifier = Modifier.testTag("subtab_snacks_inventory"),
                    text = {
                        Text(
                            text = "Stoo ya Snacks (${snackItems.size})",
                            fontWeight = FontWeight.Bold
                        )
                    }
                )
                Tab(
                    selected = selectedTabIndex == 1,
                    onClick = { selectedTabIndex = 1 },
                    modifier = Modifier.testTag("subtab_production_batches"),
                    text = {
                        Text(
                            text = "Uzalishaji (${batches.size})",
                            fontWeight = FontWeight.Bold
                        )
                    }
                )
            }
        )

        // Only the tabs set the index, and only to 0 or 1, so any value other than 0 shows
        // production. The count in each tab label comes from the list size on every recomposition,
        // so 3 snacks shows "(3)".
        if (selectedTabIndex == 0) {
            SnacksInventoryScreen(
                snackItems = snackItems,
                onAddSnackClick = onAddSnackClick,
                onEditSnackClick = onEditSnackClick,
                onAdjustStockClick = onAdjustStockClick,
                onDeleteSnackClick = onDeleteSnackClick
            )
        } else {
            // Each sub-screen is composed only while its tab is selected, so any state it
            // remembers is dropped when the user switches away.
            ProductionScreen(
                batches = batches,
                onAddBatchClick = onAddBatchClick,
                onDeleteBatchClick = onDeleteBatchClick
            )
        }
    }
}
