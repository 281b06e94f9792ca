/*
 * Shows a dialog where the user sees the current license tier, copies this device's identifier,
 * contacts support with a prefilled message and enters a new license key. Three pieces of
 * remembered state drive it: the typed key, an error message and the last applied tier. The apply
 * button checks the key through LicenseManager.activateWithTier. A valid result records the tier,
 * shows a success banner and reports the tier through onUpgradeSuccess. A blank or rejected key
 * sets error text under the field. Closing is left to the caller: both the outside-tap request and
 * the close button invoke onDismiss.
 */
package com.example.ui.dialogs

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.theme.debtRed
import com.example.ui.theme.primaryAmber
import com.example.ui.theme.profitGreen
import com.example.ui.theme.profitGreenContainer
import com.example.ui.util.LicenseManager
import com.example.ui.util.LicenseTier

@Composable
fun UpgradeLicenseDialog(
    currentTier: LicenseTier,
    onDismiss: () -> Unit,
    onUpgradeSuccess: (LicenseTier) -> Unit
) {
    val context = LocalContext.current
    // The identifier is read once and kept across recompositions. The displayed text, the copied
    // text and the support message therefore all use the same value while the dialog stays in the
    // composition.
    val currentDeviceId = remember { LicenseManager.getDeviceId(context) }

    // Holds the key as typed, already uppercased by the field's change handler. It starts empty,
    // so pressing apply before typing reports the blank-key error.
    var upgradeKey by remember { mutableStateOf("") }
    // Null means no error. Any non-null value both shows the red message under the field and puts
    // the field into its error state.
    var errorMsg by remember { mutableStateOf<String?>(null) }
    // Set only after a successful activation. Once set, it stays set while the dialog is shown,
    // because neither editing the key nor a later failed attempt clears it.
    var successTier by remember { mutableStateOf<LicenseTier?>(null) }

    // The text slot scrolls vertically, so the cards, the field and the success banner stay
    // reachable on short screens.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("Gawa / Boresha Leseni", fontWeight = FontWeight.Bold)
                Text("Weka nambari fupi kukomboa leseni yako mpya.", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                // Current Condition block
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = primaryAmber.copy(alpha = 0.12f)),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Row(
                        modifier = Modifier.padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        Icon(Icons.Default.Shield, contentDescription = null, tint = primaryAmber)
                        Column {
                            Text("Leseni ya Sasa:", style = MaterialTheme.typography.labelSmall)
                            Text(currentTier.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                            // Tiers allowing more than 100 users show a fixed text in place of the
                            // number. For example, maxUsers 5 shows 5, while maxUsers 500 shows
                            // the text.
                            Text(
                                "Kikomo: Hadi watumiaji ${if (currentTier.maxUsers > 100) "Bila Kikomo" else currentTier.maxUsers}",
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                }

                // Device identifier display
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                    shape = RoundedCornerShape(10.dp)
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Column {
                            Text("Kitambulisho cha Kifaa Hiki (Device ID):", style = MaterialTheme.typography.labelSmall)
                            Text(
                                text = currentDeviceId,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.Monospace,
                                style = MaterialTheme.typography.titleSmall
                            )
                        }
                        // Copies the identifier as plain text onto the system clipboard, replacing
                        // any clip already there, then confirms with a short toast.
                        OutlinedButton(
                            onClick = {
                                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                val clip = ClipData.newPlainText("Device ID", currentDeviceId)
                                clipboard.setPrimaryClip(clip)
                                Toast.makeText(context, "Device ID imenakiliwa!", Toast.LENGTH_SHORT).show()
                            },
                            modifier = Modifier.testTag("btn_copy_device_id_upgrade")
                        ) {
                            Text("Kopi")
                        }
                    }
                }

                // Builds a support message that embeds the device identifier and the current tier
                // title. It URL-encodes the message with Uri.encode and opens it as a WhatsApp
                // send link.
                Button(
                    onClick = {
                        val message = "Habari Kampuni Mfano / Msaidizi, nahitaji kuboresha leseni ya programu yangu ya DiraBites.\n\n\uD83D\uDCF1 Device ID: " +
                            currentDeviceId + "\n\uD83D\uDEE1\uFE0F Mpango wa Sasa: " + currentTier.title +
                            "\n\uD83D\uDCC8 Nahitaji kuboresha kwenda ngazi ya juu kwa ajili ya kuongeza watumiaji/wafanyakazi wangu."
                        val url = "https://api.whatsapp.com/send?phone=255700000000&text=" + Uri.encode(message)
                        try {
                            // Any exception from starting this activity, such as no installed app
                            // handling the link, sends control to the catch block below.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            // Falls back to an SMS when WhatsApp cannot be opened
                            val sms = Intent(Intent.ACTION_VIEW, Uri.parse("sms:255700000000?body=" + Uri.encode(message)))
                            // Reuses the same encoded message as the SMS body, so the user gets
                            // identical text whichever route opens.
                            context.startActivity(sms)
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("btn_contact_upgrade_whatsapp"),
                    colors = ButtonDefaults.buttonColors(containerColor = profitGreen)
                ) {
                    Text("Wasiliana kupitia WhatsApp")
                }

                Text("Weka Nambari Mpya ya Leseni:", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)

                // Each edit is uppercased before it is stored, and any pending error is cleared.
                // The red error state therefore disappears as soon as the user changes the key.
                OutlinedTextField(
                    value = upgradeKey,
                    onValueChange = {
                        upgradeKey = it.uppercase()
                        errorMsg = null
                    },
                    placeholder = { Text("SIBT-PRO-XXX") },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("input_upgrade_license_key"),
                    singleLine = true,
                    isError = errorMsg != null
                )
                if (errorMsg != null) {
                    // The elvis fallback only satisfies the nullable type, since the enclosing
                    // check already ensures errorMsg is non-null here.
                    Text(errorMsg ?: "", color = debtRed, style = MaterialTheme.typography.labelSmall)
                }

                // Feedback block if upgrade was applied successfully
                if (successTier != null) {
                    // Shown only while successTier is non-null. The border and the container use
                    // the same green family as the icon and text inside.
                    Surface(
                        modifier = Modifier.fillMaxWidth().border(1.dp, profitGreen, RoundedCornerShape(10.dp)),
                        color = profitGreenContainer,
                        shape = RoundedCornerShape(10.dp)
                    ) {
                        Row(
                            modifier = Modifier.padding(12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            Icon(Icons.Default.CheckCircle, contentDescription = null, tint = profitGreen)
                            // The safe call keeps the text null-tolerant, although the enclosing
                            // check already requires a tier.
                            Text(
                                "Hongera! Leseni imesasishwa kuwa: ${successTier?.title}",
                                color = profitGreen,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }

                Button(
                    onClick = {
                        if (upgradeKey.trim().isBlank()) {
                            // A key that is empty or only whitespace stops here with an error, and
                            // no activation call is made.
                            errorMsg = "Tafadhali weka nambari ya leseni uliyopewa."
                            // The labelled return ends only this click handler, not the
                            // composable.
                            return@Button
                        }
                        val (valid, parsedTier) = LicenseManager.activateWithTier(context, upgradeKey)
                        if (valid && parsedTier != null) {
                            // Success needs both a true flag and a non-null tier. A true flag
                            // paired with a null tier takes the error branch below.
                            successTier = parsedTier
                            errorMsg = null
                            Toast.makeText(context, "Leseni imeboreshwa kikamilifu!", Toast.LENGTH_LONG).show()
                            // The caller learns the new tier here, but the dialog is not
                            // dismissed. The success banner therefore stays visible until
                            // onDismiss runs.
                            onUpgradeSuccess(parsedTier)
                        } else {
                            // One message covers every failure from activateWithTier, whether the
                            // flag was false or the tier was null.
                            errorMsg = "Nambari ya leseni si sahihi kwa kifaa hiki au haijakamilika."
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("btn_apply_upgrade_key"),
                    colors = ButtonDefaults.buttonColors(containerColor = primaryAmber)
                ) {
                    Text("Boresha Leseni")
                }
            }
        },
        confirmButton = {
            Button(
                onClick = onDismiss,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary)
            ) {
                // The confirm slot only closes the dialog. The upgrade itself is applied by the
                // button inside the text slot.
                Text("Funga")
            }
        }
    )
}
