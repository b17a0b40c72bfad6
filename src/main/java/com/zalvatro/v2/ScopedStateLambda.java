/*
 * Pairs a captured target object and a State with a one-argument callback. Kind decides what the
 * target and the argument are cast to and which screen function receives them: a downloads
 * disposable effect, a slot selection, or a graphics layer update.
 */
package com.zalvatro.v2;

import android.content.Context;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.GraphicsLayerScope;

import kotlin.jvm.functions.Function1;

public final class ScopedStateLambda implements Function1 {

    public final int kind;

    public final Object target;

    public final State state;

    public ScopedStateLambda(Object target, State state, int kind) {
        this.kind = kind;
        this.target = target;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return DownloadsManagerScreenKt.downloadsDisposableEffect((Context) this.target, (MutableState) this.state, (DisposableEffectScope) obj);
            case 1:
                // Kind 1 casts target to MutableIntState and state to MutableState; the argument
                // is passed on as a boxed Integer, without unboxing.
                return EventosScreenKt.updateSelectedSlot((Integer) obj, (MutableIntState) this.target, (MutableState) this.state);
            default:
                return SubsectionsScreenKt.applyGraphicsLayer((State) this.target, this.state, (GraphicsLayerScope) obj);
        }
    }
}
