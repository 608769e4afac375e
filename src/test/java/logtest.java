/*
 * Checks the log file written by an AD812's log window using index format, a tab delimiter and a
 * line-feed terminator. Each line begins with an index counted from 1, followed by the eight
 * channel values and four further fields. Clear restarts the index once, and a later run without
 * Clear continues it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class logtest {
    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** Log on until the file has grown by three lines, then off. */
    static void log(logpanel logs, final File file) throws Exception {
        // With limit -1, trailing empty strings are kept, so the count is the number of terminated
        // lines plus one.
        final int before = read(file).split("\n", -1).length;
        logs.loghold.setSelected(true);
        // More than three new line breaks means at least four records were written before logging
        // stops.
        assertTrue(testbench.waitfor(() -> read(file).split("\n", -1).length > before + 3));
        logs.loghold.setSelected(false);
    }

    @Test
    public void linesareindexedfromoneandareresetonce() throws Exception {
        benchmain bench = testbench.start(testbench.AD812);
        logpanel logs = testbench.build(bench, 0, "AD812", null).logs;
        File file = new File(testbench.dir, "run.txt");
        testbench.enter(logs.filename, file.getPath());
        logs.interval.setSelectedItem("20 mS");
        logs.indexformat.setSelectedItem("Index");
        logs.delimiter.setSelectedItem("<tab>");
        logs.terminator.setSelectedItem("<lf>");
        log(logs, file);
        // Without the -1 limit, the trailing empty string is dropped, so lines[0] is the first
        // record.
        String[] lines = read(file).split("\n");
        assertEquals("1\t750.\t400.\t1000.\t1500.\t2000.\t2500.\t3000.\t3500.\t1\t1\t1\t1", lines[0]);
        assertTrue(lines[1].startsWith("2\t"));

        testbench.click(logs.clear);
        log(logs, file);
        log(logs, file);
        String text = read(file);
        assertTrue(text.startsWith("1\t750.\t"));
        // Matches at the start or after a newline split into one more piece than there are
        // matches, so 2 means exactly two runs began at index 1.
        assertEquals(2, text.split("(^|\n)1\t", -1).length - 1);
    }
}
