package no.vg.android.comm;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Helper that may be passed from services to other clients to define how an rx observable
 * request is subscribed to.
 */
public abstract class ObservableRequestHelper {
    public <T> Subscription subscribe(Observable<T> observable, Action1<T> onSuccess) {
        return observable.subscribe(onSuccess);
    }

    public abstract <T> Subscription subscribe(Observable<T> observable, Action1<T> onSuccess,
                                               Action1<Throwable> onFailure);
}
