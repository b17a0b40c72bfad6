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
 * Pointer callback whose Object fields change type with kind; the field names describe only the
 * kind 1 layout.
 */
public final class PlayerPointerInputLambda implements Function1 {
    public final int kind;
    public final Object $$this$pointerInput;
    public final Object $player$delegate;
    public final MutableState $isSeekingWithDpad$delegate;
    public final MutableState $seekInterval$delegate;
    public final Object $selectedIndex$delegate;

    /**
     * Kind 3: $player$delegate holds the CoroutineScope, while $$this$pointerInput and
     * $selectedIndex$delegate each hold a FocusRequester.
     */
    public PlayerPointerInputLambda(CoroutineScope coroutineScope, MutableState seekingState, MutableState intervalState, FocusRequester focusRequester, FocusRequester secondFocusRequester) {
        this.kind = 3;
        this.$player$delegate = coroutineScope;
        this.$isSeekingWithDpad$delegate = seekingState;
        this.$seekInterval$delegate = intervalState;
        this.$$this$pointerInput = focusRequester;
        this.$selectedIndex$delegate = secondFocusRequester;
    }

    /**
     * Kind 1: every field holds the type its name suggests.
     */
    public PlayerPointerInputLambda(PointerInputScope pointerInputScope, ExoPlayer exoPlayer, MutableState seekingState, MutableState intervalState, MutableIntState indexState) {
        this.kind = 1;
        this.$$this$pointerInput = pointerInputScope;
        this.$player$delegate = exoPlayer;
        this.$isSeekingWithDpad$delegate = seekingState;
        this.$seekInterval$delegate = intervalState;
        this.$selectedIndex$delegate = indexState;
    }

    /**
     * Only kinds 0 and 2 match this layout. For 0, obj must be a FocusRequester; for 2, obj must
     * be a PointerInputScope and extraState a MutableFloatState. Passing 1 or 3 would fail the
     * ExoPlayer or CoroutineScope cast.
     */
    public PlayerPointerInputLambda(Object obj, MutableState seekingState, MutableState intervalState, MutableState extraState, MutableIntState indexState, int kind) {
        this.kind = kind;
        this.$$this$pointerInput = obj;
        this.$isSeekingWithDpad$delegate = seekingState;
        this.$seekInterval$delegate = intervalState;
        this.$player$delegate = extraState;
        this.$selectedIndex$delegate = indexState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Every branch takes an Offset. Kind 2 starts a drag and the others handle taps, and any
        // kind above 2 is treated as kind 3.
        switch (this.kind) {
            case 0:
                return VideoTap.onTap((FocusRequester) this.$$this$pointerInput, this.$isSeekingWithDpad$delegate, this.$seekInterval$delegate, (MutableState) this.$player$delegate, (MutableIntState) this.$selectedIndex$delegate, (Offset) obj);
            case 1:
                return SeekBarTap.onTap((PointerInputScope) this.$$this$pointerInput, (ExoPlayer) this.$player$delegate, this.$isSeekingWithDpad$delegate, this.$seekInterval$delegate, (MutableIntState) this.$selectedIndex$delegate, (Offset) obj);
            case 2:
                return SeekBarDrag.onDragStart((PointerInputScope) this.$$this$pointerInput, this.$isSeekingWithDpad$delegate, this.$seekInterval$delegate, (MutableFloatState) this.$player$delegate, (MutableIntState) this.$selectedIndex$delegate, (Offset) obj);
            default:
                return ShadeTap.onTap((CoroutineScope) this.$player$delegate, this.$isSeekingWithDpad$delegate, this.$seekInterval$delegate, (FocusRequester) this.$$this$pointerInput, (FocusRequester) this.$selectedIndex$delegate, (Offset) obj);
        }
    }
}
