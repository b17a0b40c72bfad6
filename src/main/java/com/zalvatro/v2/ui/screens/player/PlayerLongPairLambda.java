/*
 * Unboxes two Long arguments and passes them to PlayerScreenKt.onProgressUpdate; a null or
 * non-Long argument throws.
 */
package com.zalvatro.v2.ui.screens.player;

import kotlin.jvm.functions.Function2;

public final class PlayerLongPairLambda implements Function2 {

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object secondObj) {
        return PlayerScreenKt.onProgressUpdate(((Long) obj).longValue(), ((Long) secondObj).longValue());
    }
}
