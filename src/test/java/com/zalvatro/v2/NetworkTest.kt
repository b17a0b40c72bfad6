/*
 * Calls each API endpoint once inside runBlocking and checks that fields the stub server returns
 * land in the model classes.
 */
package com.zalvatro.v2

import com.zalvatro.v2.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The server's answers read into the models, through RetrofitClient against the stub server. */
class NetworkTest {
    private val api = RetrofitClient.api

    @Test
    fun responsesParseIntoTheModels() = runBlocking {
        assertEquals("2099-12-31", api.checkLink().fecha_vencimiento)
        val sections = api.getSections().sections
        assertEquals("1", sections.first { it.type == "peliculas" && it.name == "Adultos" }.pin)
        // Logo URLs come back absolute, prefixed by the base URL without its trailing slash.
        assertTrue(sections.first().logo_url!!.startsWith(RetrofitClient.baseUrl.trimEnd('/')))
        assertEquals(3, api.getUnreadCount().unread)
        assertEquals(listOf(1, 1, 2), api.getSeriesItems("s1").map { it.temporada })
        // The stub has two events, with 2 and 1 links in that order.
        assertEquals(listOf(2, 1), api.getEvents().map { it.links.size })
        assertEquals(setOf("Noticias", "Deportes", "Cine"), api.getChannels().map { it.categoria }.toSet())
    }
}
