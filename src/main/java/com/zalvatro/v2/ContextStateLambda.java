package com.zalvatro.v2;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

/**
 * No-argument callback that passes the captured context and both states to an onConfirm
 * handler. Kind 0 selects the CancelAllDownloadsDialog handler and any other kind the
 * DeleteDownloadDialog one.
 */
public final class ContextStateLambda implements Function0 {

    public final int kind;

    public final Context context;

    public final MutableState state;

    public final MutableIntState intState;

    public ContextStateLambda(Context context, MutableState state, MutableIntState intState, int kind) {
        this.kind = kind;
        this.context = context;
        this.state = state;
        this.intState = intState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CancelAllDownloadsDialog.onConfirm(this.context, this.state, this.intState);
            default:
                return DeleteDownloadDialog.onConfirm(this.context, this.state, this.intState);
        }
    }
}
