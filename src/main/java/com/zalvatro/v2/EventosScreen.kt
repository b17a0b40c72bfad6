package com.zalvatro.v2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Close
import com.zalvatro.v2.network.EventItem
import com.zalvatro.v2.network.MovieItem
import com.zalvatro.v2.network.RetrofitClient
import com.zalvatro.v2.ui.screens.player.PlayerScreen

/** Keeps the link (slot) chosen for the event whose links are shown. */
fun updateSelectedSlot(slot: Int?, selectedSlot: MutableIntState, chosenEvent: MutableState<EventItem?>): Unit? {
    if (slot != null && chosenEvent.value?.links?.indices?.contains(slot) == true) selectedSlot.intValue = slot
    return Unit
}

/** Icon of an event's row. */
fun eventIconContent(): @Composable () -> Unit = {
    Icon(Icons.Default.LiveTv, contentDescription = null, tint = Color(0xFF00E5FF))
}

/** Icon of a link's button. */
fun linkIconContent(): @Composable () -> Unit = {
    Icon(Icons.Default.PlayArrow, contentDescription = null, tint = Color.White)
}

/** Label of the close button of the empty list. */
fun closeLabelContent(): @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    Icon(Icons.Default.Close, contentDescription = null, tint = Color.Black)
    Text("Cerrar", color = Color.Black)
}

@Composable
fun EventosScreen(onBack: () -> Unit) {
    var events by remember { mutableStateOf<List<EventItem>?>(null) }
    val chosenEvent = remember { mutableStateOf<EventItem?>(null) }
    val selectedSlot = remember { mutableIntStateOf(-1) }
    LaunchedEffect(Unit) {
        events = try { RetrofitClient.api.getEvents() } catch (e: Exception) { emptyList() }
    }
    val event = chosenEvent.value
    if (event != null && selectedSlot.intValue >= 0) {
        val link = event.links[selectedSlot.intValue]
        val item = MovieItem(id = link.url, nombre = "${event.nombre} - ${link.nombre}", url = link.url, tipo = "evento")
        PlayerScreen(item, onBack = {
            selectedSlot.intValue = -1
            chosenEvent.value = null
        })
        return
    }
    BackHandler(onBack = onBack)
    Column(modifier = Modifier.fillMaxSize().background(Color.Black).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, content = eventosBackIcon)
            Text("Eventos", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        val list = events
        when {
            list == null -> CircularProgressIndicator()
            list.isEmpty() -> {
                Text("No hay eventos", color = Color.White)
                Button(onClick = onBack, content = ComposableSingletonsEventosScreenKt.closeLabel)
            }
            else -> LazyColumn {
                items(list) { item ->
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable { chosenEvent.value = item }.padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        ComposableSingletonsEventosScreenKt.eventIcon()
                        Text("  ${item.hora ?: ""}  ${item.nombre}", color = Color.White, fontSize = 18.sp)
                    }
                }
            }
        }
        Button(
            onClick = onBack,
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF00E5FF)),
            content = ComposableSingletonsEventosScreenKt.exitLabel
        )
    }
    if (event != null) {
        @Suppress("UNCHECKED_CAST")
        val selectSlot = remember(event) { ScopedStateLambda(selectedSlot, chosenEvent, 1) as (Int) -> Unit }
        AlertDialog(
            onDismissRequest = { chosenEvent.value = null },
            title = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = { chosenEvent.value = null }, content = eventLinksBackIcon)
                    Text(event.nombre)
                }
            },
            text = {
                Column {
                    event.links.forEachIndexed { index, link ->
                        TextButton(onClick = { selectSlot(index) }) {
                            ComposableSingletonsEventosScreenKt.linkIcon()
                            Text(link.nombre, color = Color.White)
                        }
                    }
                }
            },
            confirmButton = {},
            dismissButton = {
                TextButton(onClick = { chosenEvent.value = null }, content = eventLinksCancelLabel)
            },
            containerColor = Color(0xFF1E1E1E)
        )
        BackHandler { chosenEvent.value = null }
    }
}
