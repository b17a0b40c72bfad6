package com.zalvatro.v2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Each slot is a top-level val, so one lambda instance is shared across recompositions and callers
 * receiving it see an unchanged parameter.
 */
internal val lambda1: @Composable () -> Unit = {
    DownloadsManagerScreenLambda1()
}

/**
 * The RowScope receiver limits this to row-scoped slots, such as button content. 0xFFFF5252 keeps
 * alpha FF; without it an Int literal would be transparent.
 */
internal val lambda2: @Composable RowScope.() -> Unit = {
    Text(text = "Cancelar Todas", color = Color(0xFFFF5252), fontWeight = FontWeight.Bold)
}

internal val lambda3: @Composable RowScope.() -> Unit = {
    Text(text = "Borrar", color = Color(0xFFFF5252), fontWeight = FontWeight.Bold)
}

internal val lambda4: @Composable RowScope.() -> Unit = {
    Text(text = "Cancelar", color = Color.White)
}

internal val lambda5: @Composable () -> Unit = {
    DownloadsManagerScreenLambda5()
}

internal val lambda6: @Composable RowScope.() -> Unit = {
    DownloadsManagerScreenLambda6()
}

internal val lambda7: @Composable RowScope.() -> Unit = {
    DownloadsManagerScreenLambda7()
}

internal val lambda8: @Composable () -> Unit = {
    DownloadsManagerScreenLambda8()
}

internal val lambda9: @Composable () -> Unit = {
    DownloadsManagerScreenLambda9()
}

internal val lambda10: @Composable () -> Unit = {
    DownloadsManagerScreenLambda10()
}

internal val lambda11: @Composable () -> Unit = {
    DownloadsManagerScreenLambda11()
}

internal val lambda12: @Composable () -> Unit = {
    DownloadsManagerScreenLambda12()
}

/**
 * contentDescription is read by accessibility services; 20.dp fixes the icon size regardless of
 * container.
 */
internal val lambda13: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.DeleteSweep,
        contentDescription = "Borrar Temp",
        modifier = Modifier.size(20.dp),
        tint = Color(0xFFFF5252)
    )
}

internal val lambda14: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = "Borrar Cap",
        modifier = Modifier.size(20.dp),
        tint = Color(0xFFFF5252)
    )
}
