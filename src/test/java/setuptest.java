/*
 * Builds every base and add-on pair from the vendor list in slot 0 and expects its target type,
 * its tab and three windows, with nothing printed to System.err. It then checks that choosing NONE
 * or unticking a row removes the module and its windows, and that ticking brings it back. It also
 * checks that a caption retitles the tab and windows, and that clearing the setup list empties its
 * scroll pane.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class setuptest {
    @Test
    public void everyvendortypebuildsitsmodule() throws Exception {
        benchmain bench = testbench.start(testbench.AD812);
        // System.err is captured so that any error printed by a build fails the empty-output
        // check, and the finally restores it even when an assertion inside fails.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        int built = 0;
        try {
            // Each entry is a Vector with the base type at element 0 and its add-ons from element
            // 2 on, and a NONE base builds nothing here.
            for (Object o : bench.modmgr.vendormods) {
                Vector type = (Vector) o;
                String base = (String) type.elementAt(0);
                for (int j = 2; j < type.size() && !base.equals("NONE"); j++) {
                    // Rebuilding slot 0 replaces the previous module, so the tab stays Module 1 at
                    // index 1.
                    module m = testbench.build(bench, 0, base, (String) type.elementAt(j));
                    assertEquals(base + "_" + type.elementAt(j), m.targettype);
                    assertEquals(1, bench.maintabs.indexOfTab("Module 1"));
                    m.displays.showplot.setSelected(true);
                    m.displays.showlog.setSelected(true);
                    assertTrue(m.meters.isVisible() && m.plots.isVisible() && m.logs.isVisible());
                    built++;
                }
            }
            // Errors printed during this pause are still captured before System.err is restored.
            Thread.sleep(200);
        }
        finally {
            System.setErr(err);
        }
        assertEquals("", printed.toString());
        // Exactly 21 base and add-on pairs are expected.
        assertEquals(21, built);

        // m keeps this module so its meters window can be checked as no longer displayable after
        // NONE.
        module m = testbench.build(bench, 0, "AD812", "NONE");
        testbench.build(bench, 0, "NONE", null);
        assertNull(bench.modmgr.modules[0]);
        assertEquals(-1, bench.maintabs.indexOfTab("Module 1"));
        assertFalse(m.meters.isDisplayable());

        testbench.build(bench, 0, "AD812", "NONE");
        // invokeAndWait lets the row's listener finish on the event thread before modules[0] is
        // read.
        SwingUtilities.invokeAndWait(() -> bench.modmgr.setups[0].enabled.setSelected(false));
        assertNull(bench.modmgr.modules[0]);
        SwingUtilities.invokeAndWait(() -> bench.modmgr.setups[0].enabled.setSelected(true));
        m = bench.modmgr.modules[0];
        assertEquals("AD812_NONE", m.targettype);

        testbench.enter(bench.modmgr.setups[0].caption, "Rig");
        assertEquals(1, bench.maintabs.indexOfTab("Rig"));
        // Window titles take the form window/caption/base type.
        assertEquals("Meters/Rig/AD812", m.meters.getTitle());
        assertEquals("Plots/Rig/AD812", m.plots.getTitle());
        assertEquals("Log/Rig/AD812", m.logs.getTitle());

        ScrollList rows = bench.modmgr.setuppanel;
        // Clearing the list must also remove its components from the scroll pane.
        SwingUtilities.invokeAndWait(() -> rows.removeAllElements());
        assertEquals(0, rows.scrollpane.getComponentCount());
    }
}
