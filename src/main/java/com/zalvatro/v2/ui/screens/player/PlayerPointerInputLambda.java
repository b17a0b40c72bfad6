/*
 * Dispatches a pointer Offset to one of four player handlers chosen by kind: video tap, seek bar
 * tap, seek bar drag start, or shade tap. Three constructors fill the same six fields. Two of them
 * fix kind at 3 or 1, while the general one takes kind from its caller and is the only way to
 * reach kinds 0 and 2. Each branch in invoke casts the untyped fields back to what its constructor
 * stored.
 */
package com.zalvatro.v2.ui.screens.player;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputScope;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

/**
 * Pointer callback whose fields change use with kind, as each constructor tells. firstState and
 * secondState are the D-pad seeking and seek interval states for kinds 0 to 2.
 */
public final class PlayerPointerInputLambda implements Function1 {
    /**
     * Selects the handler in invoke; any value other than 0, 1 and 2 falls through to the shade
     * tap.
     */
    public final int kind;
    public final Object scopeOrFocus;
    /**
     * The ExoPlayer for kind 1, the CoroutineScope for kind 3, and the extra state for kinds 0 and
     * 2, which kind 2 reads as a MutableFloatState.
     */
    public final Object value;
    public final MutableState firstState;
    public final MutableState secondState;
    /**
     * A MutableIntState for kinds 0 to 2, and the second FocusRequester for kind 3.
     */
    public final Object indexOrFocus;

    /**
     * Kind 3: value holds the CoroutineScope, firstState the controls' visibility and secondState
     * the D-pad seeking, while scopeOrFocus and indexOrFocus each hold a FocusRequester.
     */
    public PlayerPointerInputLambda(CoroutineScope coroutineScope, MutableState controlsVisibleState, MutableState seekingState, FocusRequester focusRequester, FocusRequester secondFocusRequester) {
        this.kind = 3;
        this.value = coroutineScope;
        this.firstState = controlsVisibleState;
        this.secondState = seekingState;
        this.scopeOrFocus = focusRequester;
        this.indexOrFocus = secondFocusRequester;
    }

    /**
     * Kind 1: scopeOrFocus holds the PointerInputScope and value the ExoPlayer.
     */
    public PlayerPointerInputLambda(PointerInputScope pointerInputScope, ExoPlayer exoPlayer, MutableState seekingState, MutableState intervalState, MutableIntState indexState) {
        this.kind = 1;
        this.scopeOrFocus = pointerInputScope;
        this.value = exoPlayer;
        this.firstState = seekingState;
        this.secondState = intervalState;
        this.indexOrFocus = indexState;
    }

    /**
     * General constructor for kinds 0 and 2. For kind 0, obj must be a FocusRequester. For kind 2,
     * obj must be a PointerInputScope and extraState a MutableFloatState. Nothing is checked until
     * invoke casts.
     */
    public PlayerPointerInputLambda(Object obj, MutableState seekingState, MutableState intervalState, MutableState extraState, MutableIntState indexState, int kind) {
        this.kind = kind;
        this.scopeOrFocus = obj;
        this.firstState = seekingState;
        this.secondState = intervalState;
        this.value = extraState;
        this.indexOrFocus = indexState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return VideoTap.onTap((FocusRequester) this.scopeOrFocus, this.firstState, this.secondState, (MutableState) this.value, (MutableIntState) this.indexOrFocus, (Offset) obj);
            case 1:
                return SeekBarTap.onTap((PointerInputScope) this.scopeOrFocus, (ExoPlayer) this.value, this.firstState, this.secondState, (MutableIntState) this.indexOrFocus, (Offset) obj);
            case 2:
                return SeekBarDrag.onDragStart((PointerInputScope) this.scopeOrFocus, this.firstState, this.secondState, (MutableFloatState) this.value, (MutableIntState) this.indexOrFocus, (Offset) obj);
            default:
                // The shade tap takes its arguments in a different order from the fields: the
                // scope in value comes first, and scopeOrFocus is passed after both states.
                return ShadeTap.onTap((CoroutineScope) this.value, this.firstState, this.secondState, (FocusRequester) this.scopeOrFocus, (FocusRequester) this.indexOrFocus, (Offset) obj);
        }
    }
}
