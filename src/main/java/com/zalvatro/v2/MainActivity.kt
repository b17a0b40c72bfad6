package com.zalvatro.v2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import com.google.gson.Gson
import com.zalvatro.v2.network.CheckLinkResponse
import com.zalvatro.v2.network.MovieItem
import com.zalvatro.v2.network.RetrofitClient
import com.zalvatro.v2.network.SearchResultItem
import com.zalvatro.v2.network.SectionItem
import com.zalvatro.v2.ui.screens.player.GlobalExoPlayerTracker
import com.zalvatro.v2.ui.screens.player.GlobalPlayerState
import com.zalvatro.v2.ui.screens.player.PlayerScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        setContent(content = ComposableLambdaWrapper(getString(R.string.app_name), 0, 1) as @Composable () -> Unit)
    }
}

private val startScreen: @Composable (String) -> Unit = { label -> StartScreen(label) }

/** Recomposes the start screen with its label for [ComposableLambdaWrapper]. */
fun renderStartScreen(label: String, changedFlags: Int, composer: Composer, flags: Int): Unit? {
    (startScreen as ComposableLambda).invoke(label, composer, changedFlags or 1)
    return Unit
}

/** Closes this screen of the app. */
fun exitActivity(activity: Activity): Unit? {
    activity.finish()
    return Unit
}

/** Stops every player and closes all the app's activities. */
fun closeApp(activity: Activity): Unit? {
    GlobalExoPlayerTracker.killAll()
    activity.finishAffinity()
    return Unit
}

/** Leaves the app running behind the launcher. */
fun onExitRequested(activity: Activity): Unit? {
    activity.moveTaskToBack(true)
    return Unit
}

fun onMovieDetailOpened(
    screens: MutableState<List<String>>,
    selected: MutableState<MovieItem?>,
    items: MutableState<List<MovieItem>>,
    movie: MovieItem
): Unit? {
    selected.value = movie
    screens.value += "detalle"
    return Unit
}

fun onSeriesSelected(
    screens: MutableState<List<String>>,
    selected: MutableState<MovieItem?>,
    items: MutableState<List<MovieItem>>,
    movie: MovieItem
): Unit? {
    selected.value = movie
    screens.value += "serie"
    return Unit
}

fun onSearchResultSelected(
    screens: MutableState<List<String>>,
    selected: MutableState<MovieItem?>,
    items: MutableState<List<MovieItem>>,
    result: SearchResultItem
): Unit? {
    selected.value = result.toMovieItem()
    screens.value += if (result.tipo == "serie") "serie" else "detalle"
    return Unit
}

/** Plays the movie, with the list it was chosen from as the playlist. */
fun onMovieSelected(
    screens: MutableState<List<String>>,
    selected: MutableState<MovieItem?>,
    items: MutableState<List<MovieItem>>,
    movie: MovieItem
): Unit? {
    GlobalPlayerState.currentPlaylist = if (movie in items.value) items.value else listOf(movie)
    selected.value = movie
    screens.value += "player"
    return Unit
}

/** Marks the movie as favourite, or unmarks it. */
fun onMovieLongPress(
    screens: MutableState<List<String>>,
    selected: MutableState<MovieItem?>,
    favorites: MutableState<List<MovieItem>>,
    movie: MovieItem
): Unit? {
    favorites.value = if (favorites.value.any { it.id == movie.id }) {
        favorites.value.filterNot { it.id == movie.id }
    } else {
        favorites.value + movie
    }
    return Unit
}

@Composable
fun StartScreen(label: String) {
    var account by remember { mutableStateOf<CheckLinkResponse?>(null) }
    var failed by remember { mutableStateOf(false) }
    val activity = LocalContext.current as Activity
    LaunchedEffect(failed) {
        if (!failed) {
            try {
                account = RetrofitClient.api.checkLink()
            } catch (e: Exception) {
                failed = true
            }
        }
    }
    val userInfo = account
    if (userInfo != null) {
        AppScreens(userInfo, activity)
    } else {
        Column(
            modifier = Modifier.fillMaxSize().background(Color.Black),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(label, color = Color.White)
            if (failed) {
                Text("Sin conexión con el servidor", color = Color.White)
                Button(onClick = { failed = false }) { Text("Reintentar") }
                @Suppress("UNCHECKED_CAST")
                Button(onClick = ActivityLambda(activity, 0) as () -> Unit) { Text("Salir") }
            } else {
                CircularProgressIndicator()
            }
        }
    }
}

