/*
 * Under a Windows 98 name, the splash names the 95/98/Me driver and the port layer is an lpt32,
 * and an AD812 still shows channel 7's 3500 counts on meter 7.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class drivertest {
    @Test
    public void windows98runsthroughlpt32() throws Exception {
        System.setProperty("bench.os", "Windows 98");
        benchmain bench = testbench.start(testbench.AD812);
        assertEquals("Windows 95/98/Me", bench.splash.driver.getText());
        assertTrue(bench.modmgr.lpt instanceof lpt32);
        final module m = testbench.build(bench, 0, "AD812", null);
        assertTrue(testbench.waitfor(() -> m.meters.meters[7].meterdisplay.getText().equals("3500.")));
    }
}
