/*
 * At start, with a module answering only on LPT1, the setup list holds one port row plus the entry
 * row, LPT2 stays empty with base port 0, and the splash names the NT/2000/XP driver.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class starttest {
    @Test
    public void listsarowforeachportwithamodule() throws Exception {
        benchmain bench = testbench.start("ports 378 278 0\nin 379 20\n");
        assertEquals("Windows NT/2000/XP", bench.splash.driver.getText());
        assertEquals("LPT1(378)", bench.modmgr.setups[0].port.getText());
        assertNull(bench.modmgr.setups[1]);
        assertEquals(0, bench.modmgr.baseport[1]);
        assertEquals(2, bench.modmgr.setuppanel.listsize());
    }
}
