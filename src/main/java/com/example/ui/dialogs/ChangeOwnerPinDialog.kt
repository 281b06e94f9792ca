/*
 * Lets the owner submit an old and a new PIN. onConfirm decides success, and its Boolean is shown
 * as a message below the fields. The dialog stays open after either outcome and closes only
 * through onDismiss.
 */
package com.example.ui.dialogs

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.example.ui.theme.debtRed
import com.example.ui.theme.profitGreen

@Composable
fun ChangeOwnerPinDialog(
    onDismiss: () -> Unit,
    onConfirm: (oldPin: String, newPin: String) -> Boolean
) {
    var oldPin by remember { mutableStateOf("") }
    var newPin by remember { mutableStateOf("") }
    // Null hides the message; true or false picks the success or failure text and colour.
    var result by remember { mutableStateOf<Boolean?>(null) }

    // Confirm is always enabled, so any checks on the PINs belong to onConfirm, and both PINs are
    // trimmed first.
    FormDialog(
        key = "change_owner_pin",
        title = "Badilisha PIN ya Mmiliki",
        confirmEnabled = true,
        confirmLabel = "Badilisha PIN",
        cancelLabel = "Funga",
        onConfirm = { result = onConfirm(oldPin.trim(), newPin.trim()) },
        onDismiss = onDismiss
    ) {
        // Editing either field resets result to null, so an outcome message never stays next to
        // changed input.
        DialogField(
            value = oldPin,
            onValueChange = {
                oldPin = it
                result = null
            },
            label = "PIN ya Zamani",
            tag = "input_change_owner_pin_old_pin",
            keyboardType = KeyboardType.NumberPassword,
            visualTransformation = PasswordVisualTransformation()
        )
        DialogField(
            value = newPin,
            onValueChange = {
                newPin = it
                result = null
            },
            label = "PIN Mpya",
            tag = "input_change_owner_pin_new_pin",
            keyboardType = KeyboardType.NumberPassword,
            hint = "Angalau herufi 4",
            visualTransformation = PasswordVisualTransformation()
        )
        // Tagged so that tests can read which outcome message was shown.
        result?.let { success ->
            Text(
                if (success) "PIN imebadilishwa kikamilifu" else "PIN ya zamani si sahihi au PIN mpya ni fupi",
                color = if (success) profitGreen else debtRed,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.testTag("text_change_owner_pin_result")
            )
        }
    }
}
