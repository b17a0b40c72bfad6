/*
 * Adds the channel to the favorites or removes it from them, stores the whole resulting set as
 * JSON under "favs", and then bumps a counter that observers watch.
 */
package com.zalvatro.v2

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.google.gson.Gson
import com.zalvatro.v2.network.LiveTvChannel

class ToggleFavoriteAction(
    private val channel: LiveTvChannel,
    private val liveFavsPrefs: SharedPreferences,
    private val gson: Gson,
    private val favoriteChannels: MutableState<Set<LiveTvChannel>>,
    private val interactionTrigger: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // Membership is tested by nombre rather than by equality, so every entry that shares the
        // name is removed, even a copy that differs in other fields.
        val newSet = if (favoriteChannels.value.any { it.nombre == channel.nombre }) {
            favoriteChannels.value.filterNot { it.nombre == channel.nombre }.toSet()
        } else {
            favoriteChannels.value + channel
        }
        favoriteChannels.value = newSet
        // The state is assigned first, so the UI updates at once. Then apply() writes the
        // preferences in the background.
        liveFavsPrefs.edit().putString("favs", gson.toJson(newSet)).apply()
        interactionTrigger.value++
    }
}
