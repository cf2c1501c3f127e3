/*
 * Turns the callback-based login, logout and transfer-code calls of the parent authenticator into
 * RxJava Observables, where each success callback emits one item and then completes, and each
 * failure callback becomes onError.
 */
package no.vg.android.spid;

import androidx.annotation.Nullable;

import no.vg.android.logging.LogWrapper;

import rx.Observable;

public class RxWebSpidAuthenticator extends WebSpidAuthenticator {
    public RxWebSpidAuthenticator(final String appSpidSchema,
                                  final String userAgentAppName,
                                  final IActivityProvider activityProvider,
                                  @Nullable final LogWrapper log) {
        super(appSpidSchema, userAgentAppName, activityProvider, log);
    }

    /**
     * The superclass call runs inside Observable.create, so each subscription starts its own login
     * flow and nothing runs until subscribe.
     */
    public Observable<Void> loginAsync(final String transferUrl, final boolean showDialog) {
        return Observable.create(subscriber ->
                super.loginAsync(transferUrl, showDialog,
                        () -> {
                            // Void has no instances, so null is the only item that can be emitted;
                            // subscribers may react in onNext or onCompleted.
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        },
                        o -> subscriber.onError(o)));
    }

    /**
     * Works like loginAsync, with each subscription running one logout.
     */
    public Observable<Void> logoutAsync(final boolean showDialog) {
        return Observable.create(subscriber ->
                super.logoutAsync(showDialog,
                        () -> {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        },
                        o -> subscriber.onError(o)));
    }

    /**
     * Emits the transfer code passed to the success callback as the single item, then completes.
     */
    public Observable<String> getTransferCodeAsync() {
        return Observable.create(subscriber ->
                super.getTransferCodeAsync(
                        o -> {
                            subscriber.onNext(o);
                            subscriber.onCompleted();
                        },
                        o -> subscriber.onError(o)));
    }
}
