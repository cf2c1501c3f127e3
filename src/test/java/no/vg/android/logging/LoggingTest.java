/*
 * Checks LogWrapper against three writers. AndroidLogWriter output is read back through
 * Robolectric's ShadowLog, ConsoleLogWriter output through a captured System.out, and
 * NullLogWriter by the absence of any output. The tests cover splitting long messages, format
 * arguments, the default tag, logging and reporting exceptions, and swapping the writer on a live
 * wrapper.
 */
package no.vg.android.logging;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.IntStream;

import no.vg.android.pent.PentTestRunner;

import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;

/** The log wrappers through the writers. */
@RunWith(PentTestRunner.class)
public class LoggingTest {

    @Test
    public void longMessageReachesLogcatInChunksCutAtLineEnds() {
        // 300 lines of about 23 characters each give roughly 7000 characters, so more than one
        // 4000-character chunk is needed.
        String text = IntStream.range(0, 300).mapToObj(i -> "line " + i + " of a long report").collect(joining("\n"));
        new LogWrapper(new AndroidLogWriter()).i("Long", text);

        List<String> chunks = ShadowLog.getLogsForTag("Long").stream().map(l -> l.msg).collect(toList());
        // Every chunk ends with "report", so cuts fall only at line ends, and none is longer than
        // 4000 characters.
        assertTrue(chunks.size() > 1 && chunks.stream().allMatch(c -> c.length() <= 4000 && c.endsWith("report")));
        // Joining with "\n" restores the text exactly, so the newline at each cut is dropped
        // rather than kept in either chunk.
        assertEquals(text, String.join("\n", chunks));
    }

    @Test
    public void wrapperFormatsAndReportsExceptionsToTheWriter() {
        LogWrapper log = new LogWrapper(new AndroidLogWriter(), "Default");
        // Arguments are applied as a format: "%d apples" with 3 gives "3 apples".
        log.d("Tag", "%d apples", 3);
        // With no tag the wrapper's default tag "Default" is used, and with no arguments "%d" is
        // left untouched.
        log.w("no args: %d");
        // An exception is logged at ERROR level, prefixed "Controlled Exception:" and including
        // its class and message.
        log.e("Tag", new IllegalStateException("boom"));
        // Without a tag the report goes to the default tag, starting with the exception's full
        // class name and message.
        log.reportException(new IllegalArgumentException("reported"));

        List<ShadowLog.LogItem> tagged = ShadowLog.getLogsForTag("Tag");
        List<ShadowLog.LogItem> byDefault = ShadowLog.getLogsForTag("Default");
        assertEquals("3 apples", tagged.get(0).msg);
        assertEquals(Log.ERROR, tagged.get(1).type);
        assertTrue(tagged.get(1).msg.startsWith("Controlled Exception:"));
        assertTrue(tagged.get(1).msg.contains("IllegalStateException: boom"));
        assertEquals("no args: %d", byDefault.get(0).msg);
        assertTrue(byDefault.get(1).msg.startsWith("java.lang.IllegalArgumentException: reported"));
    }

    @Test
    public void consoleWriterPrintsAndNullWriterDropsEverything() {
        // The original stream is kept so it can be restored; the capturing stream flushes on every
        // write.
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        LogWrapper log = new LogWrapper(new ConsoleLogWriter());
        log.w("Tag", "warned %s", "here");
        log.reportException("Tag", new RuntimeException("bad"));
        // After the swap the same wrapper prints nothing, neither for e nor for reportException.
        log.setLogWriter(new NullLogWriter());
        log.e("Tag", "dropped");
        log.reportException(new RuntimeException("dropped"));
        System.setOut(out);

        String printed = captured.toString();
        // The console format is the level abbreviation, the bracketed tag and the formatted
        // message.
        assertTrue(printed, printed.contains("WRN [Tag] warned here"));
        assertTrue(printed, printed.contains("[Tag] java.lang.RuntimeException: bad"));
        assertFalse(printed, printed.contains("dropped"));
    }
}
