package com.zalvatro.v2.ui.screens.player;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusRequester;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

/**
 * No-argument callback whose fields change use with kind; each name gives the kind 0 use, then
 * the kind 1 use.
 */
public final class PlayerCoroutineLambda implements Function0 {

    public final int kind;

    public final MutableState seekingOrAudioFocused;

    public final MutableState controlsVisible;

    public final Object intervalOrOnBack;

    public final Object playerOrScope;

    public final Object fractionOrPlayFocus;

    public final Object indexOrOptionsFocus;

    /**
     * Kind 1, back action: playerOrScope holds the CoroutineScope and intervalOrOnBack a Function0.
     * fractionOrPlayFocus and indexOrOptionsFocus hold two FocusRequesters.
     */
    public PlayerCoroutineLambda(CoroutineScope coroutineScope, Function0 onBack, MutableState audioFocusedState, MutableState controlsVisibleState, FocusRequester playFocus, FocusRequester optionsFocus) {
        this.kind = 1;
        this.playerOrScope = coroutineScope;
        this.intervalOrOnBack = onBack;
        this.seekingOrAudioFocused = audioFocusedState;
        this.controlsVisible = controlsVisibleState;
        this.fractionOrPlayFocus = playFocus;
        this.indexOrOptionsFocus = optionsFocus;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each branch casts to the types its constructor stored. Kind is final and set only by
        // those two constructors, so the casts always match.
        switch (this.kind) {
            case 0:
                return SeekBarDrag.onDragEnd((ExoPlayer) this.playerOrScope, this.seekingOrAudioFocused, this.controlsVisible, (MutableFloatState) this.fractionOrPlayFocus, (MutableState) this.intervalOrOnBack, (MutableIntState) this.indexOrOptionsFocus);
            default:
                return PlayerScreenKt.onBackAction((CoroutineScope) this.playerOrScope, (Function0) this.intervalOrOnBack, this.seekingOrAudioFocused, this.controlsVisible, (FocusRequester) this.fractionOrPlayFocus, (FocusRequester) this.indexOrOptionsFocus);
        }
    }

    /**
     * Kind 0, drag end: playerOrScope holds the ExoPlayer and fractionOrPlayFocus a
     * MutableFloatState. intervalOrOnBack holds a MutableState and indexOrOptionsFocus a
     * MutableIntState.
     */
    public PlayerCoroutineLambda(ExoPlayer exoPlayer, MutableState seekingState, MutableState controlsVisibleState, MutableFloatState dragFraction, MutableState seekInterval, MutableIntState selectedIndex) {
        this.kind = 0;
        this.playerOrScope = exoPlayer;
        this.seekingOrAudioFocused = seekingState;
        this.controlsVisible = controlsVisibleState;
        this.fractionOrPlayFocus = dragFraction;
        this.intervalOrOnBack = seekInterval;
        this.indexOrOptionsFocus = selectedIndex;
    }
}
