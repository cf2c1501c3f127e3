/*
 * Stores the running Application in a companion field and turns on Crashlytics crash collection
 * before the base onCreate runs.
 */
package no.vg.android.pent

import android.app.Application

import com.google.firebase.crashlytics.FirebaseCrashlytics

class PentApplication : Application() {

    override fun onCreate() {
        INSTANCE = this
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        super.onCreate()
    }

    companion object {
        /**
         * Null until onCreate assigns it, so callers must handle null.
         */
        var INSTANCE: PentApplication? = null
    }
}
