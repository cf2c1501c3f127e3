/*
 * Writes log lines to standard output, each prefixed with the calling thread's id and the
 * milliseconds elapsed since this writer was built; exceptions are turned into text by
 * ExceptionHelper.
 */
package no.vg.android.logging;

import android.util.Log;

import no.vg.android.errorhandling.ExceptionHelper;

public class ConsoleLogWriter implements ILogWriter
{
	private long mStartTime;
	
	public ConsoleLogWriter()
	{
		// Elapsed times in every line are measured from this moment, so each new writer instance
		// starts again at zero.
		mStartTime = System.currentTimeMillis();
	}
	
	@Override
	public void println(final int severity, final String tag, final String text)
	{
		String logLine = String.format("Thread %2s @ %5d ms: %s [%s] %s", getThreadId(), getExecTime(), getSeverityString(severity), tag, text);
		System.out.println(logLine);
	}
	
	@Override
	public void printException(String tag, final Throwable tr)
	{
		String logLine = String.format("Thread %2s @ %5d ms: [%s] %s", getThreadId(), getExecTime(), tag, ExceptionHelper.exceptionToString(tr));
		System.out.println(logLine);
	}

	private long getExecTime()
	{
		return System.currentTimeMillis() - mStartTime;
	}
	
	private String getThreadId()
	{
		return "" + Thread.currentThread().getId();
	}
	
	private String getSeverityString(int severity)
	{
		String sevStr = "" + severity;
		// Maps Android log levels to three-letter codes; any other value, such as Log.VERBOSE,
		// keeps its plain number as text.
		switch (severity)
		{
			case Log.DEBUG:   sevStr = "DEB"; break;
			case Log.INFO:    sevStr = "INF"; break;
			case Log.WARN:    sevStr = "WRN"; break;
			case Log.ERROR:   sevStr = "ERR"; break;
			case Log.ASSERT:  sevStr = "ASR"; break;
		}
		return sevStr;
	}
}
