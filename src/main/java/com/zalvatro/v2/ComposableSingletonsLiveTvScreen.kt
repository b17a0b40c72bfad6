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
  internal val lambda_1: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.ArrowBack,
      contentDescription = "Atrás",
      tint = Color.White
    )
  }

  /**
   * Tab indicator that draws nothing.
   */
  internal val lambda_2: @Composable (@JvmSuppressWildcards List<TabPosition>) -> Unit = { it ->
  }

  /**
   * Close icon.
   */
  internal val lambda_3: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "Cerrar",
      tint = Color.White
    )
  }

  /**
   * Back arrow icon.
   */
  internal val lambda_4: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.ArrowBack,
      contentDescription = "Atrás",
      tint = Color.White
    )
  }

  /**
   * Title of the exit confirmation dialog.
   */
  internal val lambda_5: @Composable () -> Unit = {
    Text(
      text = "Confirmar salida",
      color = Color.White,
      fontWeight = FontWeight.Bold
    )
  }
}
