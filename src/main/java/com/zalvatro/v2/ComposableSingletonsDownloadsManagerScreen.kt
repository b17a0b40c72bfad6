/*
 * Defines composable content as top-level lambda values. Each one is created once, when the file's
 * values are initialized, so every use shares one instance. Some values call a no-argument
 * composable function, and others draw text or an icon directly. Values typed with a RowScope
 * receiver fit Row-scoped slots such as Material3 button content, and the rest take no receiver.
 */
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

internal val downloadsBackIcon: @Composable () -> Unit = {
    DownloadsBackIcon()
}

/**
 * The opaque ARGB value 0xFFFF5252 with bold weight marks this label and the delete label. The
 * same value tints both delete icons below.
 */
internal val cancelAllLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Cancelar Todas", color = Color(0xFFFF5252), fontWeight = FontWeight.Bold)
}

internal val deleteLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Borrar", color = Color(0xFFFF5252), fontWeight = FontWeight.Bold)
}

/**
 * White and regular weight, unlike the two red bold labels.
 */
internal val downloadsCancelLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Cancelar", color = Color.White)
}

internal val deleteDownloadTitle: @Composable () -> Unit = {
    DeleteDownloadTitle()
}

internal val activeDownloadsHeader: @Composable RowScope.() -> Unit = {
    ActiveDownloadsHeader()
}

internal val finishedDownloadsHeader: @Composable RowScope.() -> Unit = {
    FinishedDownloadsHeader()
}

internal val cancelAllTitle: @Composable () -> Unit = {
    CancelAllTitle()
}

internal val noDownloadsText: @Composable () -> Unit = {
    NoDownloadsText()
}

internal val activeDownloadIcon: @Composable () -> Unit = {
    ActiveDownloadIcon()
}

internal val finishedDownloadIcon: @Composable () -> Unit = {
    FinishedDownloadIcon()
}

internal val failedDownloadIcon: @Composable () -> Unit = {
    FailedDownloadIcon()
}

/**
 * Fixed at 20dp, and contentDescription gives accessibility services a label. The episode icon
 * below differs only in image and text.
 */
internal val deleteSeasonIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.DeleteSweep,
        contentDescription = "Borrar Temp",
        modifier = Modifier.size(20.dp),
        tint = Color(0xFFFF5252)
    )
}

internal val deleteEpisodeIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = "Borrar Cap",
        modifier = Modifier.size(20.dp),
        tint = Color(0xFFFF5252)
    )
}
