/*
 * Captures the audio focus and CC dialog states and passes both, in that order, to a
 * PlayerControls helper. Kind 0 toggles the dialog and any other kind dismisses it.
 */
package com.zalvatro.v2.ui.screens.player;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class StatePairSupplier implements Function0 {

    public final int kind;

    public final MutableState audioFocused;

    public final MutableState showCcDialog;

    /**
     * Both states are MutableState, so reversing them at the call site still compiles but gives
     * each one the other's role.
     */
    public StatePairSupplier(MutableState audioFocusedState, MutableState showCcDialogState, int kind) {
        this.kind = kind;
        this.audioFocused = audioFocusedState;
        this.showCcDialog = showCcDialogState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PlayerControls.toggleDialog(this.audioFocused, this.showCcDialog);
            default:
                return PlayerControls.dismissDialog(this.audioFocused, this.showCcDialog);
        }
    }
}
