@file:Suppress("UNCHECKED_CAST")

package com.zalvatro.v2

import android.content.Context
import android.content.SharedPreferences
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.google.gson.Gson
import com.zalvatro.v2.network.LiveTvChannel
import com.zalvatro.v2.network.RetrofitClient
import com.zalvatro.v2.ui.screens.player.GlobalExoPlayerTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** How many screens split mode shows, two per row. */
enum class LiveTvSplitLayout(val slots: Int) {
    DOS(2), CUATRO(4)
}

/** A channel playing in one screen of split mode, with its own player. */
data class LiveTvSplitChannel(val channel: LiveTvChannel, val player: ExoPlayer)

/** The playing channel keeps the first screen; the channel list opens to fill the second. */
@Suppress("UNUSED_PARAMETER")
fun enterSplitMode(
    playingChannel: MutableState<LiveTvChannel?>,
    exoPlayer: ExoPlayer,
    context: Context,
    splitChannels: MutableState<List<LiveTvSplitChannel?>>,
    splitAudioIndex: MutableState<Int>,
    splitSelectedIndex: MutableState<Int>,
    splitShowingChannelList: MutableState<Boolean>,
    splitLayout: MutableState<LiveTvSplitLayout>,
    playerMode: MutableState<LiveTvPlayerMode>,
    isUiVisible: MutableState<Boolean>,
    coroutineScope: CoroutineScope
) {
    val channel = playingChannel.value ?: return
    splitChannels.value = List(splitLayout.value.slots) { if (it == 0) LiveTvSplitChannel(channel, exoPlayer) else null }
    updateSplitAudio(splitAudioIndex, splitChannels, 0)
    splitSelectedIndex.value = 1
    splitShowingChannelList.value = true
    isUiVisible.value = false
    playerMode.value = LiveTvPlayerMode.SPLIT
}

/** The sound goes to screen [idx]; the others are muted. */
fun updateSplitAudio(splitAudioIndex: MutableState<Int>, splitChannels: MutableState<List<LiveTvSplitChannel?>>, idx: Int) {
    splitAudioIndex.value = idx
    splitChannels.value.forEachIndexed { i, slot -> slot?.player?.volume = if (i == idx) 1f else 0f }
}

private fun releaseSplitPlayers(slots: List<LiveTvSplitChannel?>, mainPlayer: ExoPlayer) {
    slots.filterNotNull().filter { it.player !== mainPlayer }.forEach {
        GlobalExoPlayerTracker.players.remove(it.player)
        it.player.release()
    }
}

private fun playUrl(player: ExoPlayer, url: String) {
    if (player.currentMediaItem?.localConfiguration?.uri?.toString() != url || player.playbackState == Player.STATE_IDLE) {
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
    }
    player.play()
}

private fun loadFavorites(prefs: SharedPreferences, gson: Gson): Set<LiveTvChannel> =
    prefs.getString("favs", null)?.let { gson.fromJson(it, Array<LiveTvChannel>::class.java)?.toSet() } ?: emptySet()

/** The tabs of the channel list. */
object LiveTvTabs {
    @JvmStatic
    fun onIndexSelected(
        index: Int,
        selectedTab: MutableState<Int>,
        interactionTrigger: MutableState<Int>,
        isUiVisible: MutableState<Boolean>
    ): Unit? {
        selectedTab.value = index
        isUiVisible.value = true
        interactionTrigger.value++
        return Unit
    }
}

