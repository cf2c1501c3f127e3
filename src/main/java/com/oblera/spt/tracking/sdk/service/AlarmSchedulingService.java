/*
 * Turns a schedule request into a one-shot alarm that starts EventDispatcherService with
 * DISPATCH_EVENTS five seconds later, so events queued in the meantime are sent together. onCreate
 * fetches the AlarmManager that scheduleDispatching uses, and the service lifecycle runs onCreate
 * before any intent is handled.
 */
package com.oblera.spt.tracking.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.util.Preconditions;

public class AlarmSchedulingService extends SDKIntentService {

    public static final String SCHEDULE_DISPATCHING = "com.oblera.spt.tracking.sdk.service.SCHEDULE_DISPATCHING";
    public static final String DESCHEDULE_DISPATCHING = "com.oblera.spt.tracking.sdk.service.DESCHEDULE_DISPATCHING";
    private static final String TAG = AlarmSchedulingService.class.getSimpleName();

    /**
     * Delay in milliseconds between a schedule request and the dispatch alarm. A request at
     * elapsed time 100000 fires at 105000.
     */
    private static final int BATCH_JOB_DELAY = 5000;
    private AlarmManager alarmManager;

    public AlarmSchedulingService() {
        super(AlarmSchedulingService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

    }

    @Override
    protected void safeOnHandleIntent(Intent intent) {
        // The null-intent check comes first, and || short-circuits, so getAction is never called
        // on a null intent.
        if (Preconditions.isNull(intent, TAG, "Null intent, aborting")
                || Preconditions.isNull(intent.getAction(), TAG, "Null action, aborting")) {
            return;
        }

        // Only SCHEDULE_DISPATCHING does anything here. Any other action passes through the switch
        // with no effect.
        switch (intent.getAction()) {
            case SCHEDULE_DISPATCHING:
                scheduleDispatching();
                break;
        }

    }

    private void scheduleDispatching() {

        SPTLog.d(TAG, "Scheduling dispatching");

        // Create an alarm to wait for more events.
        Intent dispatchIntent = new Intent(EventDispatcherService.DISPATCH_EVENTS, null, this, EventDispatcherService.class);
        // Request code 0, with the same action, class and null data, gives an equal PendingIntent
        // on every call. AlarmManager.set therefore replaces a pending dispatch alarm instead of
        // adding a second one, so each new request pushes the dispatch back by the full delay.
        PendingIntent intent = PendingIntent.getService(this, 0, dispatchIntent, 0);

        long datePoint = SystemClock.elapsedRealtime() + BATCH_JOB_DELAY;
        // ELAPSED_REALTIME counts time since boot, sleep included, but does not wake the device.
        // The alarm may be delivered late, when the device next wakes.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, datePoint, intent);

        SPTLog.d(TAG, "Scheduled alarm in " + BATCH_JOB_DELAY + " ms");
    }
}
