/*
 * Renders a tappable "Multipantalla" badge: a rounded, translucent black box with a tinted border
 * holding a bold label and an arrow icon. The class reads only the celeste accent color itself. It
 * holds the player, the context, the coroutine scope and a group of caller-owned MutableState
 * holders so that it can pass all of them to enterSplitMode when the badge is clicked.
 */
package com.zalvatro.v2

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer
import com.zalvatro.v2.network.LiveTvChannel
import kotlinx.coroutines.CoroutineScope

/**
 * The holders are passed in rather than their values, so enterSplitMode can write into the same
 * state that the rest of the screen observes.
 */
class MultiScreenBadge(
    private val celeste: Color,
    private val context: Context,
    private val exoPlayer: ExoPlayer,
    private val coroutineScope: CoroutineScope,
    private val playingChannel: MutableState<LiveTvChannel?>,
    private val splitChannels: MutableState<List<LiveTvSplitChannel?>>,
    private val splitAudioIndex: MutableState<Int>,
    private val splitSelectedIndex: MutableState<Int>,
    private val splitShowingChannelList: MutableState<Boolean>,
    private val splitLayout: MutableState<LiveTvSplitLayout>,
    private val playerMode: MutableState<LiveTvPlayerMode>,
    private val isUiVisible: MutableState<Boolean>
) {

    @Composable
    fun Content(scope: AnimatedVisibilityScope) {
        // The clip comes before the background, so the 60% black fill is cut to the 8.dp rounded
        // shape. The border is given the same shape, so its outline follows the clipped corners.
        val badgeModifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(Color.Black.copy(alpha = 0.6f))
            .border(1.dp, celeste.copy(alpha = 0.4f), RoundedCornerShape(8.dp))
            .clickable {
                // The arguments are positional, so their order must match enterSplitMode's
                // parameter list. Swapping two holders of the same type, such as splitAudioIndex
                // and splitSelectedIndex, would still compile.
                enterSplitMode(
                    playingChannel,
                    exoPlayer,
                    context,
                    splitChannels,
                    splitAudioIndex,
                    splitSelectedIndex,
                    splitShowingChannelList,
                    splitLayout,
                    playerMode,
                    isUiVisible,
                    coroutineScope
                )
            }
        // The Box wraps its single Row, so the Row's 12.dp horizontal and 8.dp vertical padding
        // set the badge's inner margins.
        Box(modifier = badgeModifier, contentAlignment = Alignment.TopStart) {
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "Multipantalla",
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                // A fixed 6.dp gap separates the label from the arrow.
                Spacer(modifier = Modifier.width(6.dp))
                // Because contentDescription is null, accessibility services announce only the
                // label text. The celeste tint matches the arrow to the border color.
                Icon(
                    Icons.Default.ArrowForward,
                    contentDescription = null,
                    tint = celeste,
                    modifier = Modifier.size(16.dp)
                )
            }
        }
    }
}
