import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class helptest {
    @Test
    public void helpwindowhasthecontentsandthehomepage() throws Exception {
        benchmain bench = testbench.start("ports 378 0 0\n");
        assertNotNull(bench.help.hs);
        assertNotNull(bench.help.nav);
        assertEquals("top", bench.help.viewer.getModel().getCurrentID().getIDString());
        assertEquals(bench.help.nav, bench.help.panes.getTopComponent());
    }
}
