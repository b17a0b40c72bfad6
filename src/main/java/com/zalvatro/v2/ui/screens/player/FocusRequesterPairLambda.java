/*
 * Captures two FocusRequesters and hands them, in construction order, to a PlayerControls helper
 * together with the FocusProperties being configured. Kind 0 selects the vertical neighbor setup
 * and any other kind the horizontal one.
 */
package com.zalvatro.v2.ui.screens.player;

import androidx.compose.ui.focus.FocusProperties;
import androidx.compose.ui.focus.FocusRequester;

import kotlin.jvm.functions.Function1;

public final class FocusRequesterPairLambda implements Function1 {

    public final int kind;

    public final FocusRequester firstFocus;

    public final FocusRequester secondFocus;

    /**
     * Passing the two requesters in the opposite order reverses them in both helpers.
     */
    public FocusRequesterPairLambda(FocusRequester firstFocus, FocusRequester secondFocus, int kind) {
        this.kind = kind;
        this.firstFocus = firstFocus;
        this.secondFocus = secondFocus;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return PlayerControls.setVerticalNeighbors(this.firstFocus, this.secondFocus, (FocusProperties) obj);
            default:
                return PlayerControls.setHorizontalNeighbors(this.firstFocus, this.secondFocus, (FocusProperties) obj);
        }
    }
}
