/*
 * Opens a host-override dialog when the device is shaken, but only in debug mode.
 * setupDebugFeatures must run first, because it looks up the sensor service and accelerometer.
 * Without it, both stay null and start and stop do nothing. Once detection starts, each
 * accelerometer reading is turned into a g-force. Past the threshold, that reading shows the
 * dialog unless one is already visible. Confirming the dialog stores the typed host and shows the
 * default page.
 */
package no.vg.android.pent.debug;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import no.vg.android.pent.Container;
import no.vg.android.pent.R;
import no.vg.android.pent.activity.PentMain;

public class DebugManagerImpl implements DebugManager, SensorEventListener {

    /**
     * Measured in multiples of Earth gravity: a device at rest reads about 1, so only a sharp jolt
     * crosses 2.7.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;

    private final PentMain mMainActivity;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private AlertDialog mCustomHostDialog;

    public DebugManagerImpl( PentMain mainActivity ) {
        mMainActivity = mainActivity;
    }

    @Override
    public void setupDebugFeatures() {
        if (!Container.IsDebugMode) return;
        mSensorManager = (SensorManager) mMainActivity.getSystemService(Context.SENSOR_SERVICE);
        // This is null when the device has no accelerometer, which leaves shake detection off.
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public void startShakeDetection() {
        if (mAccelerometer != null) {
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void stopShakeDetection() {
        if (mAccelerometer != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // For example, readings of (19.6, 19.6, 9.8) m/s² give g values of (2, 2, 1) and a
        // magnitude of sqrt(9) = 3, which is above the threshold.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        // The isShowing check keeps the many readings from one shake from opening several dialogs.
        if (gForce > SHAKE_THRESHOLD_GRAVITY && (mCustomHostDialog == null || !mCustomHostDialog.isShowing())) {
            showCustomHostDialog();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void showCustomHostDialog() {
        View view = mMainActivity.getLayoutInflater().inflate(R.layout.dialog_custom_host, null);
        ((TextView) view.findViewById(R.id.current_host_display)).setText(PentHostProvider.getPentHost(mMainActivity));
        final EditText input = view.findViewById(R.id.custom_host_input);
        mCustomHostDialog = new AlertDialog.Builder(mMainActivity)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Stores the entered text exactly as typed, then shows the default page.
                    PentHostProvider.setCustomHost(mMainActivity, input.getText().toString());
                    mMainActivity.getMainFragment().showDefaultPentPage();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
