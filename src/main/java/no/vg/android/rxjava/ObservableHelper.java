package no.vg.android.rxjava;

import android.util.Pair;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

public class ObservableHelper {

    /**
     * Do two async calls in paralell with two RX Observables, and return a combined Pair of the two when both have finished
     *
     * @param one first
     * @param two second
     * @param <T> type of first
     * @param <Q> type of second
     * @return paralell, combined Observale
     */
    public static <T, Q> Observable<Pair<T, Q>> toPair(Observable<T> one, Observable<Q> two) {
        return one.zipWith(two, new Func2<T, Q, Pair<T, Q>>() {
            @Override
            public Pair<T, Q> call(T o, Q o2) {
                return new Pair<>(o, o2);
            }
        });
    }

    public static class NoAction<T> implements Action1<T> {
        @Override
        public void call(T throwable) {

        }
    }
}
