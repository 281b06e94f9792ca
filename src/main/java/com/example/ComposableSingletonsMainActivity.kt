/*
 * Holds the app's top-level composable content. appContent wraps activationGate in the app theme.
 * activationGate reads the activation flag from LicenseManager once into remembered state. When
 * the activation screen calls back, that state flips and recomposition swaps in the main screen.
 */
package com.example

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel

import com.example.ui.BitesViewModel
import com.example.ui.MainScreen
import com.example.ui.screens.ActivationScreen
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.util.LicenseManager

internal object ComposableSingletonsMainActivityKt {
    // Shows the main screen once the app is activated, otherwise the activation screen
    internal val activationGate: @Composable () -> Unit = {
        val context: Context = LocalContext.current
        var isActivated by remember { mutableStateOf(LicenseManager.isActivated(context)) }

        if (isActivated) {
            // The view model is requested only in the activated branch, so it is not created while
            // the activation screen shows.
            val viewModel: BitesViewModel = viewModel()
            MainScreen(viewModel)
        } else {
            // The callback changes only this in-memory state. LicenseManager is consulted only on
            // first composition, because remember keeps the initial value.
            ActivationScreen({ isActivated = true })
        }
    }

    internal val appContent: @Composable () -> Unit = {
        MyApplicationTheme(content = activationGate)
    }
}
