/*
 * Runs licence activation for this device. It shows the device ID from LicenseManager with a copy
 * button, and a button that sends the ID in a prepared request message. Below that, a key field
 * has an activate button that calls LicenseManager.activate. Success calls onActivated. A blank
 * entry or a rejected key shows a red message, which clears as soon as the key is edited.
 */
package com.example.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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

@Composable
fun ActivationScreen(onActivated: () -> Unit) {
    val context = LocalContext.current
    // Read once through remember, so the ID that is displayed, copied and sent is the same value
    // for the whole time the screen stays composed.
    val deviceId = remember { LicenseManager.getDeviceId(context) }
    var licenseKey by remember { mutableStateOf("") }
    // A non-null value means an error is showing. It also drives the text field's isError state.
    var errorMsg by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Amber title banner at the top of the screen. The closing card uses the profit-green
        // container colour instead.
        Surface(color = primaryAmber, shape = RoundedCornerShape(6.dp), content = registrationTitle)
        Text(
            "Tuma Device ID yako kupata nambari ya leseni, kisha iweke hapa chini.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )

        Card(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text("Kitambulisho cha Kifaa (Device ID):", style = MaterialTheme.typography.labelSmall)
                    Text(
                        text = deviceId,
                        modifier = Modifier.testTag("text_device_id"),
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
                // Copies the device ID as plain text, with the clip label "Device ID", and
                // confirms with a short toast.
                OutlinedButton(
                    onClick = {
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("Device ID", deviceId))
                        Toast.makeText(context, "Device ID imenakiliwa!", Toast.LENGTH_SHORT).show()
                    },
                    modifier = Modifier.testTag("btn_copy_device_id"),
                    content = copyButtonContent
                )
            }
        }

        // Builds the request message containing the device ID and URL-encodes it into a WhatsApp
        // send link. If starting that activity throws, for instance when no app can handle the
        // link, the same encoded message is sent through an sms: intent instead.
        Button(
            onClick = {
                val message = "Habari, naomba nambari ya leseni ya kuwasha programu kwenye kifaa changu.\n\nDevice ID: $deviceId"
                val url = "https://api.whatsapp.com/send?phone=255700000000&text=" + Uri.encode(message)
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    val sms = Intent(Intent.ACTION_VIEW, Uri.parse("sms:255700000000?body=" + Uri.encode(message)))
                    context.startActivity(sms)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("btn_send_device_id"),
            colors = ButtonDefaults.buttonColors(containerColor = profitGreen),
            content = sendDeviceIdButtonContent
        )

        // Every edit clears errorMsg, so an old error never sits beside a changed key.
        OutlinedTextField(
            value = licenseKey,
            onValueChange = {
                licenseKey = it
                errorMsg = null
            },
            label = { Text("Nambari ya Leseni") },
            placeholder = licenseKeyPlaceholder,
            singleLine = true,
            isError = errorMsg != null,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("input_license_key")
        )
        Button(
            onClick = {
                when {
                    // The blank check comes first, so LicenseManager.activate is never called with
                    // an empty or whitespace-only entry.
                    licenseKey.isBlank() -> errorMsg = "Tafadhali weka nambari ya leseni uliyopewa."
                    // activate's Boolean picks the branch. True clears the error, shows a success
                    // toast and calls onActivated. False falls through to the message saying the
                    // key does not match this device.
                    LicenseManager.activate(context, licenseKey) -> {
                        errorMsg = null
                        Toast.makeText(context, "Programu imewashwa kikamilifu!", Toast.LENGTH_SHORT).show()
                        onActivated()
                    }
                    else -> errorMsg = "Nambari ya leseni si sahihi kwa kifaa hiki."
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("btn_activate"),
            colors = ButtonDefaults.buttonColors(containerColor = primaryAmber),
            content = activateButtonContent
        )
        // Appears under the activate button only while errorMsg is set.
        errorMsg?.let {
            Text(
                it,
                modifier = Modifier.testTag("text_activation_error"),
                color = debtRed,
                style = MaterialTheme.typography.bodySmall
            )
        }

        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = profitGreenContainer),
            content = antiSharingCardContent
        )
    }
}
