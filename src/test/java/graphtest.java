/*
 * Runs an AD812's plot window at the 100 mS time base. While Run is held it records one array of
 * all eight channel values per sample, and it adds nothing after release. It then maps a mouse
 * position to a time and a value, and Clear empties both the count and the stored samples.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class graphtest {
    @Test
    public void runrecordsatthetimebaseandclearempties() throws Exception {
        benchmain bench = testbench.start(testbench.AD812);
        module m = testbench.build(bench, 0, "AD812", null);
        m.displays.showplot.setSelected(true);
        final plotpanel plots = m.plots;
        plots.interval.setSelectedItem("100 mS");
        plots.runhold.setSelected(true);
        Thread.sleep(1000);
        plots.runhold.setSelected(false);
        int samples = plots.xplotcount;
        // One second at 100 mS is nominally ten samples, and the check accepts 3 to 15.
        assertTrue("" + samples, samples >= 3 && samples <= 15);
        assertEquals(samples, plots.analoggraph.analogvalues.size());
        assertArrayEquals(new float[] {750, 400, 1000, 1500, 2000, 2500, 3000, 3500},
            (float[]) plots.analoggraph.analogvalues.lastElement(), 0);
        // The pause confirms that the count stays fixed once Run is released.
        Thread.sleep(300);
        assertEquals(samples, plots.xplotcount);

        // Entering a maximum updates both the axis label and yplotmax.
        testbench.enter(plots.maximum, "1000");
        assertEquals("1000", plots.yanalogmarker.ymax.getText());
        assertEquals(1000, plots.yplotmax, 0);
        // At x 18 the marker reads 1800 mS, which is 18 times the 100 mS interval, and at y 0 it
        // reads the new maximum of 1000.
        plots.mousemotion.mouseMoved(new MouseEvent(plots.analoggraph, MouseEvent.MOUSE_MOVED, 0, 0, 18, 0, 0, false));
        assertEquals("1800 mS", plots.xmarker.xvalue.getText());
        assertEquals("1000", plots.yanalogmarker.yvalue.getText());
        testbench.click(plots.clear);
        assertEquals(0, plots.xplotcount);
        assertEquals(0, plots.analoggraph.analogvalues.size());
    }
}
