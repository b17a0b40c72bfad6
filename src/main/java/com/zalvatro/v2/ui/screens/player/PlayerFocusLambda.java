/*
 * Holds one untyped value whose real type depends on kind: a MutableState for tracking focus
 * changes, a FocusRequester for setting a focus target, or an Activity for a disposable effect in
 * the player screen.
 */
package com.zalvatro.v2.ui.screens.player;

import android.app.Activity;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusProperties;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.focus.FocusState;

import kotlin.jvm.functions.Function1;

public final class PlayerFocusLambda implements Function1 {

    public final int kind;

    /**
     * Stored as Object, so a value of the wrong type for the kind fails with ClassCastException
     * only when invoke runs.
     */
    public final Object value;

    public PlayerFocusLambda(Object obj, int kind) {
        this.kind = kind;
        this.value = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return PlayerControls.onFocusChanged((MutableState) this.value, (FocusState) obj);
            case 1:
                return PlayerControls.setFocusTarget((FocusRequester) this.value, (FocusProperties) obj);
            default:
                return PlayerScreenKt.activityDisposableEffect((Activity) this.value, (DisposableEffectScope) obj);
        }
    }
}
