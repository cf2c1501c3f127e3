/*
 * Builds a transformer that logs any error an Observable emits under the RX-ERROR tag, then passes
 * the error on unchanged.
 */
package no.vg.android.rxjava

import no.vg.android.logging.ILogWriter

import rx.Observable

class RxErrorLoggingComposer(private val writer: ILogWriter) {

    fun <T> composeObservable(): Observable.Transformer<T, T> = Observable.Transformer { observable ->
        observable.doOnError { throwable -> writer.printException(TAG, throwable) }
    }

    companion object {
        val TAG = "RX-ERROR"
    }
}
