/*
 * Formats log messages and routes them to a swappable ILogWriter at Android's verbose, debug,
 * info, warning and error priorities. Each level has a method that uses the default tag given at
 * construction and a t-suffixed method that takes an explicit tag. The default-tag versions
 * delegate to the tagged ones. Messages go through String.format only when format arguments are
 * supplied. Exceptions are turned into prefixed text and logged as ordinary messages, while
 * reportException hands the Throwable itself to the writer.
 */
package no.vg.android.logging;

import android.util.Log;

import no.vg.android.errorhandling.ExceptionHelper;
import no.vg.android.lang.LangUtils;

@SuppressWarnings({"UnusedDeclaration"})
public class TaggedLogWrapper {

    ILogWriter mWriter;
	String mDefaultTag;

    private static final String EXCEPTION_LOG_PREFIX = "Controlled Exception:" + LangUtils.NewLine;


	public TaggedLogWrapper(ILogWriter writer, String defaultTag) {
        mWriter = writer;
		mDefaultTag = defaultTag;
	}


    // Every later log call goes to the new writer, since each call reads mWriter at the time it
    // runs.
    public void setLogWriter(ILogWriter logWriter) {
        mWriter = logWriter;
    }


    public void v(String format) {
		vt(mDefaultTag, format);
	}

	public void vt(String tag, String format) {
        mWriter.println(Log.VERBOSE, tag, format);
	}


	public void d(String format) {
		dt(mDefaultTag, format);
	}

    public void d(String format, Object... args) {
        dt(mDefaultTag, format, args);
    }

	public void dt(String tag, String format, Object... args) {
        // With no args the format is logged as-is, so a message like "100% done" is never parsed
        // as a format string and cannot throw.
        String message = args.length > 0 ? String.format(format, args) : format;
        mWriter.println(Log.DEBUG, tag, message);
	}


	public void i(String format) {
		it(mDefaultTag, format);
	}

    public void i(String format, Object... args) {
        it(mDefaultTag, format, args);
    }

	public void it(String tag, String format, Object... args) {
        String message = args.length > 0 ? String.format(format, args) : format;
        mWriter.println(Log.INFO, tag, message);
	}


	public void w(String format) {
		wt(mDefaultTag, format);
	}

    public void w(String format, Object... args) {
        wt(mDefaultTag, format, args);
    }

	public void w(Throwable ex) {
            String message = getTextFromException(ex);
            w(message);
	}

	public void wt(String tag, String format, Object... args) {
        String message = args.length > 0 ? String.format(format, args) : format;
        mWriter.println(Log.WARN, tag, message);
	}

	public void wt(String tag, Throwable ex) {
        String message = getTextFromException(ex);
        wt(tag, message);
	}


	public void e(String format, Object ... args) {
		et(mDefaultTag, format, args);
	}

    // The exception text is appended on a new line after the message. Because et is then called
    // with no args, neither part is run through String.format.
    public void e(String message, Throwable ex) {
        String exText = getTextFromException(ex);
        message += LangUtils.NewLine + exText;

        et(mDefaultTag,  message);
    }

    public void et(String tag, String format, Object... args) {
        String message = args.length > 0 ? String.format(format, args) : format;
        mWriter.println(Log.ERROR, tag, message);
    }

    public void e(Throwable ex) {
		String message = getTextFromException(ex);
		e(message);
	}

	public void et(String tag, Throwable ex) {
		String message = getTextFromException(ex);
		et(tag, message);
	}

    public void reportException(Throwable ex) {
        reportException(mDefaultTag, ex);
    }

    public void reportException(String tag, Throwable ex) {
        // Unlike et(tag, ex), this passes the Throwable to the writer, which decides how to render
        // it.
        mWriter.printException(tag, ex);
    }


    // Marks the helper's exception text as a controlled exception by putting a fixed prefix line
    // in front of it.
    String getTextFromException(Throwable ex) {
		return EXCEPTION_LOG_PREFIX + ExceptionHelper.exceptionToString(ex);
	}
}
