/*
 * Adapts one captured Activity to a no-argument Kotlin callback, picking one of three
 * MainActivityKt handlers by kind and returning whatever that handler returns.
 */
package com.zalvatro.v2;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

public final class ActivityLambda implements Function0 {

    public final int kind;

    public final Activity activity;

    public ActivityLambda(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only kinds 0 and 1 pick fixed handlers; any other value, not just 2, falls through to
        // onExitRequested.
        switch (this.kind) {
            case 0:
                return MainActivityKt.exitActivity(this.activity);
            case 1:
                return MainActivityKt.closeApp(this.activity);
            default:
                return MainActivityKt.onExitRequested(this.activity);
        }
    }
}
