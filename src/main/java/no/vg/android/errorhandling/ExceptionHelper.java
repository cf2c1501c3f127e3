/*
 * Renders a throwable's stack trace, with any printed causes, into a String by printing it through
 * a PrintWriter onto an in-memory StringWriter.
 */
package no.vg.android.errorhandling;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHelper {

	public static String exceptionToString(final Throwable t) {
		return generalExceptionToString(t);
	}

	public static String generalExceptionToString(final Throwable t) {
		final StringWriter errorString = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(errorString);
		t.printStackTrace(printWriter);
		printWriter.close();
		return errorString.getBuffer().toString();
	}

}
