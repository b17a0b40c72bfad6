/*
 * Holds a shared ExoPlayer list; killAll stops each player, clears its media and detaches its
 * video surface.
 */
package com.zalvatro.v2.ui.screens.player

import androidx.media3.exoplayer.ExoPlayer

object GlobalExoPlayerTracker {
    val players = mutableListOf<ExoPlayer>()

    fun register(player: ExoPlayer) {
        if (!players.contains(player)) players.add(player)
    }

    fun killAll() {
        for (i in 0 until players.size) {
            // A per-player try keeps one failing player from blocking the rest.
            try {
                val p = players[i]
                p.stop()
                p.clearMediaItems()
                p.clearVideoSurface()
                // NOTA: No llamamos a p.release() aquí.
            } catch (e: Exception) {}
        }
    }
}
