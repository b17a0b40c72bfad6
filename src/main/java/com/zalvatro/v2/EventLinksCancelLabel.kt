/*
 * A white text label with a RowScope receiver, built once as a top-level value.
 */
package com.zalvatro.v2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val eventLinksCancelLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Cancelar", color = Color.White)
}
