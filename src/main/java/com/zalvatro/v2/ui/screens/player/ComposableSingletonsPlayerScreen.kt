package com.zalvatro.v2.ui.screens.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Icono blanco de "Atrás" usado en la pantalla del reproductor
internal val backIconContent: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowBack, "Atrás", tint = Color.White)
}
