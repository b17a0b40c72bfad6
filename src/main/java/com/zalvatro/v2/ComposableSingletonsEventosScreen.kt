/*
 * Holds composable lambdas as object fields, so each is built once on first access and then
 * reused; the exit label draws bold black text.
 */
package com.zalvatro.v2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/**
 * Composable lambda singletons of EventosScreen.kt.
 */
public object ComposableSingletonsEventosScreenKt {
  /**
   * Set by a single eventIconContent() call at object initialization, so every caller shares one
   * lambda instance.
   */
  internal val eventIcon: @Composable () -> Unit = eventIconContent()

  internal val linkIcon: @Composable () -> Unit = linkIconContent()

  /**
   * The RowScope receiver means callers must invoke it inside a row-based slot, such as a button's
   * content.
   */
  internal val closeLabel: @Composable RowScope.() -> Unit = closeLabelContent()

  /**
   * Label of the exit button.
   */
  internal val exitLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Salir",
      color = Color.Black,
      fontWeight = FontWeight.Bold
    )
  }
}
