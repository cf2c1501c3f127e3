package no.vg.android.lang;

import java.util.ArrayList;

public class VgStringUtils {

	// Returns text in chunks of at most maxLineLength characters.
	//
	// It chops at end of line if possible, otherwise it chops at the specified maxLineLength if that's possible,
	// and in all other cases it just chops.

	public static ArrayList<String> lineChop(final String text,
			final int maxLineLength) {
		// maxLineLength must be positive; zero divides by zero here. The capacity is only a size
		// hint.
		final ArrayList<String> list = new ArrayList<String>(text.length()
				/ maxLineLength + 1);
		int head = 0;


		while (head < text.length()) {


			// Skip a leading newline
			if (text.charAt(head) == '\n') {
				head++;
			}
			int nlIndex = text.length();
			if (nlIndex - head > maxLineLength) {
				// Search back from the last index a chunk could reach. A newline found there ends
				// the chunk, and it is skipped on the next pass. For "ab\ncd" with max 3 the
				// chunks are "ab" and "cd".
				nlIndex = text.lastIndexOf('\n', head + maxLineLength);
			}
			// Covers both no newline in range (-1) and a newline right at head.
			if (nlIndex <= head) {
				// We didn't find a newline in range. Just chop at any
				// character in range.
				nlIndex = Math.min(text.length(), head + maxLineLength);
			}
			String substr = text.substring(head, nlIndex);
			head += substr.length();
			// A trailing newline leaves head at the end, which gives an empty chunk; it is
			// dropped.
			if (substr.length() > 0) {
				list.add(substr);
			}
		}
		return list;
	}

}
