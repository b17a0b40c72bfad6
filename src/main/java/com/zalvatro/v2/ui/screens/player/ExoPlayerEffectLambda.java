/*
 * Binds one ExoPlayer to a one-argument callback. Kind 0 passes it a DisposableEffectScope for the
 * release effect; any other kind passes it a Context to build the player view.
 */
package com.zalvatro.v2.ui.screens.player;

import android.content.Context;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.functions.Function1;

public final class ExoPlayerEffectLambda implements Function1 {

    /**
     * Fixed at construction; the caller must supply the argument type that this kind casts to.
     */
    public final int kind;

    public final ExoPlayer player;

    public ExoPlayerEffectLambda(ExoPlayer exoPlayer, int kind) {
        this.kind = kind;
        this.player = exoPlayer;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return PlayerScreenKt.releasePlayerEffect(this.player, (DisposableEffectScope) obj);
            default:
                return PlayerScreenKt.createPlayerView(this.player, (Context) obj);
        }
    }
}
