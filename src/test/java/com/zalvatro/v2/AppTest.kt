/*
 * Robolectric UI tests that start MainActivity and drive it through the AppTestBase helpers: each
 * test waits for a text, acts on it and then checks what the screen shows or the activity's state.
 * The tests cover opening home sections, the landscape row, the exit prompt, the message badge,
 * the footer and the parental PIN dialog. Most tests end with waitForHome so that the home
 * screen's loads have answered before the test finishes.
 */
package com.zalvatro.v2

import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.zalvatro.v2.network.CheckLinkResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AppTest : AppTestBase() {
    @Test
    fun homeShowsTheSectionsAndOpensThem() {
        waitFor("TV en Vivo")
        rule.onNodeWithText("Películas").assertExists()
        openSection("Películas")
        waitFor("El Viaje")
        back()
        waitFor("Usuario: demo")
        waitForHome()
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    fun landscapeRowSelectsBeforeOpeningAndRestoresTheSelection() {
        waitForHome()
        // After scrolling the row to its end at Mensajes, Descargas has no node in this landscape
        // layout.
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Mensajes"))
        rule.onNodeWithText("Descargas").assertDoesNotExist()
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Películas"))
        // The first click only selects the item. The second click opens it, which is why El Viaje
        // must still be absent between the two clicks.
        click("Películas")
        assertFalse(shown("El Viaje"))
        click("Películas")
        waitFor("El Viaje")
        back()
        waitFor("Películas")
        // Focus returns to the item after back, so the assertion is retried until it passes
        // instead of being checked once.
        rule.waitUntil { runCatching { rule.onNodeWithText("Películas").assertIsFocused() }.isSuccess }
    }

    @Test
    fun exitAsksAndClosesTheApp() {
        waitForHome()
        // Back on the home screen brings up the exit prompt. Its Salir button finishes the
        // activity, and that is checked once the UI is idle.
        back()
        click("Salir")
        rule.runOnIdle { assertTrue(rule.activity.isFinishing) }
    }

    @Test
    fun messagesBadgeShowsTheUnreadCount() {
        openSection("Mensajes")
        // The timeout of 10 seconds matches waitFor. The test passes as soon as any node's whole
        // text is "3".
        rule.waitUntil(10_000) { rule.onAllNodesWithText("3").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun footerShowsDaysLeftThenTheCredentials() {
        waitFor(" días")
        // Moving the test clock forward 16 seconds lets the footer switch from the days-left text
        // to the account's credentials.
        rule.mainClock.advanceTimeBy(16_000)
        waitFor("Pass: demo123")
        waitForHome()
    }

    @Test
    fun footerSaysVencidoForAPastDate() {
        // Replaces the activity's content with a bare HomeScreen whose response carries the past
        // date 2000-01-01, so the days left come out as Vencido.
        rule.activityRule.scenario.onActivity {
            it.setContent {
                HomeScreen(
                    CheckLinkResponse("demo", "x", null, "2000-01-01"), columns = 4,
                    listState = rememberLazyListState(), gridState = rememberLazyGridState(),
                    onIndexChange = {}, onSectionClick = {}
                )
            }
        }
        waitFor("Restan: Vencido")
        waitForHome()
    }

    /**
     * Only digits inside the dialog are pressed, so a matching text elsewhere on screen is never
     * clicked.
     */
    private fun key(digit: String) = rule.onNode(hasText(digit) and hasAnyAncestor(isDialog())).performClick()

    @Test
    fun pinOpensTheSectionOnlyWithTheAccountsPin() {
        openSection("Adultos")
        waitFor("Control Parental")
        // A wrong four-digit PIN of 0000 leaves 3 attempts. Entering 1234 afterwards opens the
        // section.
        repeat(4) { key("0") }
        waitFor("Intentos restantes: 3")
        "1234".forEach { key(it.toString()) }
        waitFor("Medianoche")
    }

    @Test
    fun fourWrongPinsOrCancelCloseTheDialog() {
        openSection("Adultos")
        waitFor("Control Parental")
        click("Cancelar")
        rule.waitUntil { !shown("Control Parental") }
        openSection("Adultos")
        // Sixteen presses make four wrong four-digit PINs, which closes the dialog without opening
        // the section.
        repeat(16) { key("9") }
        rule.waitUntil { !shown("Control Parental") }
        assertFalse(shown("Medianoche"))
    }
}
