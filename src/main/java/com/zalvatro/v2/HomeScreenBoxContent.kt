/*
 * Renders the home screen's body inside a BoxWithConstraints: a spinner while isLoading is true,
 * otherwise the sections as a two-column lazy grid in portrait or a centred lazy row in landscape.
 * HomeScreenBoxContent is itself the composable lambda used as box content; invoke filters the
 * sections, starts selectionEffect and hands a remembered builder to the lazy container, which
 * calls populateGrid or populateRow. Each card stores its FocusRequester by index in one shared
 * map, which selectionEffect reads to move focus once cards exist. Cards report selection through
 * onIndexChange, and selectedIndex arrives as a constructor value, so a new selection shows only
 * when a new instance is composed.
 */
package com.zalvatro.v2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.zalvatro.v2.network.SectionItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Compose content for the [androidx.compose.foundation.layout.BoxWithConstraints] of the home
 * screen: loading indicator, adaptive grid (portrait) or row (landscape), selection focus handling.
 */
internal class HomeScreenBoxContent(
    private val celeste: Color,
    private val selectedIndex: Int,
    private val isPortrait: Boolean,
    private val onIndexChange: (Int) -> Unit,
    private val gridState: LazyGridState,
    private val unreadMessagesCount: Int,
    private val handleSectionAction: (SectionItem) -> Unit,
    private val listState: LazyListState,
    private val isLoading: MutableState<Boolean>,
    private val sections: MutableState<List<SectionItem>>,
) : @Composable (BoxWithConstraintsScope) -> Unit {

    /**
     * Reading isLoading and sections through their MutableState values during composition makes
     * this content recompose whenever either state changes.
     */
    @Composable
    override fun invoke(maxScope: BoxWithConstraintsScope) {
        maxScope.run {
            if (!loadingValue(isLoading)) {
                // The scope is bound to this branch of the composition, so any scroll animation
                // launched by a focus handler is cancelled when the branch leaves.
                val scope = rememberCoroutineScope()
                // The map survives recompositions; each card writes its requester under its index
                // whenever it composes, overwriting the previous entry for that index.
                val focusRequesterMap = remember { mutableMapOf<Int, FocusRequester>() }
                // Because this remember sits inside the non-loading branch, the flag is forgotten
                // when loading turns true again, so focus is given once more after the next load.
                val focusInitialized = remember { mutableStateOf(false) }

                // In landscape, sections whose type is "descargas" are dropped, which shifts
                // indices: types [a, descargas, msj] become [a, msj], with msj at index 1.
                val selectedSections = sections.value.filter { it.type != "descargas" || isPortrait }

                // The effect restarts only when the filtered list changes by equals, cancelling a
                // pending delay; a new selectedIndex alone does not restart it, so it works with
                // the value captured at launch.
                LaunchedEffect(selectedSections) {
                    selectionEffect(
                        selectedSections,
                        selectedIndex,
                        isPortrait,
                        onIndexChange,
                        focusRequesterMap,
                        focusInitialized,
                    )
                }

                if (isPortrait) {
                    // The grid content is rebuilt only when one of these keys changes.
                    val gridInner = remember(
                        selectedSections,
                        focusRequesterMap,
                        selectedIndex,
                        unreadMessagesCount,
                        onIndexChange,
                        handleSectionAction,
                    ) {
                        // An anonymous function with a LazyGridScope receiver, so remember returns
                        // the builder itself rather than running it.
                        fun LazyGridScope.() {
                            populateGrid(
                                selectedSections,
                                focusRequesterMap,
                                selectedIndex,
                                unreadMessagesCount,
                                onIndexChange,
                                handleSectionAction,
                                this,
                            )
                        }
                    }
                    // With 20dp side padding and 15dp between columns, each column gets (width -
                    // 55dp) / 2, for example 152.5dp on a 360dp-wide box.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier.fillMaxSize(),
                        state = gridState,
                        contentPadding = PaddingValues(
                            start = 20.dp,
                            top = 110.dp,
                            end = 20.dp,
                            bottom = 120.dp,
                        ),
                        verticalArrangement = Arrangement.spacedBy(25.dp),
                        horizontalArrangement = Arrangement.spacedBy(15.dp),
                        content = gridInner,
                    )
                } else {
                    // Centres a 220dp-wide item at either end of the row: on a 960dp-wide box the
                    // padding is 370dp per side.
                    val sidePadding = (maxWidth - 220.dp) / 2
                    // scope and listState are keys as well because the focus handlers built inside
                    // launch scrolls on them.
                    val rowInner = remember(
                        selectedSections,
                        focusRequesterMap,
                        selectedIndex,
                        unreadMessagesCount,
                        onIndexChange,
                        scope,
                        listState,
                        handleSectionAction,
                    ) {
                        fun LazyListScope.() {
                            populateRow(
                                selectedSections,
                                focusRequesterMap,
                                selectedIndex,
                                unreadMessagesCount,
                                onIndexChange,
                                scope,
                                listState,
                                handleSectionAction,
                                this,
                            )
                        }
                    }
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        state = listState,
                        contentPadding = PaddingValues(horizontal = sidePadding, vertical = 0.dp),
                        horizontalArrangement = Arrangement.spacedBy(40.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        content = rowInner,
                    )
                }
            } else {
                // Shown in place of all content while loading, so no focus map or effect exists
                // yet.
                CircularProgressIndicator(color = celeste)
            }
        }
    }

    /**
     * Registers one item per section; using the section type as content type lets the grid reuse
     * item compositions only between cards of the same type.
     */
    private fun populateGrid(
        sections: List<SectionItem>,
        focusRequesters: MutableMap<Int, FocusRequester>,
        selectedIndex: Int,
        unreadMessagesCount: Int,
        onIndexChange: (Int) -> Unit,
        handleSectionAction: (SectionItem) -> Unit,
        scope: LazyGridScope,
    ) {
        scope.items(
            count = sections.size,
            contentType = gridContentType(sections),
            itemContent = gridItemContent(
            sections = sections,
            focusRequesters = focusRequesters,
            selectedIndex = selectedIndex,
            unreadMessagesCount = unreadMessagesCount,
            onIndexChange = onIndexChange,
            handleSectionAction = handleSectionAction,
        ),
        )
    }

    private fun populateRow(
        sections: List<SectionItem>,
        focusRequesters: MutableMap<Int, FocusRequester>,
        selectedIndex: Int,
        unreadMessagesCount: Int,
        onIndexChange: (Int) -> Unit,
        coroutineScope: CoroutineScope,
        listState: LazyListState,
        handleSectionAction: (SectionItem) -> Unit,
        scope: LazyListScope,
    ) {
        // Row items are built inline; they differ from grid items by scrolling on focus and
        // needing a first click to select before a second click opens.
        scope.items(
            count = sections.size,
            contentType = rowContentType(sections),
            itemContent = { index ->
                val section = sections[index]
                val fr = remember { FocusRequester() }
                focusRequesters[index] = fr
                val actuallySelected = selectedIndex == index
                val count = if (section.type == "msj") unreadMessagesCount else 0

                SectionCardItem(
                    section = section,
                    isFocused = actuallySelected,
                    compact = false,
                    badgeCount = count,
                    modifier = Modifier
                        .focusRequester(fr)
                        .onFocusChanged(
                            remember(onIndexChange, index, coroutineScope, listState) {
                                // Remembered per index, scope and listState so the card does not
                                // get a new focus callback on every recomposition.
                                focusChangeHandler(onIndexChange, index, coroutineScope, listState)
                            },
                        ),
                    onClick = remember(
                        actuallySelected,
                        handleSectionAction,
                        section,
                        onIndexChange,
                        index,
                        fr,
                    ) {
                        // Rebuilt when actuallySelected flips, so the click that only selects a
                        // card is followed by a handler that opens it.
                        sectionClickHandler(
                            actuallySelected,
                            handleSectionAction,
                            section,
                            onIndexChange,
                            index,
                            fr,
                        )
                    },
                )
            },
        )
    }

    private companion object {
        /**
         * Reads the value during composition, so the caller recomposes when loading changes.
         */
        private fun loadingValue(state: MutableState<Boolean>): Boolean = state.value
    }
}

