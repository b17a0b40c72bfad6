/*
 * Stateless one-argument callback: kinds 0 and 1 configure FocusProperties for the player controls
 * or the top bar, and any other kind treats the argument as a String option.
 */
package com.zalvatro.v2.ui.screens.player;

import androidx.compose.ui.focus.FocusProperties;

import kotlin.jvm.functions.Function1;

public final class FocusPropertiesLambda implements Function1 {

    public final int kind;

    public FocusPropertiesLambda(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // No state is captured, so kind alone decides what type the argument must have.
        switch (this.kind) {
            case 0:
                return PlayerControls.configureFocusProperties((FocusProperties) obj);
            case 1:
                return PlayerTopBar.configureFocusProperties((FocusProperties) obj);
            default:
                return PlayerScreenKt.onOptionSelected((String) obj);
        }
    }
}
