/*
 * Starts MainActivity, waits for the first screen and prints the whole semantics tree to standard
 * output.
 */
package com.zalvatro.v2

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's start here (build/start.sh): MainActivity in Robolectric, printing what its screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Waits up to 15 s for any node whose text contains "Usuario", the sign that the first
        // screen has loaded.
        rule.waitUntil(15_000) { rule.onAllNodesWithText("Usuario", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // Prints the merged tree with no depth limit, so every node appears.
        println(rule.onRoot(useUnmergedTree = false).printToString(maxDepth = Int.MAX_VALUE))
    }
}
