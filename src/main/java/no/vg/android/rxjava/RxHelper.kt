/*
 * Applies both composers in order, scheduler switch first, then error logging, so the logging runs
 * after observeOn, on the observeOn scheduler.
 */
package no.vg.android.rxjava

import rx.Observable

class RxHelper(private val rxSchedulersComposer: RxSchedulersComposer, private val rxErrorLoggingComposer: RxErrorLoggingComposer) {

    fun <T> compose(observable: Observable<T>): Observable<T> = observable
            .compose<T>(rxSchedulersComposer.composeObservable())
            .compose<T>(rxErrorLoggingComposer.composeObservable<T>())

    companion object {
        val TAG = "RX-HELPER"
    }
}