/** The channel list of split mode: a chosen channel plays in the selected screen. */
object SplitChannelPicker {
    @JvmStatic
    fun buildLazyList(
        items: List<LiveTvChannel>,
        splitChannels: MutableState<List<LiveTvSplitChannel?>>,
        focusRequester: FocusRequester,
        celeste: Long,
        context: Context,
        coroutineScope: CoroutineScope,
        splitSelectedIndex: MutableState<Int>,
        splitShowingChannelList: MutableState<Boolean>,
        splitAudioIndex: MutableState<Int>,
        scope: LazyListScope
    ): Unit? {
        scope.itemsIndexed(items, key = { _, channel -> channel.nombre }) { index, channel ->
            Text(
                channel.nombre,
                color = Color(celeste.toULong()),
                fontSize = 18.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .then(if (index == 0) Modifier.focusRequester(focusRequester) else Modifier)
                    .clickable {
                        val slot = splitSelectedIndex.value
                        val slots = splitChannels.value.toMutableList()
                        val player = slots.getOrNull(slot)?.player
                            ?: ExoPlayer.Builder(context).build().also { GlobalExoPlayerTracker.register(it) }
                        slots[slot] = LiveTvSplitChannel(channel, player)
                        splitChannels.value = slots
                        playUrl(player, channel.url)
                        updateSplitAudio(splitAudioIndex, splitChannels, splitAudioIndex.value)
                        splitShowingChannelList.value = false
                    }
                    .padding(12.dp)
            )
        }
        coroutineScope.launch {
            delay(100)
            try {
                focusRequester.requestFocus()
            } catch (e: IllegalStateException) {
                // La lista aún no está en pantalla.
            }
        }
        return Unit
    }
}

/** The channel list: a click plays the channel, a long press marks it as favourite. */
@OptIn(ExperimentalFoundationApi::class)
fun buildChannelList(
    items: List<LiveTvChannel>,
    playingChannel: MutableState<LiveTvChannel?>,
    celeste: Long,
    isUiVisible: MutableState<Boolean>,
    liveFavsPrefs: SharedPreferences,
    gson: Gson,
    favoriteChannels: MutableState<Set<LiveTvChannel>>,
    interactionTrigger: MutableState<Int>,
    focusedChannel: MutableState<LiveTvChannel?>,
    scope: LazyListScope
): Unit? {
    val color = Color(celeste.toULong())
    scope.items(items, key = { it.nombre }) { channel ->
        val isPlaying = playingChannel.value?.nombre == channel.nombre
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { if (it.isFocused) focusedChannel.value = channel }
                .combinedClickable(
                    onClick = PlayChannelAction(channel, playingChannel, isUiVisible, interactionTrigger),
                    onLongClick = ToggleFavoriteAction(channel, liveFavsPrefs, gson, favoriteChannels, interactionTrigger)
                )
                .background(if (isPlaying) color.copy(alpha = 0.3f) else Color.Transparent)
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(channel.nombre, color = if (isPlaying) color else Color.White, fontSize = 18.sp)
            if (favoriteChannels.value.any { it.nombre == channel.nombre }) {
                Icon(Icons.Default.Star, contentDescription = "Favorito", tint = Color.Yellow)
            }
        }
    }
    return Unit
}

