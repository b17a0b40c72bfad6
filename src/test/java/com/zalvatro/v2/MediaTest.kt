/*
 * Robolectric UI tests that drive the app through the Compose rule and helpers inherited from
 * AppTestBase, checking what is on screen and the state of the player that player() returns. The
 * playElViaje helper is a shared starting point: it plays one movie and waits for its stream
 * before any checks run. The other tests cover series, search and favourites, and each starts from
 * a section.
 */
package com.zalvatro.v2

import android.view.KeyEvent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pressKey
import androidx.media3.common.C
import com.zalvatro.v2.ui.screens.player.GlobalExoPlayerTracker
import com.zalvatro.v2.ui.screens.player.GlobalPlayerState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MediaTest : AppTestBase() {
    private fun playElViaje() {
        openSection("Películas")
        click("El Viaje")
        click("Reproducir")
        // Playback starts asynchronously, so this polls until the stream URL appears; reading the
        // player any earlier would race.
        rule.waitUntil { playingUrl().endsWith("/streams/el-viaje.mp4") }
    }

    @Test
    fun aMovieOfASectionPlaysWithItsSectionAsPlaylist() {
        playElViaje()
        // The playlist is the whole section, with ids p1 to p3, not just the chosen movie.
        assertEquals(listOf("p1", "p2", "p3"), GlobalPlayerState.currentPlaylist.map { it.id })
        // runOnIdle reads the player only after the UI has settled.
        rule.runOnIdle { assertEquals(3, player().mediaItemCount) }
    }

    /** A key of a TV remote, sent through the activity as the system sends it. */
    private fun remote(keyCode: Int) = rule.runOnIdle {
        rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }

    @Test
    fun playerControlsPlaySeekOptionsAndBack() {
        playElViaje()
        val player = player()
        rule.onNodeWithContentDescription("Pausa").performClick()
        rule.runOnIdle { assertFalse(player.playWhenReady) }
        rule.onNodeWithContentDescription("Reproducir").performClick()
        rule.runOnIdle { assertTrue(player.playWhenReady) }

        val bar = rule.onNodeWithContentDescription("Barra de progreso")
        // Right key input reaches the bar only once it has focus.
        bar.performSemanticsAction(SemanticsActions.RequestFocus)
        bar.performKeyInput { pressKey(Key.DirectionRight) }
        // One right press on the bar seeks from 0 to 10_000 ms, so each step is 10 s.
        rule.runOnIdle { assertEquals(10_000L, player.currentPosition) }

        rule.onNodeWithContentDescription("Audio y subtítulos").performClick()
        click("Sin subtítulos")
        // Once the option is gone the menu has closed, so the track selection has been applied.
        rule.waitUntil { !shown("Sin subtítulos") }
        rule.runOnIdle { assertTrue(C.TRACK_TYPE_TEXT in player.trackSelectionParameters.disabledTrackTypes) }

        rule.onNodeWithContentDescription("Video").performClick()
        // Clicking the video hides the controls, so the remote keys below go to the player screen.
        rule.onNodeWithContentDescription("Pausa").assertDoesNotExist()
        remote(KeyEvent.KEYCODE_DPAD_RIGHT)
        remote(KeyEvent.KEYCODE_DPAD_RIGHT)
        remote(KeyEvent.KEYCODE_DPAD_LEFT)
        // The position starts at 10 s from the bar: plus 10, plus 10, minus 10 gives 20_000 ms.
        rule.runOnIdle { assertEquals(20_000L, player.currentPosition) }
        remote(KeyEvent.KEYCODE_DPAD_CENTER)
        rule.runOnIdle { assertFalse(player.playWhenReady) }
        remote(KeyEvent.KEYCODE_DPAD_CENTER)
        rule.runOnIdle { assertTrue(player.playWhenReady) }
        // This shows the controls again so that "Atrás" can be clicked.
        rule.onNodeWithContentDescription("Video").performClick()
        rule.onNodeWithContentDescription("Atrás").performClick()
        waitFor("Reproducir")
        // Once the player screen is left, its player is no longer listed by the tracker.
        rule.runOnIdle { assertFalse(player in GlobalExoPlayerTracker.players) }
    }

    @Test
    fun aSeriesListsItsEpisodesPlaysOneAndListsThemAgainAfter() {
        openSection("Series")
        click("La Casa del Lago")
        click("La Casa del Lago T1 E2")
        rule.waitUntil { playingUrl().endsWith("/streams/s1e2.mp4") }
        // The series' episodes become the playlist, three of them.
        assertEquals(3, GlobalPlayerState.currentPlaylist.size)
        back()
        // Two backs, one from the player and one from the detail, lead back to the episode list.
        back()
        waitFor("La Casa del Lago T2 E1")
        assertTrue(shown("La Casa del Lago T1 E1") && shown("La Casa del Lago T1 E2"))
    }

    @Test
    fun searchShowsOnlyMatchesAndOpensOne() {
        openSection("Películas")
        waitFor("Noche de Lluvia")
        rule.onNode(hasSetTextAction()).performTextInput("viaje")
        // The query is lowercase while the titles say "Viaje", so the filter must ignore case.
        rule.waitUntil(10_000) { !shown("Noche de Lluvia") && shown("Viaje a la Luna") }
        assertTrue(shown("El Viaje"))
        click("Viaje a la Luna")
        waitFor("Reproducir")
    }

    @Test
    fun longPressedMovieIsListedInFavouritesAfterARestart() {
        openSection("Películas")
        waitFor("Noche de Lluvia")
        rule.onNodeWithText("Noche de Lluvia").performTouchInput { longClick() }
        // Recreating the activity checks that the favourite set by the long press outlives it.
        rule.activityRule.scenario.recreate()
        openSection("Favoritos")
        click("Noche de Lluvia")
        waitFor("Un misterio en la ciudad.")
        back()
        // From the section, "Volver" leads on to the screen that shows "Usuario" before home.
        rule.onNodeWithContentDescription("Volver").performClick()
        waitFor("Usuario")
        waitForHome()
    }
}
