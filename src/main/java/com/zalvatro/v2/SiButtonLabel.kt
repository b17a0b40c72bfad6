/*
 * Draws the white "Sí" label of a button and makes it bold while the button has focus.
 */
package com.zalvatro.v2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

class SiButtonLabel(
    private val isFocused: State<Boolean>
) {
    @Composable
    fun Content(scope: RowScope) {
        // Because isFocused.value is read here, this label recomposes each time the focus changes.
        Text(
            "Sí",
            color = Color.White,
            fontWeight = if (isFocused.value) FontWeight.Bold else FontWeight.Normal
        )
    }
}
