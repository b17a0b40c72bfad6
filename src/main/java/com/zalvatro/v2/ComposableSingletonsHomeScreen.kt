package com.zalvatro.v2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/**
 * Composable lambda singletons of HomeScreen.kt.
 */
public object ComposableSingletonsHomeScreenKt {
  /**
   * Label of the cancel button.
   */
  internal val cancelLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Cancelar",
      color = Color.Gray,
      fontWeight = FontWeight.Bold
    )
  }

  /**
   * Title of the parental control dialog.
   */
  internal val parentalControlTitle: @Composable () -> Unit = {
    Text(
      text = "Control Parental",
      color = Color.White,
      fontWeight = FontWeight.Bold
    )
  }
}
