/*
 * Composes a debt summary for one wholesale sale: a header row with the shop name and a red
 * days-passed badge, a line with remaining debt against total amount, and a reminder button. The
 * shop record is looked up by matching sale.shopId against the given list on each composition, and
 * the button appears only when that lookup finds a shop with a non-blank phone.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.ShopEntity
import com.example.data.model.WholesaleSaleEntity
import com.example.ui.theme.debtRed
import com.example.ui.util.formatTsh

/**
 * Declared on ColumnScope, so it can only be called from inside a Column's content.
 */
@Composable
internal fun ColumnScope.ShopDebtCardContent(
    sale: WholesaleSaleEntity,
    shops: List<ShopEntity>,
    daysPassed: Int,
    context: Context
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // SpaceBetween pushes the name to the start and the badge to the end of the full-width
        // row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = sale.shopName,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold
            )
            Surface(color = debtRed, shape = RoundedCornerShape(4.dp)) {
                DaysPassedLabel(daysPassed = daysPassed)
            }
        }
        Text(
            "Deni Lililobaki: ${formatTsh(sale.remainingDebt)} (Kati ya ${formatTsh(sale.totalAmount)})",
            style = MaterialTheme.typography.bodyMedium,
            color = debtRed,
            fontWeight = FontWeight.SemiBold
        )
        // The first shop with a matching id wins if ids repeat; an empty list or no match gives
        // null, which hides the button.
        val shop = shops.firstOrNull { it.id == sale.shopId }
        // The contact button only appears when the shop has a phone number on record
        if (shop != null && shop.phone.isNotBlank()) {
            // Keyed on all four inputs, so the same lambda instance survives recomposition until
            // any of them changes.
            val callAction: () -> Unit = remember(sale, daysPassed, shop, context) {
                { sendDebtReminder(sale, daysPassed, shop, context) }
            }
            OutlinedButton(
                onClick = callAction,
                modifier = Modifier.fillMaxWidth()
            ) {
                ShopCallLabel(shop = shop)
            }
        }
    }
}
