/*
 * Subscribes work on RxJava's io pool and delivers results on the Android main thread.
 */
package no.vg.android.rxjava

import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AndroidRxSchedulersProvider : IRxSchedulersProvider {

    override val subscribeOn: Scheduler get() = Schedulers.io()

    override val observeOn: Scheduler get() = AndroidSchedulers.mainThread()
}