/**
 * Keeps the selected index inside the shown sections and, on D-pad screens (landscape), gives the
 * selected card the focus once the cards are laid out, so the selection comes back with the screen.
 */
private suspend fun selectionEffect(
    sections: List<SectionItem>,
    selectedIndex: Int,
    isPortrait: Boolean,
    onIndexChange: (Int) -> Unit,
    focusRequesters: Map<Int, FocusRequester>,
    focusInitialized: MutableState<Boolean>,
) {
    // An empty list would make coerceIn(0, -1) throw, since its upper bound would be below its
    // lower bound.
    if (sections.isEmpty()) return
    // With 5 sections, an index of 7 becomes 4 and -1 becomes 0; each change is reported through
    // onIndexChange.
    val index = selectedIndex.coerceIn(0, sections.lastIndex)
    if (index != selectedIndex) onIndexChange(index)
    // Portrait stops after clamping; landscape gives focus only once per stay in composition.
    if (isPortrait || focusInitialized.value) return
    // Waits so the row can compose its cards and fill the requester map before it is read.
    delay(100)
    try {
        // The map may hold no requester for the index, in which case no focus is requested;
        // requestFocus throws IllegalStateException when its requester is not attached, and then
        // the flag stays false.
        focusRequesters[index]?.requestFocus()
        focusInitialized.value = true
    } catch (e: IllegalStateException) {
        // La tarjeta aún no está en pantalla.
    }
}

