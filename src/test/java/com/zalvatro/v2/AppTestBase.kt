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

    /**
     * Waits until the home screen's loads have answered: its grid shows and its days left are worked out. Under the
     * compose rule their answers run on OkHttp's (or the NTP query's) thread: amid a dialog they compose it there
     * ((a) in pom.xml's surefire comment); as a test ends, Robolectric's reset drops the call that applies their
     * writes, and Compose never gets idle again in that JVM ((b)).
     */
    fun waitForHome() = rule.waitUntil(10_000) {
        rule.onAllNodes(hasScrollToIndexAction()).fetchSemanticsNodes().isNotEmpty() && !shown("Calculando")
    }

    /** Opens a section of the home screen's grid. */
    fun openSection(name: String) {
        waitForHome()
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(name))
        click(name)
    }

    fun back() = rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    fun player(): ExoPlayer = rule.runOnIdle { GlobalExoPlayerTracker.players.last() }

    fun playingUrl(): String = rule.runOnIdle { player().currentMediaItem?.localConfiguration?.uri.toString() }
}
