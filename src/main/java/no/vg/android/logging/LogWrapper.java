/*
 * Adds overloads that take an explicit tag first and forward each one to the matching t-suffixed
 * method of TaggedLogWrapper, so callers can pass a per-call tag to v, d, i, w and e.
 */
package no.vg.android.logging;

public class LogWrapper extends TaggedLogWrapper {

	/**
	 * Uses an empty default tag, so default-tag calls reach the writer with an empty tag.
	 */
	public LogWrapper(ILogWriter writer) {
        super(writer, "");

        mWriter = writer;
    }

	public LogWrapper(ILogWriter writer, String defaultTag) {
        super(writer, defaultTag);
	}

	/**
	 * Unlike the other levels, verbose takes no format arguments, and the text is passed on
	 * unformatted.
	 */
	public void v(String tag, String format) {
		vt(tag, format);
	}

	public void d(String tag, String format, Object... args) {
		dt(tag, format, args);
	}

    public void i(String tag, String format, Object... args) {
		it(tag, format, args);
	}

	public void w(String tag, String format, Object... args) {
		wt(tag, format, args);
	}

	public void w(String tag, Throwable ex) {
		wt(tag, ex);
	}

	public void e(String tag, String format, Object... args) {
		et(tag, format, args);
	}

	@Override
	public void e(String tag, Throwable ex) {
		et(tag, ex);
	}
}
