/*
 * Wraps a label and a set of changed flags as a two-argument Kotlin function that a Compose caller
 * invokes with its Composer and an int. Kind 0 picks the downloads screen renderer and any other
 * kind the start screen renderer.
 */
package com.zalvatro.v2;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ComposableLambdaWrapper implements Function2 {

    public final int kind;

    public final String label;

    public final int changedFlags;

    public ComposableLambdaWrapper(String label, int changedFlags, int kind) {
        this.kind = kind;
        this.label = label;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object flagsObj) {
        Composer composer = (Composer) obj;
        // The second argument arrives boxed, so a null or non-Integer value throws here, before
        // any renderer runs.
        int flags = ((Integer) flagsObj).intValue();
        switch (this.kind) {
            case 0:
                return DownloadsManagerScreenKt.renderDownloadsScreen(this.label, this.changedFlags, composer, flags);
            default:
                return MainActivityKt.renderStartScreen(this.label, this.changedFlags, composer, flags);
        }
    }
}
