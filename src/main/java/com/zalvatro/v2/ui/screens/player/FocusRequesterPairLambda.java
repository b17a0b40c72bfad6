package com.zalvatro.v2.ui.screens.player;

import androidx.compose.ui.focus.FocusProperties;
import androidx.compose.ui.focus.FocusRequester;

import kotlin.jvm.functions.Function1;

/**
 * Sets the two captured focus requesters as neighbours in a FocusProperties. Kind 0 sets vertical
 * neighbours and any other kind horizontal ones, and the requesters keep their constructor order.
 */
public final class FocusRequesterPairLambda implements Function1 {

    public final int kind;

    public final FocusRequester $focusRequester;

    public final FocusRequester $focusRequesterCc;

    public FocusRequesterPairLambda(FocusRequester focusRequester, FocusRequester focusRequesterCc, int kind) {
        this.kind = kind;
        this.$focusRequester = focusRequester;
        this.$focusRequesterCc = focusRequesterCc;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return PlayerControls.setVerticalNeighbors(this.$focusRequester, this.$focusRequesterCc, (FocusProperties) obj);
            default:
                return PlayerControls.setHorizontalNeighbors(this.$focusRequester, this.$focusRequesterCc, (FocusProperties) obj);
        }
    }
}
