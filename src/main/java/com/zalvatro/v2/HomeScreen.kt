/*
 * Builds the home screen: a layered background, a header with a live clock and a pulsing logo, the
 * section content (a row view or a grid), a rotating account footer, and a PIN keypad dialog for
 * locked sections. HomeScreen owns all the state, and four coroutines started on first composition
 * drive the footer toggle, the expiry countdown, the clock and the section load; each write they
 * make triggers recomposition. Every section click goes through onSectionSelected, which either
 * forwards the section to onSectionClick or opens the PIN dialog built from NumPadKey keys, and
 * the dialog forwards the held section only when the typed PIN matches. SectionCardItem draws one
 * grid card, and getTrueTimeNTP supplies a network clock reading that the countdown prefers over
 * the device clock.
 */
package com.zalvatro.v2

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import android.content.res.Configuration

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.zalvatro.v2.network.CheckLinkResponse
import com.zalvatro.v2.network.RetrofitClient
import com.zalvatro.v2.network.SectionItem

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Scroll states and the selection index are hoisted to the caller, so they outlive recompositions
 * of this screen. In landscape, index 0 picks the row content and any other value picks the grid;
 * portrait always uses the row content and ignores index. columns feeds GridCells.Fixed, which
 * requires a count above zero. onSectionClick is called directly for open sections and, for locked
 * ones, only after a correct PIN.
 */
