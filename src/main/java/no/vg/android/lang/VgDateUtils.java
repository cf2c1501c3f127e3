package no.vg.android.lang;

public class VgDateUtils {

	// Returns the time the given number of seconds ago, in milliseconds since January 1, 1970.
	public long getNowMinusSeconds(long seconds) {
		return System.currentTimeMillis() - seconds * 1000;
	}
}
