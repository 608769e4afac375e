/*
 * Checks that the help window opens on its navigator and top page. It also checks that the About
 * box, shown from another thread, carries its revision and release text and lets that thread
 * finish once OK is pressed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class helptest {
    @Test
    public void helpwindowhasthecontentsandthehomepage() throws Exception {
        benchmain bench = testbench.start("ports 378 0 0\n");
        assertNotNull(bench.help.hs);
        assertNotNull(bench.help.nav);
        // The viewer's current ID is top, and the navigator sits in the upper pane.
        assertEquals("top", bench.help.viewer.getModel().getCurrentID().getIDString());
        assertEquals(bench.help.nav, bench.help.panes.getTopComponent());
    }

    @Test
    public void aboutshowsrevisionandreleaseuntilok() throws Exception {
        final benchmain bench = testbench.start("ports 378 0 0\n");
        // helpAbout_actionPerformed runs off the test thread because it does not return until the
        // box is dismissed.
        Thread shown = new Thread(() -> bench.helpAbout_actionPerformed(null));
        shown.start();
        assertTrue(testbench.waitfor(() -> bench.about != null && bench.about.isShowing()));
        assertEquals("Revision 4.62", bench.about.revision.getText());
        assertEquals("Release 05.14.03", bench.about.release.getText());
        bench.about.button1.doClick();
        // The join is bounded at five seconds, so a box that stays open fails the check instead of
        // hanging the test.
        shown.join(5000);
        assertFalse(shown.isAlive());
    }
}