/**
 * The content type is the section's type string, looked up by item index in the same list used for
 * the item count.
 */
private fun gridContentType(sections: List<SectionItem>): (Int) -> Any? = { index -> sections[index].type }

/**
 * The row uses the same type mapping as the grid.
 */
private fun rowContentType(sections: List<SectionItem>): (Int) -> Any? = gridContentType(sections)

/**
 * Grid cards are compact, set the selection when focused without scrolling, and select and open
 * their section in a single click.
 */
private fun gridItemContent(
    sections: List<SectionItem>,
    focusRequesters: MutableMap<Int, FocusRequester>,
    selectedIndex: Int,
    unreadMessagesCount: Int,
    onIndexChange: (Int) -> Unit,
    handleSectionAction: (SectionItem) -> Unit,
): @Composable LazyGridItemScope.(Int) -> Unit = { index ->
    val section = sections[index]
    val fr = remember { FocusRequester() }
    focusRequesters[index] = fr
    SectionCardItem(
        section = section,
        isFocused = selectedIndex == index,
        compact = true,
        badgeCount = if (section.type == "msj") unreadMessagesCount else 0,
        modifier = Modifier
            .focusRequester(fr)
            .onFocusChanged { if (it.isFocused) onIndexChange(index) },
        onClick = {
            onIndexChange(index)
            handleSectionAction(section)
        },
    )
}

/** A focused card becomes the selected one and the row scrolls to it. */
private fun focusChangeHandler(
    onIndexChange: (Int) -> Unit,
    index: Int,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
): (FocusState) -> Unit = { state ->
    if (state.isFocused) {
        // The row has one item per filtered section, so the card index is also the list item index
        // scrolled to.
        onIndexChange(index)
        // Runs on the composition's scope because animateScrollToItem suspends.
        coroutineScope.launch { listState.animateScrollToItem(index) }
    }
}

/** A click opens the selected card; on any other card it selects that card first. */
private fun sectionClickHandler(
    isSelected: Boolean,
    handleSectionAction: (SectionItem) -> Unit,
    section: SectionItem,
    onIndexChange: (Int) -> Unit,
    index: Int,
    focusRequester: FocusRequester,
): () -> Unit = {
    if (isSelected) {
        // Only a card already shown as selected opens its section.
        handleSectionAction(section)
    } else {
        // Selection is reported first, so the next composition marks this card as selected.
        onIndexChange(index)
        try {
            // Focus keeps D-pad navigation starting from the clicked card; the exception is caught
            // so the selection still stands when focus cannot be given.
            focusRequester.requestFocus()
        } catch (e: IllegalStateException) {
            // Sin foco en pantallas táctiles.
        }
    }
}