@Composable
fun LiveTvScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val celeste = Color(0xFF00E5FF)
    val gson = remember { Gson() }
    val prefs = remember { context.getSharedPreferences("live_tv", Context.MODE_PRIVATE) }
    val channels = remember { mutableStateOf<List<LiveTvChannel>>(emptyList()) }
    val favoriteChannels = remember { mutableStateOf(loadFavorites(prefs, gson)) }
    val selectedTab = remember { mutableStateOf(0) }
    val playingChannel = remember { mutableStateOf<LiveTvChannel?>(null) }
    val focusedChannel = remember { mutableStateOf<LiveTvChannel?>(null) }
    val isUiVisible = remember { mutableStateOf(true) }
    val interactionTrigger = remember { mutableStateOf(0) }
    val playerMode = remember { mutableStateOf(LiveTvPlayerMode.NORMAL) }
    val splitChannels = remember { mutableStateOf<List<LiveTvSplitChannel?>>(emptyList()) }
    val splitAudioIndex = remember { mutableStateOf(0) }
    val splitSelectedIndex = remember { mutableStateOf(0) }
    val splitShowingChannelList = remember { mutableStateOf(false) }
    val splitLayout = remember { mutableStateOf(LiveTvSplitLayout.CUATRO) }
    val showExitDialog = remember { mutableStateOf(false) }
    val pickerFocus = remember { FocusRequester() }
    val exoPlayer = remember { ExoPlayer.Builder(context).build().also { GlobalExoPlayerTracker.register(it) } }

    val exitSplitMode = {
        releaseSplitPlayers(splitChannels.value, exoPlayer)
        splitChannels.value.firstOrNull()?.let { playingChannel.value = it.channel }
        splitChannels.value = emptyList()
        splitShowingChannelList.value = false
        exoPlayer.volume = 1f
        playerMode.value = LiveTvPlayerMode.NORMAL
    }
    DisposableEffect(exoPlayer) {
        onDispose {
            releaseSplitPlayers(splitChannels.value, exoPlayer)
            GlobalExoPlayerTracker.players.remove(exoPlayer)
            exoPlayer.release()
        }
    }
    LaunchedEffect(Unit) {
        channels.value = try { RetrofitClient.api.getChannels() } catch (e: Exception) { emptyList() }
    }
    LaunchedEffect(interactionTrigger.value) {
        playingChannel.value?.let { if (playerMode.value == LiveTvPlayerMode.NORMAL) playUrl(exoPlayer, it.url) }
    }
    BackHandler {
        when {
            playerMode.value == LiveTvPlayerMode.SPLIT -> exitSplitMode()
            !isUiVisible.value -> isUiVisible.value = true
            else -> showExitDialog.value = true
        }
    }

    val categories = listOf("Todos", "Favoritos") + channels.value.map { it.categoria }.distinct()
    val shown = when (selectedTab.value) {
        0 -> channels.value
        1 -> channels.value.filter { channel -> favoriteChannels.value.any { it.nombre == channel.nombre } }
        else -> channels.value.filter { it.categoria == categories.getOrNull(selectedTab.value) }
    }
    val onTabSelected = remember { StateActionHandler(0, selectedTab, interactionTrigger, isUiVisible) as (Int) -> Unit }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        if (playerMode.value == LiveTvPlayerMode.SPLIT) {
            Column(modifier = Modifier.fillMaxSize()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = exitSplitMode, content = ComposableSingletonsLiveTvScreenKt.closeIcon)
                    Text("Multipantalla", color = Color.White, fontWeight = FontWeight.Bold)
                    TextButton(onClick = {
                        val layout = if (splitLayout.value == LiveTvSplitLayout.CUATRO) LiveTvSplitLayout.DOS else LiveTvSplitLayout.CUATRO
                        releaseSplitPlayers(splitChannels.value.drop(layout.slots), exoPlayer)
                        splitChannels.value = List(layout.slots) { splitChannels.value.getOrNull(it) }
                        splitLayout.value = layout
                        if (splitAudioIndex.value >= layout.slots) updateSplitAudio(splitAudioIndex, splitChannels, 0)
                        if (splitSelectedIndex.value >= layout.slots) splitSelectedIndex.value = 0
                    }) {
                        Text(if (splitLayout.value == LiveTvSplitLayout.CUATRO) "2 pantallas" else "4 pantallas", color = celeste)
                    }
                }
                splitChannels.value.indices.chunked(2).forEach { row ->
                    Row(modifier = Modifier.fillMaxWidth().weight(1f)) {
                        row.forEach { idx -> SplitSlot(idx, celeste, splitChannels, splitAudioIndex, splitSelectedIndex, splitShowingChannelList, Modifier.weight(1f)) }
                    }
                }
            }
            if (splitShowingChannelList.value) {
                Column(modifier = Modifier.fillMaxHeight().fillMaxWidth(0.5f).background(Color.Black.copy(alpha = 0.9f))) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        IconButton(onClick = { splitShowingChannelList.value = false }, content = ComposableSingletonsLiveTvScreenKt.pickerBackIcon)
                        Text("Pantalla ${splitSelectedIndex.value + 1}", color = Color.White)
                    }
                    LazyColumn(
                        content = LiveTvLazyListBuilder(
                            channels.value, splitChannels, pickerFocus, celeste.value.toLong(), context, scope,
                            splitSelectedIndex, splitShowingChannelList, splitAudioIndex
                        ) as LazyListScope.() -> Unit
                    )
                }
            }
        } else {
            AndroidView(
                factory = { PlayerView(it).apply { player = exoPlayer; useController = false } },
                modifier = Modifier.fillMaxSize().clickable { isUiVisible.value = true }
            )
            if (isUiVisible.value) {
                Column(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.7f))) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        IconButton(onClick = { showExitDialog.value = true }, content = ComposableSingletonsLiveTvScreenKt.backIcon)
                        Text("TV en Vivo", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.padding(8.dp))
                        Text(focusedChannel.value?.categoria ?: "", color = celeste)
                    }
                    ScrollableTabRow(
                        selectedTabIndex = selectedTab.value.coerceAtMost(categories.lastIndex),
                        containerColor = Color.Transparent,
                        indicator = ComposableSingletonsLiveTvScreenKt.noIndicator
                    ) {
                        categories.forEachIndexed { index, category ->
                            Tab(
                                selected = selectedTab.value == index,
                                onClick = { onTabSelected(index) },
                                text = { Text(category, color = if (selectedTab.value == index) celeste else Color.White) }
                            )
                        }
                    }
                    LazyColumn(
                        content = LiveTvLazyListBuilder(
                            shown, playingChannel, celeste.value.toLong(), isUiVisible, prefs, gson,
                            favoriteChannels, interactionTrigger, focusedChannel
                        ) as LazyListScope.() -> Unit
                    )
                }
            }
            AnimatedVisibility(
                visible = playingChannel.value != null && isUiVisible.value,
                modifier = Modifier.align(Alignment.TopEnd).padding(16.dp)
            ) {
                MultiScreenBadge(
                    celeste, context, exoPlayer, scope, playingChannel, splitChannels, splitAudioIndex,
                    splitSelectedIndex, splitShowingChannelList, splitLayout, playerMode, isUiVisible
                ).Content(this)
            }
        }
        if (showExitDialog.value) {
            val siFocused = remember { mutableStateOf(false) }
            AlertDialog(
                onDismissRequest = { showExitDialog.value = false },
                title = ComposableSingletonsLiveTvScreenKt.exitDialogTitle,
                text = { Text("¿Salir de TV en Vivo?") },
                confirmButton = {
                    TextButton(
                        onClick = {
                            showExitDialog.value = false
                            onBack()
                        },
                        modifier = Modifier.onFocusChanged { siFocused.value = it.isFocused }
                    ) { SiButtonLabel(siFocused).Content(this) }
                },
                dismissButton = { TextButton(onClick = { showExitDialog.value = false }) { Text("No") } },
                containerColor = Color(0xFF1E1E1E)
            )
        }
    }
}

