/*
 * Gives RxSchedulersComposer one scheduler for subscription work and one for delivering results.
 */
package no.vg.android.rxjava

import rx.Scheduler

interface IRxSchedulersProvider {
    val subscribeOn: Scheduler
    val observeOn: Scheduler
}
