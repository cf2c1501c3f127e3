package no.vg.android.rxjava.extensions

import rx.Observable
import rx.functions.Action1

// Errors are ignored so they never reach the default error handler
fun <T> Observable<T>.subscribeSafe(onSuccess: Action1<T>) {
    this.subscribe(onSuccess, { })
}
