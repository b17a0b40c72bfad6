/*
 * Forwards every key event on a view to PlayerScreenKt.onPlayerKey, whose boolean tells Android
 * whether the key was consumed.
 */
package com.zalvatro.v2.ui.screens.player;

import android.view.KeyEvent;
import android.view.View;

public final class PlayerKeyListener implements View.OnKeyListener {
    @Override // android.view.View.OnKeyListener
    public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        return PlayerScreenKt.onPlayerKey(view, keyCode, keyEvent);
    }
}
