/*
 * Wraps RxJava observables so their subscription work runs on one scheduler and results are
 * delivered on another, both fixed at construction. Callers either subscribe with a success
 * callback and an optional failure callback, which applies the threading first, or turn a Future
 * into an observable with the same threading through configureThreading.
 */
package no.vg.android.comm;

import java.util.concurrent.Future;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;

public class IonObservableRequestHelper extends ObservableRequestHelper {
    private final Scheduler mSubscribeOnScheduler;
    private final Scheduler mObserveOnScheduler;

    public IonObservableRequestHelper(Scheduler subscribeOnScheduler,
                                      Scheduler observeOnScheduler) {
        mSubscribeOnScheduler = subscribeOnScheduler;
        mObserveOnScheduler = observeOnScheduler;
    }

    @Override
    public <T> Subscription subscribe(Observable<T> observable, Action1<T> onSuccess) {
        return subscribe(observable, onSuccess, null);
    }

    @Override
    public <T> Subscription subscribe(Observable<T> observable, Action1<T> onSuccess,
                               Action1<Throwable> onFailure) {
        Observable<T> obs = withThreading(observable);
        Subscription sub;
        // Without a failure callback the one-argument subscribe is used, so errors go to RxJava's
        // default handling instead of the caller.
        if (onFailure != null) {
            sub = obs.subscribe(onSuccess, onFailure);
        } else {
            sub = obs.subscribe(onSuccess);
        }
        return sub;
    }

    public <T> Observable<T> configureThreading(Future<T> future) {
        return withThreading(Observable.from(future));
    }

    protected <T> Observable<T> withThreading(Observable<T> obs) {
        // subscribeOn chooses where the source runs, and observeOn moves emissions to the observer
        // scheduler.
        return obs.subscribeOn(mSubscribeOnScheduler)
                .observeOn(mObserveOnScheduler);
    }
}
