import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.FutureTask;

import org.junit.Test;

public class digitaltest {
    /** Line 0 of the module at 378 as its control port holds it. */
    static int line0(benchmain bench) {
        // The XOR inverts bit 0 before the mask, so line0 is 1 when bit 0 of the third element
        // read for 0x37A is clear.
        return (bench.modmgr.lpt.inport(0x37A)[2] ^ 0x0B) & 1;
    }

    @Test
    public void rulesdriveanoutputuntiltheirsourceisgone() throws Exception {
        final benchmain bench = testbench.start(testbench.AD812);
        final module m = testbench.build(bench, 0, "AD812", null);
        module.digitalcontrol d = m.dg[0];
        d.mode.setSelectedItem("Output");
        m.meters.digitalio[0].bio.setSelected(true);
        assertTrue(testbench.waitfor(() -> line0(bench) == 1));

        d.setlosource.setSelectedItem("Module 1/Analog 0");
        d.setlooperator.setSelectedItem("<");
        d.setlovalue.setText("1000");
        d.setlo.setSelected(true);
        // Analog 0 reads 750, which is below 1000, so the low rule holds the line at 0.
        assertTrue(testbench.waitfor(() -> m.digital[0] == 0 && line0(bench) == 0));

        // At 500 the low rule no longer matches 750, and Analog 1 at 400 is above 300, so the high
        // rule raises the line.
        testbench.enter(d.setlovalue, "500");
        d.sethisource.setSelectedItem("Module 1/Analog 1");
        d.sethioperator.setSelectedItem(">");
        d.sethivalue.setText("300");
        d.sethi.setSelected(true);
        assertTrue(testbench.waitfor(() -> m.digital[0] == 1 && line0(bench) == 1));

        // The closer is already polling when disabling Analog 0 opens the dialog.
        FutureTask<String> dialog = testbench.closedialog("Signal Source Not Found");
        m.an[0].enabled0.setSelected(false);
        assertTrue(dialog.get().contains("'Set Low If'"));
        assertFalse(d.setlo.isSelected());
        assertTrue(d.sethi.isSelected());
    }
}
