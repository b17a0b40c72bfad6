package com.zalvatro.v2;

import androidx.compose.runtime.MutableIntState;

import kotlin.jvm.functions.Function0;

/**
 * No-argument callback that passes the captured int state to an onIndexClick handler. Kind 0 picks
 * the $10 handler and any other value the $6 one.
 */
public final class MutableIntStateSupplier implements Function0 {

    public final int kind;

    public final MutableIntState intState;

    public MutableIntStateSupplier(MutableIntState intState, int kind) {
        this.kind = kind;
        this.intState = intState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return DownloadsManagerScreenKt$DownloadsManagerScreen$10.onIndexClick(this.intState);
            default:
                return DownloadsManagerScreenKt$DownloadsManagerScreen$6.onIndexClick(this.intState);
        }
    }
}
