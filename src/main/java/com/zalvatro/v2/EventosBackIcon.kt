/*
 * A white back-arrow icon, built once as a top-level value.
 */
package com.zalvatro.v2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * AutoMirrored flips the arrow in right-to-left layouts.
 */
internal val eventosBackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Atrás",
        tint = Color.White
    )
}
