package com.example.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.DeliveryDining
import androidx.compose.material.icons.filled.OutdoorGrill
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.R
import com.example.data.model.UserRole
import com.example.ui.theme.primaryAmber

// Top bar with the role switcher chip and a reports shortcut; not shown on the reports tab.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainTopBar(
    currentTabState: androidx.compose.runtime.MutableState<BitesTab>,
    showRoleDialogState: androidx.compose.runtime.MutableState<Boolean>,
    currentRoleState: androidx.compose.runtime.State<UserRole>
) {
    // Reading through the delegates subscribes this composable, so a change to the tab or role
    // recomposes the bar.
    val currentTab by currentTabState
    val currentRole by currentRoleState
    
    // On the reports tab nothing is drawn at all, not even an empty bar.
    if (currentTab != BitesTab.REPORTS) {
        // The role chip only sets the dialog flag to true. The dialog is shown and closed by
        // whatever reads that flag.
        TopAppBar(
            title = {
                Text(
                    text = stringResource(R.string.app_name),
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.ExtraBold,
                    color = Color.White
                )
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = primaryAmber,
                titleContentColor = Color.White
            ),
            actions = {
                // Top bar role switcher chip
                AssistChip(
                    onClick = { showRoleDialogState.value = true },
                    label = {
                        Text(
                            text = currentRole.shortLabel,
                            fontWeight = FontWeight.Bold,
                            color = Color.White
                        )
                    },
                    leadingIcon = {
                        Icon(
                            when (currentRole) {
                                // The when is an expression, so it must cover every UserRole.
                                // Adding a role will not compile until it gets an icon here. The
                                // icon has no contentDescription because the chip label already
                                // shows the role text.
                                UserRole.OWNER -> Icons.Default.Security
                                UserRole.SALES_AGENT -> Icons.Default.DeliveryDining
                                UserRole.PRODUCTION -> Icons.Default.OutdoorGrill
                            },
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = Color.White
                        )
                    },
                    colors = AssistChipDefaults.assistChipColors(
                        containerColor = Color.White.copy(alpha = 0.22f)
                    ),
                    border = null,
                    modifier = Modifier
                        .testTag("btn_switch_role_topbar")
                )
                
                // Quick "Reports" shortcut in the header for roles that can view reports
                if (currentRole.canViewReports) {
                    // Tapping this sets the tab to REPORTS, so this bar is removed on the next
                    // recomposition. The reports screen must give its own way back.
                    androidx.compose.material3.IconButton(
                        onClick = { currentTabState.value = BitesTab.REPORTS },
                        modifier = Modifier.testTag("btn_nav_reports")
                    ) {
                        Icon(
                            imageVector = Icons.Default.Analytics,
                            contentDescription = "Advanced Reports",
                            tint = Color.White
                        )
                    }
                }
            }
        )
    }
}
