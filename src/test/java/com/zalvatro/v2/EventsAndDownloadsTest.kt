/*
 * UI tests for the events section and the downloads screen. Downloads are seeded through
 * Robolectric's shadow DownloadManager with a title and a forced status. The tests then delete
 * them one episode at a time, by season and all at once, and read the remaining titles back
 * through queryDownloads.
 */
package com.zalvatro.v2

import android.app.DownloadManager
import android.net.Uri
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventsAndDownloadsTest : AppTestBase() {
    @Test
    fun anEventsSecondLinkPlaysAndCancelCloses() {
        openSection("Eventos")
        waitFor("Gran Premio")
        // The match uses a substring because the event's node holds more text than its name.
        rule.onNodeWithText("Gran Premio", substring = true).performClick()
        waitFor("Opción 1")
        click("Cancelar")
        rule.waitUntil { !shown("Opción 1") }
        // After Cancelar, the test opens a different event and chooses its second link, which must
        // become the player's media.
        rule.onNodeWithText("Final de Copa", substring = true).performClick()
        click("Opción 2")
        rule.waitUntil { playingUrl().endsWith("/streams/final-2.ts") }
    }

    /**
     * A getter, so each use asks the current activity for the service.
     */
    private val manager get() = rule.activity.getSystemService(DownloadManager::class.java)!!

    private fun download(title: String, status: Int) {
        val id = manager.enqueue(DownloadManager.Request(Uri.parse("http://localhost:8080/streams/x.mp4")).setTitle(title))
        // The shadow request's status is what queries later report for this download.
        shadowOf(manager).getRequest(id).let { shadowOf(it).status = status }
    }

    /**
     * Runs once Compose is idle. The titles are sorted so the comparisons do not depend on query
     * order.
     */
    private fun titles() = rule.runOnIdle { queryDownloads(rule.activity).map { it.title }.sorted() }

    private fun deleteButtons() = rule.onAllNodesWithContentDescription("Borrar Cap")

    @Test
    fun downloadsAreListedDeletedAndCancelled() {
        download("El Viaje", DownloadManager.STATUS_RUNNING)
        download("La Casa del Lago T1 E1", DownloadManager.STATUS_SUCCESSFUL)
        download("La Casa del Lago T1 E2", DownloadManager.STATUS_SUCCESSFUL)
        download("La Casa del Lago T2 E1", DownloadManager.STATUS_SUCCESSFUL)
        download("Noche de Lluvia", DownloadManager.STATUS_SUCCESSFUL)
        openSection("Descargas")
        waitFor("La Casa del Lago T2 E1")
        // There is one Borrar Cap button per seeded download.
        assertEquals(5, deleteButtons().fetchSemanticsNodes().size)

        // The delete needs confirming: Cancelar keeps all five, and Borrar removes one
        // asynchronously, hence the wait.
        deleteButtons()[1].performClick()
        click("Cancelar")
        assertEquals(5, titles().size)
        deleteButtons()[1].performClick()
        click("Borrar")
        rule.waitUntil { titles().size == 4 }

        // Only El Viaje and T2 E1 remain afterwards. So the single delete took Noche de Lluvia,
        // and the first season button removed both T1 episodes.
        rule.onAllNodesWithContentDescription("Borrar Temp")[0].performClick()
        assertEquals(listOf("El Viaje", "La Casa del Lago T2 E1"), titles())

        click("Cancelar Todas")
        waitFor("¿Cancelar todas")
        // The second "Cancelar Todas" node is the confirm dialog's button. The first is the
        // screen's own. Only the running El Viaje goes, and the finished download stays.
        rule.onAllNodesWithText("Cancelar Todas")[1].performClick()
        assertEquals(listOf("La Casa del Lago T2 E1"), titles())
    }
}
