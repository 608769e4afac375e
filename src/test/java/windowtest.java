/*
 * With the meters and log windows shown, Cascade steps the visible windows 25 pixels down and
 * right from the origin, and Tile places the log window 320 pixels to the right of the meters.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Point;

import org.junit.Test;

public class windowtest {
    @Test
    public void tileandcascadeplacethevisiblewindows() throws Exception {
        benchmain bench = testbench.start(testbench.AD812);
        module m = testbench.build(bench, 0, "AD812", null);
        m.displays.showlog.setSelected(true);
        bench.menuWindowCascade.doClick();
        assertEquals(new Point(0, 0), m.meters.getLocation());
        assertEquals(new Point(25, 25), m.logs.getLocation());
        bench.menuWindowTile.doClick();
        assertEquals(new Point(0, 0), m.meters.getLocation());
        assertEquals(new Point(320, 0), m.logs.getLocation());
    }
}
