/*
 * UI tests for the live TV section. They pick channels, tabs and favourites, and they use split
 * mode with two players. Stream URLs and volumes are read from the ExoPlayer instances collected
 * by GlobalExoPlayerTracker. Leaving the section goes through a confirmation dialog, and
 * leaveLiveTv waits for home to load again.
 */
package com.zalvatro.v2

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.semantics.SemanticsActions
import com.zalvatro.v2.ui.screens.player.GlobalExoPlayerTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class LiveTvTest : AppTestBase() {
    private fun openLiveTv() {
        openSection("TV en Vivo")
        waitFor("Noticias 24")
    }

    /**
     * Back from live TV asks first, and Sí is needed to reach home.
     */
    private fun leaveLiveTv() {
        back()
        waitFor("Confirmar salida")
        click("Sí")
        waitForHome()
    }

    @Test
    fun choosingAChannelPlaysItsStream() {
        openLiveTv()
        click("Gol TV")
        rule.waitUntil { playingUrl().endsWith("/streams/goltv.ts") }
    }

    @Test
    fun longPressKeepsAFavouriteForTheNextVisit() {
        openLiveTv()
        // A long press marks the channel as a favourite, which shows a Favorito icon that must
        // survive leaving and reopening.
        rule.onNodeWithText("Info Hoy").performTouchInput { longClick() }
        rule.onNodeWithContentDescription("Favorito").assertExists()
        leaveLiveTv()
        openLiveTv()
        rule.onNodeWithContentDescription("Favorito").assertExists()
        click("Favoritos")
        rule.waitUntil { !shown("Noticias 24") }
        assertTrue(shown("Info Hoy"))
        // The favourites are stored in the live_tv preferences under favs, and the channel name
        // must appear in that string.
        val saved = rule.activity.getSharedPreferences("live_tv", 0).getString("favs", "")!!
        assertTrue(saved.contains("Info Hoy"))
    }

    @Test
    fun aTabShowsOnlyItsCategory() {
        openLiveTv()
        // The Deportes tab hides Noticias 24 and keeps both sports channels.
        click("Deportes")
        rule.waitUntil { !shown("Noticias 24") }
        assertTrue(shown("Gol TV") && shown("Deportes Plus"))
    }

    @Test
    fun backAsksBeforeLeaving() {
        openLiveTv()
        back()
        waitFor("Confirmar salida")
        // No closes the dialog and leaves the channel list in place.
        click("No")
        rule.waitUntil { !shown("Confirmar salida") }
        assertTrue(shown("Noticias 24"))
        leaveLiveTv()
    }

    @Test
    fun splitModeFillsAScreenAndMovesTheSound() {
        openLiveTv()
        click("Noticias 24")
        back()
        // After a channel has started, back exposes Multipantalla. Choosing Gol TV for Pantalla 2
        // creates a second tracked player.
        click("Multipantalla")
        waitFor("Pantalla 2")
        click("Gol TV")
        rule.waitUntil { GlobalExoPlayerTracker.players.size == 2 }
        val main = GlobalExoPlayerTracker.players[0]
        val second = GlobalExoPlayerTracker.players[1]
        rule.runOnIdle {
            assertTrue(second.currentMediaItem?.localConfiguration?.uri.toString().endsWith("goltv.ts"))
            // The first player keeps the sound and the second starts muted.
            assertEquals(listOf(1f, 0f), listOf(main.volume, second.volume))
        }
        // Clicking a pane gives it the sound and mutes the other. Focusing Pantalla 1 and pressing
        // the centre key does the same from a remote.
        rule.onNodeWithContentDescription("Pantalla 2").performClick()
        rule.runOnIdle { assertEquals(listOf(0f, 1f), listOf(main.volume, second.volume)) }
        rule.onNodeWithContentDescription("Pantalla 1").performSemanticsAction(SemanticsActions.RequestFocus)
        rule.onNodeWithContentDescription("Pantalla 1").performKeyInput { pressKey(Key.DirectionCenter) }
        rule.runOnIdle { assertEquals(listOf(1f, 0f), listOf(main.volume, second.volume)) }
        // Cerrar drops the second player from the tracker and removes the pane labels.
        rule.onNodeWithContentDescription("Cerrar").performClick()
        rule.runOnIdle { assertFalse(second in GlobalExoPlayerTracker.players) }
        rule.onNodeWithContentDescription("Pantalla 1").assertDoesNotExist()
    }
}
