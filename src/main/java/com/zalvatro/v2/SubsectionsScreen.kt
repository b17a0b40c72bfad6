package com.zalvatro.v2

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.zalvatro.v2.network.MovieItem
import com.zalvatro.v2.network.RetrofitClient
import com.zalvatro.v2.network.SearchResultItem
import kotlinx.coroutines.delay

/** Scales a card by its animated scale; a focused card also comes to the front with a shadow. */
fun applyGraphicsLayer(isFocused: State<Boolean>, scale: State<Float>, scope: GraphicsLayerScope): Unit? {
    scope.scaleX = scale.value
    scope.scaleY = scale.value
    scope.shadowElevation = if (isFocused.value) 12f else 0f
    return Unit
}

@Composable
fun SubsectionsScreen(
    title: String,
    load: suspend () -> List<MovieItem>,
    items: MutableState<List<MovieItem>>,
    onOpen: (MovieItem) -> Unit,
    onLongPress: (MovieItem) -> Unit,
    onSearchResult: ((SearchResultItem) -> Unit)?,
    onBack: () -> Unit
) {
    var isLoading by remember { mutableStateOf(true) }
    var query by remember { mutableStateOf("") }
    var results by remember { mutableStateOf<List<SearchResultItem>>(emptyList()) }
    LaunchedEffect(title) {
        isLoading = true
        items.value = try { load() } catch (e: Exception) { emptyList() }
        isLoading = false
    }
    LaunchedEffect(query) {
        results = emptyList()
        if (query.isNotBlank()) {
            delay(300)
            results = try { RetrofitClient.api.search(query.trim()) } catch (e: Exception) { emptyList() }
        }
    }
    BackHandler(onBack = onBack)
    Column(modifier = Modifier.fillMaxSize().background(Color.Black).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Volver", tint = Color.White)
            }
            Text(title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        if (onSearchResult != null) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                label = { Text("Buscar") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        }
        when {
            query.isNotBlank() && onSearchResult != null -> MovieGrid(
                results.map { it.toMovieItem() },
                onClick = { movie -> onSearchResult(results.first { it.id == movie.id }) },
                onLongPress = onLongPress
            )
            isLoading -> Text("Cargando...", color = Color.White)
            items.value.isEmpty() -> Text("Sin contenido", color = Color.White)
            else -> MovieGrid(items.value, onClick = onOpen, onLongPress = onLongPress)
        }
    }
}

@Composable
fun MovieGrid(movies: List<MovieItem>, onClick: (MovieItem) -> Unit, onLongPress: (MovieItem) -> Unit) {
    LazyVerticalGrid(
        columns = GridCells.Adaptive(140.dp),
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        items(movies, key = { it.id }) { movie -> MovieCard(movie, onClick, onLongPress) }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MovieCard(movie: MovieItem, onClick: (MovieItem) -> Unit, onLongPress: (MovieItem) -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused = interactionSource.collectIsFocusedAsState()
    val scale = animateFloatAsState(if (isFocused.value) 1.1f else 1f, label = "scale")
    @Suppress("UNCHECKED_CAST")
    val layer = remember { ScopedStateLambda(isFocused, scale, 2) as GraphicsLayerScope.() -> Unit }
    Column(
        modifier = Modifier
            .graphicsLayer(layer)
            .combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClick(movie) },
                onLongClick = { onLongPress(movie) }
            )
            .focusable(interactionSource = interactionSource)
            .background(if (isFocused.value) Color(0xFF00E5FF) else Color(0xFF1E1E1E))
            .padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AsyncImage(model = movie.imagen, contentDescription = null, modifier = Modifier.size(120.dp, 160.dp))
        Text(movie.nombre, color = if (isFocused.value) Color.Black else Color.White, fontSize = 14.sp)
    }
}

@Composable
fun MovieDetailScreen(movie: MovieItem, onPlay: (MovieItem) -> Unit, onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    Column(modifier = Modifier.fillMaxSize().background(Color.Black).padding(24.dp)) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Volver", tint = Color.White)
        }
        AsyncImage(model = movie.imagen, contentDescription = null, modifier = Modifier.size(160.dp, 220.dp))
        Text(movie.nombre, color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text(movie.descripcion ?: "", color = Color.LightGray, modifier = Modifier.padding(vertical = 8.dp))
        Button(onClick = { onPlay(movie) }, modifier = Modifier.height(48.dp)) { Text("Reproducir") }
    }
}
