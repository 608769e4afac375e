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
        final int before = read(file).split("\n", -1).length;
        logs.loghold.setSelected(true);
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
        logs.delimiter.setSelectedItem("<semi-colon>");
        logs.terminator.setSelectedItem("<lf>");
        log(logs, file);
        String[] lines = read(file).split("\n");
        assertEquals("1;750.;400.;1000.;1500.;2000.;2500.;3000.;3500.;1;1;1;1", lines[0]);
        assertTrue(lines[1].startsWith("2;"));

        testbench.click(logs.clear);
        log(logs, file);
        log(logs, file);
        String text = read(file);
        assertTrue(text.startsWith("1;750.;"));
        assertEquals(2, text.split("(^|\n)1;", -1).length - 1);
    }
}
