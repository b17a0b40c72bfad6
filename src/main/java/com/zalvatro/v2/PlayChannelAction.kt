/*
 * A click handler, usable as a plain () -> Unit, that starts one channel playing and hides the
 * overlay UI.
 */
package com.zalvatro.v2

import androidx.compose.runtime.MutableState
import com.zalvatro.v2.network.LiveTvChannel

class PlayChannelAction(
    private val channel: LiveTvChannel,
    private val playingChannel: MutableState<LiveTvChannel?>,
    private val isUiVisible: MutableState<Boolean>,
    private val interactionTrigger: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        playingChannel.value = channel
        isUiVisible.value = false
        // An increment always changes the value, which notifies observers even when the same
        // channel is picked again.
        interactionTrigger.value++
    }
}
