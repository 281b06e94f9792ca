/*
 * Prebuilt composable lambdas for a device-license activation screen, held as stateless top-level
 * values that take no arguments. Each one draws a fixed piece of Swahili-labelled UI. The RowScope
 * values fit slots typed RowScope.() -> Unit, such as a Material3 Button's content, where icon,
 * spacer and text line up horizontally. The plain () -> Unit values fit label or placeholder
 * slots, and the ColumnScope value fits Column-based containers. The caller decides where each
 * appears and supplies any click handling.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.ui.theme.profitGreen

/**
 * The text colour is fixed to white rather than taken from the theme, so it only reads well on a
 * dark background that the caller supplies.
 */
internal val registrationTitle: @androidx.compose.runtime.Composable () -> Unit = { Text(text = "🔒 Usajili wa Leseni ya Kifaa", modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp), color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall) }

/**
 * The icon has no contentDescription, so accessibility services announce only the text label. The
 * 14dp icon and 4dp gap keep the row compact beside labelSmall text.
 */
internal val copyButtonContent: @androidx.compose.runtime.Composable RowScope.() -> Unit = { Icon(imageVector = Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.size(14.dp)); Spacer(Modifier.width(4.dp)); Text(text = "Nakili", style = MaterialTheme.typography.labelSmall) }

/**
 * No style is given for the text, so it takes the text style provided by the enclosing container.
 */
internal val sendDeviceIdButtonContent: @androidx.compose.runtime.Composable RowScope.() -> Unit = { Icon(imageVector = Icons.Default.Phone, contentDescription = null, modifier = Modifier.size(18.dp)); Spacer(Modifier.width(8.dp)); Text(text = "Tuma Device ID (WhatsApp: 0700 000 000)") }

/**
 * This only shows a sample key format as a hint and does no validation of what is typed.
 */
internal val licenseKeyPlaceholder: @androidx.compose.runtime.Composable () -> Unit = { Text(text = "Mfano: LIC-XXXX-XXXX-XXXX") }

/**
 * Filling in a key is not done here; it depends entirely on the onClick the caller attaches to the
 * container.
 */
internal val fillTestLicenseButtonContent: @androidx.compose.runtime.Composable RowScope.() -> Unit = { Icon(imageVector = Icons.Default.Key, contentDescription = null, modifier = Modifier.size(16.dp)); Spacer(Modifier.width(6.dp)); Text(text = "Jaza Leseni ya Kifaa Hiki (Majaribio)", style = MaterialTheme.typography.labelSmall) }

/**
 * The icon has no size modifier, so Material3's default icon size of 24dp applies, unlike the
 * smaller icons above.
 */
internal val activateButtonContent: @androidx.compose.runtime.Composable RowScope.() -> Unit = { Icon(imageVector = Icons.Default.CheckCircle, contentDescription = null); Spacer(Modifier.width(8.dp)); Text(text = "Washa Programu (Activate Pro)", fontWeight = FontWeight.Bold) }

// Card explaining that a shared APK stays locked on other devices until they get their own license
internal val antiSharingCardContent: @androidx.compose.runtime.Composable ColumnScope.() -> Unit = { Row(modifier = Modifier.padding(14.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
        // The icon is tinted profitGreen to match the heading beside it, while the Row's
        // Alignment.Top keeps it level with the heading when the body text wraps.
        Icon(imageVector = Icons.Default.Lock, contentDescription = null, modifier = Modifier.size(20.dp), tint = profitGreen)
        Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) {
            Text(text = "Ulinzi Dhidi ya Kusambazwa Bila Idhini:", color = profitGreen, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
            // The body uses onSurfaceVariant, so only the heading and icon carry the accent
            // colour.
            Text(text = "Mteja wako akiisambaza APK hii kwa mtu mwingine, simu mpya itakataa kufunguka hadi anaponunua leseni yake binafsi kutoka kwako.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    } }
