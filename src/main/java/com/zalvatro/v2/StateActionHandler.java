/*
 * Turns three shared MutableStates into a one-argument selection callback. Kind 0 handles a tab
 * index for LiveTvTabs. Kinds 1 to 4, and any other value, hand a MovieItem or SearchResultItem to
 * a MainActivityKt handler. Every case passes the three states in the same order.
 */
package com.zalvatro.v2;

import androidx.compose.runtime.MutableState;

import com.zalvatro.v2.network.MovieItem;
import com.zalvatro.v2.network.SearchResultItem;

import kotlin.jvm.functions.Function1;

public final class StateActionHandler implements Function1 {

    public final int kind;

    public final MutableState firstState;

    public final MutableState secondState;

    public final MutableState thirdState;

    public StateActionHandler(int kind, MutableState firstState, MutableState secondState, MutableState thirdState) {
        this.kind = kind;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument's type depends on kind: Integer for 0, SearchResultItem for 3, MovieItem
        // otherwise. A mismatched argument throws ClassCastException. Any kind above 4 behaves as
        // the long press.
        switch (this.kind) {
            case 0:
                return LiveTvTabs.onIndexSelected((Integer) obj, this.firstState, this.secondState, this.thirdState);
            case 1:
                return MainActivityKt.onMovieDetailOpened(this.firstState, this.secondState, this.thirdState, (MovieItem) obj);
            case 2:
                return MainActivityKt.onSeriesSelected(this.firstState, this.secondState, this.thirdState, (MovieItem) obj);
            case 3:
                return MainActivityKt.onSearchResultSelected(this.firstState, this.secondState, this.thirdState, (SearchResultItem) obj);
            case 4:
                return MainActivityKt.onMovieSelected(this.firstState, this.secondState, this.thirdState, (MovieItem) obj);
            default:
                return MainActivityKt.onMovieLongPress(this.firstState, this.secondState, this.thirdState, (MovieItem) obj);
        }
    }
}
