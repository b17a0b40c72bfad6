/*
 * Builds the rows of a lazy list from a captured item list and shared Compose states, as a
 * one-argument function that receives the LazyListScope. Each constructor fixes kind. The
 * SharedPreferences and Gson constructor sets kind 1, which routes to
 * LiveTvScreenKt.buildChannelList. The FocusRequester and Context constructor sets kind 0, which
 * routes to SplitChannelPicker.buildLazyList. Three fields hold different types per kind, so
 * invoke casts them back to whatever the matching constructor stored.
 */
package com.zalvatro.v2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusRequester;

import com.google.gson.Gson;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class LiveTvLazyListBuilder implements Function1 {

    public final int kind;

    public final MutableState firstState;

    /**
     * Passed through unchanged as a long to both builders; this class never unpacks it.
     */
    public final long packedValue;

    public final MutableState secondState;

    /** A FocusRequester or SharedPreferences, depending on {@link #kind}. */
    public final Object focusOrPrefs;

    /** A Context or Gson, depending on {@link #kind}. */
    public final Object contextOrGson;

    public final List items;

    public final MutableState thirdState;

    public final MutableState fourthState;

    /** A CoroutineScope or MutableState, depending on {@link #kind}. */
    public final Object scopeOrState;

    /**
     * Kind 1 constructor: the fifth state is stored in scopeOrState, so for this kind that field
     * holds a MutableState, not a CoroutineScope.
     */
    public LiveTvLazyListBuilder(List items, MutableState firstState, long packedValue, MutableState secondState, SharedPreferences prefs, Gson gson, MutableState thirdState, MutableState fourthState, MutableState fifthState) {
        this.kind = 1;
        this.items = items;
        this.firstState = firstState;
        this.packedValue = packedValue;
        this.secondState = secondState;
        this.focusOrPrefs = prefs;
        this.contextOrGson = gson;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.scopeOrState = fifthState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The argument order differs from the kind 1 call: the FocusRequester comes before
                // packedValue, and the Context and scope follow it.
                return SplitChannelPicker.buildLazyList(this.items, this.firstState, (FocusRequester) this.focusOrPrefs, this.packedValue, (Context) this.contextOrGson, (CoroutineScope) this.scopeOrState, this.secondState, this.thirdState, this.fourthState, (LazyListScope) obj);
            default:
                return LiveTvScreenKt.buildChannelList(this.items, this.firstState, this.packedValue, this.secondState, (SharedPreferences) this.focusOrPrefs, (Gson) this.contextOrGson, this.thirdState, this.fourthState, (MutableState) this.scopeOrState, (LazyListScope) obj);
        }
    }

    /**
     * Kind 0 constructor. Every state parameter is a MutableState, so passing them in the wrong
     * order still compiles and hands each builder the wrong state.
     */
    public LiveTvLazyListBuilder(List items, MutableState firstState, FocusRequester focusRequester, long packedValue, Context context, CoroutineScope coroutineScope, MutableState secondState, MutableState thirdState, MutableState fourthState) {
        this.kind = 0;
        this.items = items;
        this.firstState = firstState;
        this.focusOrPrefs = focusRequester;
        this.packedValue = packedValue;
        this.contextOrGson = context;
        this.scopeOrState = coroutineScope;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
    }
}
