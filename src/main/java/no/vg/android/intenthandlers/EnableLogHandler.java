package no.vg.android.intenthandlers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Locale;

import no.vg.android.logging.CrashlyticsLogWriter;
import no.vg.android.os.IIntentHandler;

/**
 * Handles the "enablelog" message type, turning logging to device on or off.
 */
public class EnableLogHandler implements IIntentHandler {
    public interface ILogEnabledValueChangedListener {
        void onLogValueChanged(Context context, boolean newValue);
    }

    private CrashlyticsLogWriter mLogWriter;
    private ILogEnabledValueChangedListener mValueChangedListener;

    /**
     * @param clLogWriter the log writer whose device logging is toggled
     */
    public EnableLogHandler(CrashlyticsLogWriter clLogWriter) {
        mLogWriter = clLogWriter;
    }

    public EnableLogHandler(CrashlyticsLogWriter clLogWriter, ILogEnabledValueChangedListener valueChangedListener) {
        mLogWriter = clLogWriter;
        mValueChangedListener = valueChangedListener;
    }

    /**
     * @return "enablelog"
     */
    @Override
    public String getMessageTypeName() {
        return "enablelog";
    }

    /**
     * Enables or disables logging to device.
     *
     * @param context The application context
     * @param intent  The intent
     */
    @Override
    public void handle(Context context, Intent intent) {
        Log.d("VG-ELH", "handle()");
        String sNewValue = intent.getStringExtra("value");
        if (sNewValue == null) {
            sNewValue = "true";
        }
        boolean newValue = "true".equals(sNewValue.toLowerCase(Locale.ENGLISH));

        mLogWriter.setLogToDevice(newValue);
        Log.d("VG-ELH", "Now logging: " + newValue);

        if (mValueChangedListener != null) {
            mValueChangedListener.onLogValueChanged(context, newValue);
        }
    }
}
