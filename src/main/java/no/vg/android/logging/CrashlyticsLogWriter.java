/*
 * Sends every log line to Crashlytics, and to the device log only while the log-to-device flag is
 * set, which the constructor or setLogToDevice controls; exceptions always go to the device log as
 * warnings and to Crashlytics.
 */
package no.vg.android.logging;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import no.vg.android.errorhandling.ExceptionHelper;

public class CrashlyticsLogWriter implements ILogWriter
{
	private boolean mLogToDevice;

	public CrashlyticsLogWriter(boolean logToDevice)
	{
		mLogToDevice = logToDevice;
	}

	public void setLogToDevice(boolean logToDevice)
	{
		mLogToDevice = logToDevice;
	}

	@Override
	public void println(int severity, String tag, String text)
	{
		// Severity is the numeric Android priority, so a warning tagged "Net" is sent as
		// "5::Net::text".
		final String formattedText = String.format("%s::%s::%s", severity, tag, text);
		Crashlytics.log(formattedText);
		if (mLogToDevice)
		{
			Log.println(severity, tag, text);
		}
	}

	@Override
	public void printException(final String tag, final Throwable tr)
	{
		Log.w(tag, ExceptionHelper.exceptionToString(tr));
		Crashlytics.logException(tr);
	}
}
