/*
 * Builds a transformer that runs upstream subscription on the provider's subscribeOn scheduler and
 * delivers emissions on its observeOn scheduler.
 */
package no.vg.android.rxjava

import rx.Observable

class RxSchedulersComposer(private val rxSchedulersProvider: IRxSchedulersProvider) {

    fun <T> composeObservable(): Observable.Transformer<T, T> = Observable.Transformer { it ->
        it.subscribeOn(rxSchedulersProvider.subscribeOn)
                .observeOn(rxSchedulersProvider.observeOn)
    }
}
