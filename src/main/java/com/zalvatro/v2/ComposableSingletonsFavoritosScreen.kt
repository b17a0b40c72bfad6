package com.zalvatro.v2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Composable lambda singletons of FavoritosScreen.kt.
 */
public object ComposableSingletonsFavoritosScreenKt {
  /**
   * Back arrow icon.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.ArrowBack,
      contentDescription = "Volver",
      tint = Color.White
    )
  }

  /**
   * Back arrow icon.
   */
  internal val emptyListBackIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.ArrowBack,
      contentDescription = "Volver",
      tint = Color.White
    )
  }
}
