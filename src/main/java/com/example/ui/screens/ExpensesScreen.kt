/*
 * Lists recorded expenses as cards in a lazy column, led by an add button that is always present.
 * Adds and deletes are passed back through callbacks, and the screen holds no state of its own.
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
import com.example.data.model.ExpenseEntity
import com.example.ui.theme.debtRed
import com.example.ui.util.formatDate
import com.example.ui.util.formatTsh

@Composable
fun ExpensesScreen(
    expenses: List<ExpenseEntity>,
    onAddExpense: () -> Unit,
    onDeleteExpense: (ExpenseEntity) -> Unit
) {
    // The 88dp bottom padding keeps the last card from ending flush with the bottom edge when the
    // list is scrolled to the end.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .testTag("list_expenses"),
        contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 88.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The add button and the empty message get fixed keys. Expense cards are positioned by
        // index, since items() is given no key.
        item(key = "add") {
            Button(
                onClick = onAddExpense,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("btn_add_expense")
            ) { Text("Ongeza Gharama") }
        }
        // The empty message sits below the add button, so adding stays reachable when there are
        // zero expenses.
        if (expenses.isEmpty()) {
            item(key = "empty") { Text("Hakuna gharama zilizorekodiwa.", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        items(expenses) { expense ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("card_expense_${expense.id}")
            ) {
                Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(expense.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                    // Amounts are shown in red through formatTsh, since every entry here is money
                    // spent.
                    Text(formatTsh(expense.amount), color = debtRed, fontWeight = FontWeight.SemiBold)
                    Text(expense.category, style = MaterialTheme.typography.bodySmall)
                    Text("${expense.snackType} • ${formatDate(expense.date)}", style = MaterialTheme.typography.bodySmall)
                    // The notes line is skipped when notes are empty or whitespace only.
                    if (expense.notes.isNotBlank()) Text(expense.notes, style = MaterialTheme.typography.bodySmall)
                    // Delete calls back immediately with the expense entity. Any confirmation step
                    // is up to the caller.
                    TextButton(
                        onClick = { onDeleteExpense(expense) },
                        modifier = Modifier.testTag("btn_delete_expense_${expense.id}")
                    ) { Text("Futa", color = debtRed) }
                }
            }
        }
    }
}