@Composable
fun HomeScreen(
    userInfo: CheckLinkResponse,
    index: Int = 0, // 0: Lineal, 1: Grid
    columns: Int,
    listState: LazyListState,
    gridState: LazyGridState,
    selectedIndex: Int = 0,
    onIndexChange: (Int) -> Unit,
    onSectionClick: (SectionItem) -> Unit
) {
    // Kept as a State object as well as through the delegate below, so the same holder can be
    // handed to HomeScreenBoxContent; writes made through sections reach that content too.
    val sectionsState = remember { mutableStateOf<List<SectionItem>>(emptyList()) }
    var sections by sectionsState
    // Starts true so the first frames report loading before the fetch effect has finished; the
    // finally block of that effect clears it.
    val isLoadingState = remember { mutableStateOf(true) }
    var isLoading by isLoadingState
    // Also serves as the key of the loading effect, so setting it back to false relaunches the
    // fetch.
    var loadFailed by remember { mutableStateOf(false) }
    // Badge count shown only on cards of type "msj"; it stays 0 unless the unread request
    // succeeds.
    var unreadMessages by remember { mutableIntStateOf(0) }
    var currentTime by remember { mutableStateOf("") }
    // Read from the configuration on every recomposition, so rotating the device switches the
    // header, content and footer branches without any extra state here.
    val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
    // Shown until the countdown effect writes. Afterwards it holds a whole-number string,
    // "Vencido", "Error" or "N/D"; the footer tells numbers apart from these words with
    // toIntOrNull.
    val daysRemainingState = remember { mutableStateOf("Calculando...") }
    var daysRemaining by daysRemainingState

    // A null expiry becomes "N/D"; the countdown effect compares against this exact string to
    // decide whether to parse at all.
    val fechaVencimiento = userInfo.fecha_vencimiento ?: "N/D"

    // Estados para el diálogo de PIN
    val showPinDialogState = remember { mutableStateOf(false) }
    // The holder itself is passed to DismissPinButton so the dialog can be closed through the same
    // state that opens it.
    var showPinDialog by showPinDialogState
    // Set when a locked section opens the dialog. It is not cleared on close, only replaced by the
    // next locked click.
    var pendingSection by remember { mutableStateOf<SectionItem?>(null) }
    var pinInput by remember { mutableStateOf("") }
    var pinError by remember { mutableStateOf(false) }
    // Wrong guesses since the dialog was last opened. onSectionSelected resets it to 0, so the
    // limit of four applies to each opening, not across openings.
    var pinAttempts by remember { mutableStateOf(0) }

    // Función para manejar el clic con PIN
    val onSectionSelected: (SectionItem) -> Unit = { section ->
        if (section.pin == "1") {
            pendingSection = section
            pinInput = ""
            pinError = false
            pinAttempts = 0
            showPinDialog = true
        } else {
            onSectionClick(section)
        }
    }

    // Estado para el carrusel del footer (15 segundos)
    var footerState by remember { mutableIntStateOf(0) }

    // Keyed on Unit, so recomposition does not restart it; it keeps flipping footerState between 0
    // and 1 every 15 s for as long as HomeScreen stays composed. Both footer AnimatedContent
    // blocks read this one value.
    LaunchedEffect(Unit) {
        while (true) {
            delay(15000)
            footerState = if (footerState == 0) 1 else 0
        }
    }

    // Calcular días restantes consultando NTP
    LaunchedEffect(userInfo) {
        // Keyed on userInfo, so a different account reruns the countdown. Network time is tried
        // first so the count does not depend on the device clock setting; if the NTP call fails or
        // times out, it returns null and the device clock is used instead.
        val trueTime = getTrueTimeNTP() ?: System.currentTimeMillis()
        if (fechaVencimiento != "N/D") {
            try {
                // A date-only pattern parses to midnight at the start of that day in the default
                // time zone, so the account counts as expired from the moment the expiry day
                // begins.
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val vencimiento = sdf.parse(fechaVencimiento)
                if (vencimiento != null) {
                    // Zero or negative means that midnight has already passed.
                    val diffMillis = vencimiento.time - trueTime
                    if (diffMillis <= 0) {
                        daysRemaining = "Vencido"
                    } else {
                        // toDays truncates. With 36 hours left (129,600,000 ms) the result is "1";
                        // with less than 24 hours left it is "0", not "Vencido".
                        val diffDays = TimeUnit.MILLISECONDS.toDays(diffMillis)
                        daysRemaining = "$diffDays"
                    }
                }
            } catch (e: Exception) {
                // Text that does not match the yyyy-MM-dd pattern makes parse throw, and ends
                // here.
                daysRemaining = "Error"
            }
        } else {
            daysRemaining = "N/D"
        }
    }

    // Animación del logo ("respira")
    val infiniteTransition = rememberInfiniteTransition(label = "logo_breathing")
    // Scale runs from 0.95 to 1.05 in 2000 ms and then back, so one full breath takes 4 s. Both
    // header layouts apply it inside graphicsLayer, which scales at draw time without changing the
    // measured size, so neighbouring header items do not move.
    val scale by infiniteTransition.animateFloat(
        initialValue = 0.95f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "logo_scale"
    )

    // Reloj en tiempo real
    LaunchedEffect(Unit) {
        // The Spanish (Mexico) locale fixes Spanish month abbreviations whatever the device
        // language is. The formatter is built once and used only by this coroutine.
        val sdf = SimpleDateFormat("dd / MMM / yyyy HH:mm:ss", Locale("es", "MX"))
        while (true) {
            // Formats before waiting, so the clock appears at once instead of after the first
            // second.
            currentTime = sdf.format(Date())
            delay(1000)
        }
    }

    // Carga de las secciones desde el servidor
    LaunchedEffect(loadFailed) {
        // While loadFailed is true the effect exits without fetching; the error panel stays until
        // Retry clears the flag, which changes the key and runs this block again.
        if (loadFailed) return@LaunchedEffect
        try {
            // Sections are fetched first and the unread count second. If the unread request
            // throws, the sections already assigned stay, and the catch leaves loadFailed false
            // because the list is not empty.
            val response = RetrofitClient.api.getSections()
            sections = response.sections
            unreadMessages = RetrofitClient.api.getUnreadCount().unread
        } catch (e: Exception) {
            // Sin secciones se avisa y se ofrece reintentar
            loadFailed = sections.isEmpty()
        } finally {
            // Runs whether the requests succeeded or threw, so anything reading isLoadingState
            // stops waiting in every outcome.
            isLoading = false
        }
    }

    // Accent cyan shared by the row content, the grid, the footer labels and the keypad.
    val celeste = Color(0xFF00E5FF)

    // Children of this Box stack in declaration order: background, dim layer, centre band, header,
    // content, footer, dialog. Later ones draw over earlier ones.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.Black)) {
        // Imagen de fondo
        Image(
            painter = painterResource(id = R.drawable.neon_bg_compress),
            contentDescription = "Fondo Neon",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // Capa semitransparente sobre el fondo
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.6f))
        )

        // Franja central oscurecida (solo en horizontal)
        if (!isPortrait) {
            // Landscape only: a 300 dp band behind the centre column, darkened on top of the 0.6
            // black layer already covering the screen.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(300.dp)
                    .align(Alignment.Center)
                    .background(Color.Black.copy(alpha = 0.4f))
            )
        }

        // Cabecera con reloj y logo
        if (isPortrait) {
            // zIndex 10 keeps the header above the full-screen content Box declared after it,
            // which would otherwise draw over it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 25.dp, top = 15.dp, end = 20.dp)
                    .zIndex(10f),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    "INICIO",
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.align(Alignment.CenterStart)
                )
                
                // In portrait the clock sits above the logo in a right-aligned column; in
                // landscape they are split across the band instead.
                Column(
                    horizontalAlignment = Alignment.End,
                    modifier = Modifier.align(Alignment.TopEnd)
                ) {
                    Text(
                        text = currentTime,
                        color = Color.White.copy(alpha = 0.9f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(bottom = 2.dp)
                    )
                    Image(
                        painter = painterResource(id = R.drawable.splash_logo_black),
                        contentDescription = "Logo",
                        modifier = Modifier
                            .height(45.dp)
                            .graphicsLayer {
                                scaleX = scale
                                scaleY = scale
                            },
                        contentScale = ContentScale.Fit
                    )
                }
            }
        } else {
            // Landscape header: title on the left, clock centred, logo on the right, all in one
            // band.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 40.dp, vertical = 20.dp)
                    .zIndex(10f),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    "INICIO",
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 20.sp,
                    modifier = Modifier.align(Alignment.CenterStart)
                )
                Text(
                    text = currentTime,
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.align(Alignment.Center)
                )
                Image(
                    painter = painterResource(id = R.drawable.splash_logo_black),
                    contentDescription = "Logo",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .height(50.dp)
                        .graphicsLayer {
                            scaleX = scale
                            scaleY = scale
                        },
                    contentScale = ContentScale.Fit
                )
            }
        }

        // Vista principal de contenido
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Three outcomes: the error panel, the row content (always in portrait, in landscape
            // when index is 0), or the grid.
            if (loadFailed) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Sin conexión con el servidor", color = Color.White)
                    // Setting isLoading first makes the content report loading again; clearing
                    // loadFailed then changes the fetch effect's key and relaunches it.
                    TextButton(onClick = { isLoading = true; loadFailed = false }) { Text("Reintentar", color = celeste) }
                }
            } else if (isPortrait || index == 0) {
                // Receives the state holders rather than their current values, so it reads the
                // live section list and loading flag. The returned lambda is invoked with this
                // BoxWithConstraints scope as its receiver.
                HomeScreenBoxContent(
                    celeste, selectedIndex, isPortrait, onIndexChange, gridState, unreadMessages,
                    onSectionSelected, listState, isLoadingState, sectionsState
                ).invoke(this)
            } else {
                // Cuadrícula con el número de columnas recibido
                LazyVerticalGrid(
                    columns = GridCells.Fixed(columns),
                    state = gridState,
                    modifier = Modifier
                        .fillMaxSize()
                        .focusable(),
                    contentPadding = PaddingValues(horizontal = 60.dp, vertical = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp)
                ) {
                    // Sections of type "descargas" are left out of the grid; the filter runs again
                    // on every recomposition. Each card remembers its own focus flag, fed by
                    // onFocusChanged on the modifier it is given.
                    items(sections.filter { it.type != "descargas" }) { section ->
                        var cardFocused by remember { mutableStateOf(false) }
                        // Grid cards use the compact size; the unread badge goes only on cards of
                        // type "msj".
                        SectionCardItem(
                            section = section,
                            isFocused = cardFocused,
                            compact = true,
                            badgeCount = if (section.type == "msj") unreadMessages else 0,
                            modifier = Modifier.onFocusChanged { cardFocused = it.isFocused },
                            onClick = { onSectionSelected(section) }
                        )
                    }
                }
            }
        }

        // Información del usuario (footer)
        val colorAlerta = Color(0xFFFF5252)
        // A null user name is shown as "S/U".
        val usuario = userInfo.usuario ?: "S/U"
        // Non-null only when the countdown produced a number, for example "12"; "Vencido",
        // "Error", "N/D" and the placeholder give null and are shown as they are.
        val diasNum = daysRemaining.toIntOrNull()
        // Red only for "Vencido"; "Error" and "N/D" stay cyan.
        val textColorDias = if (daysRemaining == "Vencido") colorAlerta else celeste
        // A null password is shown as six asterisks.
        val pass = userInfo.pass ?: "******"

        // Portrait footer: centred on a gradient strip at the bottom. Landscape footer: anchored
        // to the bottom-left corner.
        if (isPortrait) {
            // Vista vertical: centrado abajo con carrusel de información
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(Color.Transparent, Color.Black.copy(alpha = 0.9f))
                        )
                    )
                    .padding(top = 30.dp, bottom = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Cross-fades over 800 ms each time footerState flips. The content for each state
                // comes from HomeScreenAccountContent, which gets the days holder so it reads the
                // current countdown.
                AnimatedContent(
                    targetState = footerState,
                    transitionSpec = {
                        fadeIn(animationSpec = tween(800)) togetherWith fadeOut(animationSpec = tween(800))
                    },
                    label = "footer_animation"
                ) { state ->
                    HomeScreenAccountContent(
                        fechaVencimiento, usuario, celeste, textColorDias, daysRemainingState, pass
                    ).invoke(this, state)
                }
            }
        } else {
            // Vista horizontal: izquierda abajo con carrusel de información
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = 40.dp, bottom = 30.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Landscape builds its two panels inline: state 0 shows user, days left and expiry
                // date; any other state shows user, password and the web line.
                AnimatedContent(
                    targetState = footerState,
                    transitionSpec = {
                        fadeIn(animationSpec = tween(800)) togetherWith fadeOut(animationSpec = tween(800))
                    },
                    label = "footer_animation"
                ) { state ->
                    if (state == 0) {
                        // Rótulo 1: Usuario y Vigencia
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = "Usuario: ",
                                    color = celeste,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Text(
                                    text = usuario,
                                    color = Color.White,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Normal
                                )
                                Spacer(modifier = Modifier.width(25.dp))
                                Text(
                                    text = "Te restan: ",
                                    color = celeste,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                // "12" becomes "12 días"; a non-numeric value such as "Vencido" is
                                // shown unchanged.
                                Text(
                                    text = if (diasNum != null) "$diasNum días" else daysRemaining,
                                    color = textColorDias,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                            Spacer(modifier = Modifier.height(5.dp))
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = "Vencimiento: ",
                                    color = Color.White.copy(alpha = 0.5f),
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Normal
                                )
                                Text(
                                    text = fechaVencimiento,
                                    color = Color.White.copy(alpha = 0.5f),
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Light
                                )
                            }
                        }
                    } else {
                        // Rótulo 2: Usuario, Pass y Web Oficial
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = "Usuario: ",
                                    color = celeste,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Text(
                                    text = usuario,
                                    color = Color.White,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Normal
                                )
                                Spacer(modifier = Modifier.width(25.dp))
                                Text(
                                    text = "Pass: ",
                                    color = celeste,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Text(
                                    text = pass,
                                    color = Color.White,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                            Spacer(modifier = Modifier.height(5.dp))
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = "Web Oficial: ",
                                    color = Color.White.copy(alpha = 0.5f),
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Normal
                                )
                                Text(
                                    text = "http://portal.example/",
                                    color = celeste,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }
            }
        }

        
        // Diálogo de PIN con feedback de 4 dígitos
        if (showPinDialog) {
            // Tapping outside or pressing back only hides the dialog; the typed digits and the
            // held section stay until the next locked click resets them. The confirm slot closes
            // it through the shared holder.
            AlertDialog(
                onDismissRequest = { showPinDialog = false },
                containerColor = Color(0xFF1E1E1E),
                confirmButton = { DismissPinButton(showPinDialogState)() },
                title = ComposableSingletonsHomeScreenKt.parentalControlTitle,
                text = {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            "Ingresa el PIN de 4 dígitos",
                            color = Color.LightGray,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        
                        // Feedback visual de los 4 puntos
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(0.7f)
                                .height(50.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color.Black)
                                .padding(horizontal = 16.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                // Four slots, one dot for each typed digit. Input is capped at
                                // four digits, so there are never more than four dots.
                                for (i in 0 until 4) {
                                    val char = if (i < pinInput.length) "•" else "_"
                                    Text(
                                        text = char,
                                        color = celeste,
                                        fontSize = 28.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        }

                        // Remaining tries are 4 minus the misses, so the text reads 3 after the
                        // first miss and 1 after the third. The fourth miss closes the dialog, so
                        // 0 is never shown.
                        if (pinError) {
                            Text(
                                text = "PIN incorrecto. Intentos restantes: ${4 - pinAttempts}",
                                color = colorAlerta,
                                fontSize = 12.sp,
                                modifier = Modifier.padding(top = 8.dp)
                            )
                        }

                        Spacer(modifier = Modifier.height(20.dp))

                        // Teclado numérico
                        Column(
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // A 4×3 layout. The "C" and "⌫" labels are matched by string equality
                            // in the click handler below; every other label is taken as a digit.
                            val rows = listOf(
                                listOf("1", "2", "3"),
                                listOf("4", "5", "6"),
                                listOf("7", "8", "9"),
                                listOf("C", "0", "⌫")
                            )
                            
                            for (row in rows) {
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    for (key in row) {
                                        NumPadKey(
                                            key = key,
                                            color = celeste,
                                            onClick = {
                                                if (key == "C") {
                                                    // "C" clears every digit and hides the error.
                                                    pinInput = ""
                                                    pinError = false
                                                } else if (key == "⌫") {
                                                    if (pinInput.isNotEmpty()) {
                                                        // Backspace removes the last digit. With empty input
                                                        // it changes nothing except clearing the error.
                                                        pinInput = pinInput.dropLast(1)
                                                    }
                                                    pinError = false
                                                } else {
                                                    // Further digits are ignored once four are typed.
                                                    // The check runs on the keypress that adds the
                                                    // fourth digit, so there is no separate confirm
                                                    // step.
                                                    if (pinInput.length < 4) {
                                                        pinInput += key
                                                        pinError = false
                                                        
                                                        // Al llegar a 4 dígitos, validamos
                                                        if (pinInput.length == 4) {
                                                            // When the account has no PIN, the entry is compared
                                                            // with "0000".
                                                            val correctPin = userInfo.pin ?: "0000"
                                                            if (pinInput == correctPin) {
                                                                showPinDialog = false
                                                                // A match closes the dialog and forwards the held
                                                                // section; if none is held, nothing is opened.
                                                                pendingSection?.let { onSectionClick(it) }
                                                            } else {
                                                                // A miss shows the error, counts the attempt and
                                                                // clears the input for a fresh try.
                                                                pinError = true
                                                                pinAttempts++
                                                                pinInput = ""
                                                                
                                                                // The fourth miss closes the dialog without opening
                                                                // the section. The next click on a locked section
                                                                // starts again at zero attempts.
                                                                if (pinAttempts >= 4) {
                                                                    showPinDialog = false
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            )
        }
    }
}

/**
 * One 50 dp keypad key that works by touch or by D-pad focus; gaining focus grows it to 1.15× over
 * 150 ms and swaps to the accent background with black text.
 */
@Composable
fun NumPadKey(
    key: String,
    color: Color,
    onClick: () -> Unit
) {
    // One interaction source is shared by clickable and focusable so both report to it. indication
    // is null, so there is no ripple and the focus styling is the only visual feedback.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused = remember { mutableStateOf(false) }
    val scale = animateFloatAsState(
        targetValue = if (isFocused.value) 1.15f else 1f,
        animationSpec = tween(150),
        label = "scale"
    ).value
    
    // scale comes before clip and background, so a focused key draws its background at the
    // enlarged size. onFocusChanged sits before focusable because it only observes focus targets
    // that come after it in the chain.
    Box(
        modifier = Modifier
            .size(50.dp)
            .scale(scale)
            .clip(RoundedCornerShape(8.dp))
            .background(if (isFocused.value) color else Color(0xFF2C2C2C))
            .onFocusChanged { isFocused.value = it.isFocused }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .focusable(interactionSource = interactionSource),
        contentAlignment = Alignment.Center
    ) {
        // Text turns black on focus so it stays readable on the accent background.
        Text(
            text = key,
            color = if (isFocused.value) Color.Black else Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Draws one section card: the logo in a framed box, an optional unread badge, and the name below.
 * Focus is passed in rather than tracked here, so the caller owns it by attaching onFocusChanged
 * to the modifier it supplies.
 */
@Composable
fun SectionCardItem(
    section: SectionItem,
    isFocused: Boolean,
    compact: Boolean,
    badgeCount: Int = 0,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Shared by clickable and focusable, as in NumPadKey; with indication null there is no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // A focused card zooms to 1.15× over 200 ms.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) 1.15f else 1.0f,
        animationSpec = tween(200),
        label = "scale"
    )

    // Compact cards are 160 dp wide with a 100 dp logo and an 18 sp name; full cards use 220 dp,
    // 140 dp and 22 sp.
    val cardWidth = if (compact) 160.dp else 220.dp
    val logoSize = if (compact) 100.dp else 140.dp
    val nameFontSize = if (compact) 18.sp else 22.sp

    // The caller's modifier goes first, so its onFocusChanged sits ahead of the focusable at the
    // end of the chain and sees this card's focus. The scale is applied in graphicsLayer, so a
    // zoomed card overlaps its neighbours instead of pushing them apart.
    Column(
        modifier = modifier
            .width(cardWidth)
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .focusable(interactionSource = interactionSource),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Contenedor del logo con el badge encimado
        Box(contentAlignment = Alignment.Center) {
            // The frame is the logo size plus 16 dp, which leaves 8 dp around the logo on each
            // side. Unfocused, it has a 0 dp transparent border and no tint.
            Box(
                modifier = Modifier
                    .size(logoSize + 16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(if (isFocused) Color.White.copy(alpha = 0.15f) else Color.Transparent)
                    .border(
                        width = if (isFocused) 3.dp else 0.dp,
                        color = if (isFocused) Color.White else Color.Transparent,
                        shape = RoundedCornerShape(16.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Coil loads logo_url asynchronously and cross-fades it in; the section name
                // doubles as the content description.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(section.logo_url)
                        .crossfade(true)
                        .build(),
                    contentDescription = section.name,
                    modifier = Modifier.size(logoSize),
                    contentScale = ContentScale.Fit
                )
            }

            // BADGE encimado (esquina superior derecha)
            if (badgeCount > 0) {
                // A red circle in the top-right corner of the logo box, pulled 4 dp inward on both
                // axes so it stays over the frame.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = (-4).dp, y = 4.dp)
                        .size(28.dp)
                        .background(Color.Red, CircleShape)
                        .border(1.5.dp, Color.White, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // Counts above 99 are capped: 150 shows "+99", 42 shows "42".
                    Text(
                        text = if (badgeCount > 99) "+99" else badgeCount.toString(),
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // Bold only while focused; the italic style applies in both states.
        Text(
            text = section.name,
            color = Color.White,
            fontSize = nameFontSize,
            fontWeight = if (isFocused) FontWeight.Bold else FontWeight.Normal,
            textAlign = TextAlign.Center,
            style = TextStyle(fontStyle = FontStyle.Italic)
        )
    }
}

/**
 * Asks a public NTP pool for the current time over UDP and returns it as Unix milliseconds, or
 * null on any failure. Runs on the IO dispatcher because the DNS lookup and the blocking socket
 * calls would otherwise stall the calling coroutine.
 */
suspend fun getTrueTimeNTP(): Long? = withContext(Dispatchers.IO) {
    var socket: DatagramSocket? = null
    try {
        // A failed lookup throws and ends up in the catch below, which returns null.
        val address = InetAddress.getByName("pool.ntp.org")
        // An NTP packet is 48 bytes. The same buffer is sent as the request and then overwritten
        // by the reply.
        val buffer = ByteArray(48)
        buffer[0] = 0x1B
        socket = DatagramSocket()
        // receive blocks for at most 3000 ms and then throws, so the countdown falls back to the
        // device clock after about three seconds without an answer.
        socket.soTimeout = 3000
        
        // UDP port 123 is the standard NTP port.
        val request = DatagramPacket(buffer, buffer.size, address, 123)
        socket.send(request)
        
        // The reply is written into the same buffer the request came from.
        val response = DatagramPacket(buffer, buffer.size)
        socket.receive(response)
        
        // Bytes 40–43 are folded big-endian into a Long, which holds any unsigned 32-bit count
        // without overflow. Masking with 0xFF stops sign extension: a byte of -1 adds 255, not -1.
        // Bytes 00 00 01 00 give 256. The result counts seconds from the 1900 epoch; the offset
        // below shifts it to the Unix epoch, and the ×1000 gives milliseconds. The fraction bytes
        // are ignored, so the value can run up to 999 ms behind.
        var seconds: Long = 0
        for (i in 40..43) {
            seconds = (seconds shl 8) or (buffer[i].toLong() and 0xFF)
        }
        
        // Segundos entre 1900 (época NTP) y 1970 (época Unix)
        val NTP_OFFSET = 2208988800L
        (seconds - NTP_OFFSET) * 1000
    } catch (e: Exception) {
        // Lookup, send, timeout and receive failures all return null instead of propagating to the
        // caller.
        null
    } finally {
        // Closed on every path; the socket is still null when the lookup fails before it is
        // created.
        socket?.close()
    }
}