@Composable
private fun SplitSlot(
    idx: Int,
    celeste: Color,
    splitChannels: MutableState<List<LiveTvSplitChannel?>>,
    splitAudioIndex: MutableState<Int>,
    splitSelectedIndex: MutableState<Int>,
    splitShowingChannelList: MutableState<Boolean>,
    modifier: Modifier
) {
    val slot = splitChannels.value.getOrNull(idx)
    val keyHandler = remember(idx) { SplitKeyHandler(idx, splitAudioIndex, splitChannels, splitSelectedIndex) }
    Box(
        modifier = modifier
            .fillMaxHeight()
            .border(if (splitSelectedIndex.value == idx) 3.dp else 1.dp, if (splitSelectedIndex.value == idx) celeste else Color.DarkGray)
            .semantics { contentDescription = "Pantalla ${idx + 1}" }
            .onKeyEvent(keyHandler)
            .clickable {
                splitSelectedIndex.value = idx
                if (slot == null) splitShowingChannelList.value = true else updateSplitAudio(splitAudioIndex, splitChannels, idx)
            }
            .focusable(),
        contentAlignment = Alignment.Center
    ) {
        if (slot != null) {
            AndroidView(
                factory = { PlayerView(it).apply { useController = false } },
                update = { it.player = slot.player },
                modifier = Modifier.fillMaxSize()
            )
            Row(modifier = Modifier.align(Alignment.BottomStart).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(slot.channel.nombre, color = Color.White)
                if (splitAudioIndex.value == idx) Icon(Icons.AutoMirrored.Filled.VolumeUp, contentDescription = "Sonido", tint = celeste)
            }
        } else {
            Text("Vacío", color = Color.Gray)
        }
    }
}
