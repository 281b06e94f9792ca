/*
 * Lets the user pick a UserRole from radio rows and switch to it. The owner PIN is asked for only
 * when moving into OWNER from another role. On confirm, the selected role and the trimmed PIN, or
 * null when no PIN is needed, go to onSwitchRole. A true result closes the dialog through
 * onDismiss, and false shows an error under the PIN field. Owners also get a button to start a PIN
 * change, and every role sees the licence upgrade button.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.data.model.UserRole
import com.example.ui.theme.debtRed

@Composable
fun RoleSwitchDialog(
    currentRole: UserRole,
    onDismiss: () -> Unit,
    onSwitchRole: (UserRole, String?) -> Boolean,
    onChangePinStart: () -> Unit,
    onUpgradeSoftwareClick: () -> Unit
) {
    // These states are not keyed to currentRole. They take their starting values only when the
    // dialog first enters composition.
    var selectedRole by remember { mutableStateOf(currentRole) }
    var pin by remember { mutableStateOf("") }
    var showError by remember { mutableStateOf(false) }
    // Example: a non-owner picking OWNER needs a PIN. An owner re-selecting OWNER, or anyone
    // picking a non-owner role, does not.
    val needsPin = selectedRole == UserRole.OWNER && currentRole != UserRole.OWNER

    FormDialog(
        key = "role_switch",
        title = "Badilisha Nafasi ya Mtumiaji",
        confirmEnabled = true,
        confirmLabel = "Badilisha",
        onConfirm = {
            if (onSwitchRole(selectedRole, if (needsPin) pin.trim() else null)) {
                // onSwitchRole's Boolean decides the outcome. True closes the dialog. False keeps
                // it open and sets showError, so the red message and the field's error state
                // appear.
                onDismiss()
            } else {
                showError = true
            }
        },
        onDismiss = onDismiss
    ) {
        Text("Nafasi ya sasa: ${currentRole.title}", style = MaterialTheme.typography.labelMedium)
        // One selectable row per enum entry, with the whole row as the click target. Test tags use
        // the entry's ordinal, so reordering the enum changes the tags. Choosing a role also
        // clears any earlier PIN error.
        UserRole.entries.forEach { role ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(
                        selected = role == selectedRole,
                        role = Role.RadioButton,
                        onClick = {
                            selectedRole = role
                            showError = false
                        }
                    )
                    .testTag("choice_role_switch_role_${role.ordinal}")
            ) {
                // onClick is null because the row's selectable modifier already handles the click.
                RadioButton(selected = role == selectedRole, onClick = null)
                Column {
                    Text(role.title, fontWeight = FontWeight.Bold)
                    Text(role.description, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
        // The field appears only while needsPin is true. Its text persists if the user switches to
        // another role and back. Each keystroke clears the error.
        if (needsPin) {
            DialogField(
                value = pin,
                onValueChange = {
                    pin = it
                    showError = false
                },
                label = "PIN ya Mmiliki",
                tag = "input_role_switch_pin",
                keyboardType = KeyboardType.NumberPassword,
                isError = showError,
                visualTransformation = PasswordVisualTransformation()
            )
        }
        if (showError) {
            Text(
                "PIN si sahihi",
                color = debtRed,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.testTag("text_role_switch_error")
            )
        }
        // Only a current owner sees the PIN-change entry. What onChangePinStart does is left to
        // the caller.
        if (currentRole == UserRole.OWNER) {
            OutlinedButton(
                onClick = onChangePinStart,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("btn_role_switch_change_pin")
            ) { Text("Badilisha PIN ya Mmiliki") }
        }
        // Shown for every role, with no permission check here.
        OutlinedButton(
            onClick = onUpgradeSoftwareClick,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("btn_role_switch_upgrade")
        ) { Text("Boresha Leseni") }
    }
}
