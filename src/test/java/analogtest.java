/*
 * Checks that a channel's scale, zero offset and averaging reach its reading, and that switching
 * channel 2 to D+ unticks channel 3 and keeps only channel 2's task.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class analogtest {
    @Test
    public void scaleoffsetaveragingandmodes() throws Exception {
        benchmain bench = testbench.start(testbench.AD812);
        final module m = testbench.build(bench, 0, "AD812", null);
        testbench.enter(m.an[0].scale0, "0.01");
        testbench.enter(m.an[0].zero0, "1");
        // 750 counts × 0.01 + 1 gives 8.5.
        assertTrue(testbench.waitfor(() -> Math.abs(m.analog[0] - 8.5f) < 0.001));

        m.an[0].avg0.setSelectedItem("200");
        testbench.device(testbench.AD812.replace("adc 378 0 750", "adc 378 0 1750"));
        assertTrue(testbench.waitfor(() -> m.analog[0] > 8.6f));
        // 1750 × 0.01 + 1 is 18.5, so a reading still under 17.5 shows that the 200-sample average
        // is still mixing in earlier samples.
        assertTrue(m.analog[0] < 17.5f);

        m.an[1].mode.setSelectedItem("D+");
        assertFalse(m.an[1].enabled1.isSelected());
        assertTrue(bench.taskmgr.gettaskindexbyname("module1_analog2") >= 0);
        assertEquals(-1, bench.taskmgr.gettaskindexbyname("module1_analog3"));
    }
}
