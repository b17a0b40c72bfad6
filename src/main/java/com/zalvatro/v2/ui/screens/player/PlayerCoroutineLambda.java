package com.zalvatro.v2.ui.screens.player;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusRequester;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

/**
 * No-argument callback whose Object fields change type with kind, so their names fit neither
 * layout fully.
 */
public final class PlayerCoroutineLambda implements Function0 {

    public final int kind;

    public final MutableState $audioFocused$delegate;

    public final MutableState $controlsVisible$delegate;

    public final Object $focusRequester;

    public final Object $player;

    public final Object $resource;

    public final Object $showCcDialog$delegate;

    /**
     * Kind 1, back action: $player holds the CoroutineScope and $focusRequester a Function0.
     * $resource and $showCcDialog$delegate hold two FocusRequesters.
     */
    public PlayerCoroutineLambda(CoroutineScope coroutineScope, Function0 function0, MutableState audioFocusedState, MutableState controlsVisibleState, FocusRequester focusRequester, FocusRequester secondFocusRequester) {
        this.kind = 1;
        this.$player = coroutineScope;
        this.$focusRequester = function0;
        this.$audioFocused$delegate = audioFocusedState;
        this.$controlsVisible$delegate = controlsVisibleState;
        this.$resource = focusRequester;
        this.$showCcDialog$delegate = secondFocusRequester;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each branch casts to the types its constructor stored. Kind is final and set only by
        // those two constructors, so the casts always match.
        switch (this.kind) {
            case 0:
                return SeekBarDrag.onDragEnd((ExoPlayer) this.$player, this.$audioFocused$delegate, this.$controlsVisible$delegate, (MutableFloatState) this.$resource, (MutableState) this.$focusRequester, (MutableIntState) this.$showCcDialog$delegate);
            default:
                return PlayerScreenKt.onBackAction((CoroutineScope) this.$player, (Function0) this.$focusRequester, this.$audioFocused$delegate, this.$controlsVisible$delegate, (FocusRequester) this.$resource, (FocusRequester) this.$showCcDialog$delegate);
        }
    }

    /**
     * Kind 0, drag end: $player holds the ExoPlayer and $resource a MutableFloatState.
     * $focusRequester holds a MutableState and $showCcDialog$delegate a MutableIntState.
     */
    public PlayerCoroutineLambda(ExoPlayer exoPlayer, MutableState audioFocusedState, MutableState controlsVisibleState, MutableFloatState floatState, MutableState extraState, MutableIntState intState) {
        this.kind = 0;
        this.$player = exoPlayer;
        this.$audioFocused$delegate = audioFocusedState;
        this.$controlsVisible$delegate = controlsVisibleState;
        this.$resource = floatState;
        this.$focusRequester = extraState;
        this.$showCcDialog$delegate = intState;
    }
}
