package com.zalvatro.v2

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.media3.exoplayer.ExoPlayer
import com.zalvatro.v2.ui.screens.player.GlobalExoPlayerTracker
import org.junit.Rule

/** MainActivity against the stub server (build/test.sh starts it). */
abstract class AppTestBase {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    fun waitFor(text: String) = rule.waitUntil(10_000) { shown(text) }

    fun click(text: String) {
        waitFor(text)
        rule.onNodeWithText(text).performClick()
    }

    /** Opens a section of the home screen's grid. */
    fun openSection(name: String) {
        rule.waitUntil(10_000) { rule.onAllNodes(hasScrollToIndexAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(name))
        click(name)
    }

    fun back() = rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    fun player(): ExoPlayer = rule.runOnIdle { GlobalExoPlayerTracker.players.last() }

    fun playingUrl(): String = rule.runOnIdle { player().currentMediaItem?.localConfiguration?.uri.toString() }
}
