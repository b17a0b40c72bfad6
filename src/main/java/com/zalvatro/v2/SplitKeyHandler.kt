/*
 * A key listener for the split-screen pane at position idx. On a confirm key press, it passes idx
 * to updateSplitAudio and marks that pane as selected.
 */
package com.zalvatro.v2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class SplitKeyHandler(
    private val idx: Int,
    private val splitAudioIndex: MutableState<Int>,
    private val splitChannels: MutableState<List<LiveTvSplitChannel?>>,
    private val splitSelectedIndex: MutableState<Int>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type == KeyEventType.KeyDown) {
            // Only a key-down of the centre key, Enter or numpad Enter is consumed. Returning true
            // stops that event from reaching other handlers.
            return if (event.key == Key.DirectionCenter || event.key == Key.Enter || event.key == Key.NumPadEnter) {
                updateSplitAudio(splitAudioIndex, splitChannels, idx)
                splitSelectedIndex.value = idx
                true
            } else false
        }
        // Key-up and all other event types are left unconsumed, so a confirm key's release passes
        // on to other handlers.
        return false
    }
}
