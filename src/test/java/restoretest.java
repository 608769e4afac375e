/*
 * Saves an AD812's caption, scale, mode and shown windows with writeconfig, closes everything, and
 * rebuilds the program in the same working directory. It then checks that each setting returns,
 * including a meters window that stays hidden.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class restoretest {
    @Test
    public void savedmodulecomesbackwithitssettingsandhiddenmeters() throws Exception {
        benchmain bench = testbench.start(testbench.AD812);
        module m = testbench.build(bench, 0, "AD812", null);
        testbench.enter(bench.modmgr.setups[0].caption, "Rig");
        testbench.enter(m.an[0].scale0, "2");
        m.an[1].mode.setSelectedItem("D+");
        m.displays.showmeters.setSelected(false);
        m.displays.showplot.setSelected(true);
        // The config is written before closeall, and restart reuses the same working directory, so
        // the new program reads what was saved here.
        bench.modmgr.writeconfig();
        bench.modmgr.closeall();

        benchmain again = testbench.restart(testbench.AD812);
        module r = again.modmgr.modules[0];
        assertEquals("AD812", r.type);
        assertEquals("Rig", r.caption);
        // The caption names the module's tab, which sits at index 1.
        assertEquals(1, again.maintabs.indexOfTab("Rig"));
        assertEquals("2", r.an[0].scale0.getText());
        assertEquals("D+", r.an[1].mode.getSelectedItem());
        assertFalse(r.meters.isVisible());
        assertFalse(r.displays.showmeters.isSelected());
        // Restored hidden, the meters window has no module1_meter task scheduled.
        assertEquals(-1, again.taskmgr.gettaskindexbyname("module1_meter"));
        assertTrue(r.plots.isVisible());
        assertTrue(r.displays.showplot.isSelected());
    }
}