private fun screenFor(section: SectionItem): String? = when (section.type) {
    "tv", "eventos", "descargas", "favoritos" -> section.type
    "msj" -> null
    else -> "subsecciones"
}

@Suppress("UNCHECKED_CAST")
@Composable
fun AppScreens(userInfo: CheckLinkResponse, activity: Activity) {
    val screens = remember { mutableStateOf(listOf("inicio")) }
    val section = remember { mutableStateOf<SectionItem?>(null) }
    val selected = remember { mutableStateOf<MovieItem?>(null) }
    val series = remember { mutableStateOf<MovieItem?>(null) }
    val items = remember { mutableStateOf<List<MovieItem>>(emptyList()) }
    // The long-pressed movies and series, kept as JSON like the live TV's "favs".
    val favoritePrefs = remember { activity.getSharedPreferences("favoritos", Context.MODE_PRIVATE) }
    val favorites = remember {
        mutableStateOf(favoritePrefs.getString("favoritos", null)?.let { Gson().fromJson(it, Array<MovieItem>::class.java)?.toList() } ?: emptyList())
    }
    var homeIndex by remember { mutableIntStateOf(0) }
    var showExitDialog by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val gridState = rememberLazyGridState()
    val back: () -> Unit = { screens.value = screens.value.dropLast(1) }

    val openDetail = StateActionHandler(1, screens, selected, items) as (MovieItem) -> Unit
    // A series stays in its own state, so that an episode played from it doesn't take its place.
    val openSeries = StateActionHandler(2, screens, series, items) as (MovieItem) -> Unit
    val openResult: (SearchResultItem) -> Unit = { result ->
        (StateActionHandler(3, screens, if (result.tipo == "serie") series else selected, items) as (SearchResultItem) -> Unit)(result)
    }
    val play = StateActionHandler(4, screens, selected, items) as (MovieItem) -> Unit
    val toggleFavorite: (MovieItem) -> Unit = { movie ->
        (StateActionHandler(5, screens, selected, favorites) as (MovieItem) -> Unit)(movie)
        favoritePrefs.edit().putString("favoritos", Gson().toJson(favorites.value)).apply()
    }
    val open: (MovieItem) -> Unit = { movie ->
        when (movie.tipo) {
            "serie" -> openSeries(movie)
            "episodio" -> play(movie)
            else -> openDetail(movie)
        }
    }

    BackHandler(enabled = screens.value.size > 1, onBack = back)
    when (screens.value.last()) {
        "inicio" -> {
            BackHandler { showExitDialog = true }
            HomeScreen(
                userInfo = userInfo,
                index = if (LocalConfiguration.current.screenWidthDp >= 900) 0 else 1,
                columns = 4,
                listState = listState,
                gridState = gridState,
                selectedIndex = homeIndex,
                onIndexChange = { homeIndex = it },
                onSectionClick = { clicked ->
                    screenFor(clicked)?.let {
                        section.value = clicked
                        screens.value += it
                    }
                }
            )
            if (showExitDialog) {
                AlertDialog(
                    onDismissRequest = { showExitDialog = false },
                    title = { Text("¿Salir de la aplicación?") },
                    confirmButton = {
                        TextButton(onClick = ActivityLambda(activity, 1) as () -> Unit) { Text("Salir") }
                    },
                    dismissButton = {
                        TextButton(onClick = ActivityLambda(activity, 2) as () -> Unit) { Text("Minimizar") }
                    }
                )
            }
        }
        "tv" -> LiveTvScreen(onBack = back)
        "eventos" -> EventosScreen(onBack = back)
        "descargas" -> (ComposableLambdaWrapper(section.value?.name ?: "Descargas", 0, 0) as @Composable () -> Unit)()
        "favoritos" -> FavoritosScreen(favorites.value, onOpen = open, onBack = back)
        "subsecciones" -> SubsectionsScreen(
            title = section.value?.name ?: "",
            load = { RetrofitClient.api.getSectionItems(section.value?.id ?: "") },
            items = items, onOpen = open, onLongPress = toggleFavorite, onSearchResult = openResult, onBack = back
        )
        "serie" -> SubsectionsScreen(
            title = series.value?.nombre ?: "",
            load = { RetrofitClient.api.getSeriesItems(series.value?.id ?: "") },
            items = items, onOpen = open, onLongPress = toggleFavorite, onSearchResult = null, onBack = back
        )
        "detalle" -> selected.value?.let { MovieDetailScreen(it, onPlay = play, onBack = back) }
        "player" -> selected.value?.let { PlayerScreen(it, onBack = back) }
    }
}
