package com.zalvatro.v2;

import androidx.compose.runtime.MutableIntState;

import kotlin.jvm.functions.Function0;

/**
 * No-argument callback that passes the captured int state to an onDismiss handler. Kind 0 picks
 * the CancelAllDownloadsDialog handler and any other value the DeleteDownloadDialog one.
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
                return CancelAllDownloadsDialog.onDismiss(this.intState);
            default:
                return DeleteDownloadDialog.onDismiss(this.intState);
        }
    }
}
