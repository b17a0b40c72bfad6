/*
 * Holds one shared, mutable playlist of MovieItem entries, initially empty.
 */
package com.zalvatro.v2.ui.screens.player

import com.zalvatro.v2.network.MovieItem

object GlobalPlayerState {
    var currentPlaylist: List<MovieItem> = emptyList()
}
