package com.zalvatro.v2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.TabPosition
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/**
 * Composable lambda singletons of LiveTvScreen.kt.
 */
public object ComposableSingletonsLiveTvScreenKt {
  /**
   * Back arrow icon.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.ArrowBack,
      contentDescription = "Atrás",
      tint = Color.White
    )
  }

  /**
   * Tab indicator that draws nothing.
   */
  internal val noIndicator: @Composable (@JvmSuppressWildcards List<TabPosition>) -> Unit = { it ->
  }

  /**
   * Close icon.
   */
  internal val closeIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "Cerrar",
      tint = Color.White
    )
  }

  /**
   * Back arrow icon.
   */
  internal val pickerBackIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.ArrowBack,
      contentDescription = "Atrás",
      tint = Color.White
    )
  }

  /**
   * Title of the exit confirmation dialog.
   */
  internal val exitDialogTitle: @Composable () -> Unit = {
    Text(
      text = "Confirmar salida",
      color = Color.White,
      fontWeight = FontWeight.Bold
    )
  }
}
