/*
 * Declares four shared colours and a light Material 3 theme. The theme uses primaryAmber as
 * primary with white on it and debtRed as the error colour; every other role keeps the
 * lightColorScheme defaults.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val primaryAmber = Color(0xFFFF8F00)
val debtRed = Color(0xFFC62828)
val profitGreen = Color(0xFF2E7D32)
val profitGreenContainer = Color(0xFFE8F5E9)

@Composable
fun MyApplicationTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(primary = primaryAmber, onPrimary = Color.White, error = debtRed),
        content = content
    )
}
