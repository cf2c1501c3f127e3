package no.vg.android.logging;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import no.vg.android.pent.PentTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Group 1: the log wrappers through the writers. */
@RunWith(PentTestRunner.class)
public class LoggingTest {

    @Test
    public void longMessageReachesLogcatInChunksCutAtLineEnds() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            text.append(i == 0 ? "" : "\n").append("line ").append(i).append(" of a long report");
        }
        new LogWrapper(new AndroidLogWriter()).i("Long", text.toString());

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Long");
        assertTrue(logs.size() > 1);
        StringBuilder joined = new StringBuilder();
        for (ShadowLog.LogItem item : logs) {
            assertEquals(Log.INFO, item.type);
            assertTrue(item.msg.length() <= 4000 && item.msg.endsWith("report"));
            joined.append(joined.length() == 0 ? "" : "\n").append(item.msg);
        }
        assertEquals(text.toString(), joined.toString());
    }

    @Test
    public void wrapperFormatsAndReportsExceptionsToTheWriter() {
        LogWrapper log = new LogWrapper(new AndroidLogWriter(), "Default");
        log.d("Tag", "%d apples", 3);
        log.w("no args: %d");
        log.e("Tag", new IllegalStateException("boom"));
        log.reportException(new IllegalArgumentException("reported"));

        List<ShadowLog.LogItem> tagged = ShadowLog.getLogsForTag("Tag");
        List<ShadowLog.LogItem> byDefault = ShadowLog.getLogsForTag("Default");
        assertEquals("3 apples", tagged.get(0).msg);
        assertEquals(Log.ERROR, tagged.get(1).type);
        assertTrue(tagged.get(1).msg.startsWith("Controlled Exception:"));
        assertTrue(tagged.get(1).msg.contains("IllegalStateException: boom"));
        assertEquals("no args: %d", byDefault.get(0).msg);
        assertEquals(Log.ERROR, byDefault.get(1).type);
        assertTrue(byDefault.get(1).msg.startsWith("java.lang.IllegalArgumentException: reported"));
    }

    @Test
    public void consoleWriterPrintsAndNullWriterDropsEverything() {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            LogWrapper log = new LogWrapper(new ConsoleLogWriter());
            log.w("Tag", "warned %s", "here");
            log.reportException("Tag", new RuntimeException("bad"));
            log.setLogWriter(new NullLogWriter());
            log.e("Tag", "dropped");
            log.reportException(new RuntimeException("dropped"));
        } finally {
            System.setOut(out);
        }
        String printed = captured.toString();
        assertTrue(printed, printed.contains("WRN [Tag] warned here"));
        assertTrue(printed, printed.contains("[Tag] java.lang.RuntimeException: bad"));
        assertTrue(printed, !printed.contains("dropped"));
    }
}
