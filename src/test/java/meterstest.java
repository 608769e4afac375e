/*
 * Checks an AD812's meters. A format and units chosen for a channel reach its meter, channel 0's
 * 751 counts show in the default format, and a disabled input greys its meter. Digital lines show
 * on and off icons.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class meterstest {
    @Test
    public void metersshowvaluesinformatandunits() throws Exception {
        benchmain bench = testbench.start(testbench.AD812.replace("adc 378 0 750", "adc 378 0 751") + "in 37A 0A\n");
        module m = testbench.build(bench, 0, "AD812", null);
        final meterspanel meters = m.meters;
        // Each an entry holds two channels, and its 0 and 1 fields drive meters 2k and 2k+1, so
        // an[0].format1 sets meter 1 and an[1].enabled0 sets meter 2.
        m.an[0].format1.setSelectedItem("xxx.x");
        m.an[0].units1.setSelectedItem("mV");
        m.an[1].enabled0.setSelected(false);
        assertTrue(testbench.waitfor(() -> meters.meters[1].meterdisplay.getText().equals("400.0")
            && meters.meters[1].meterunits.getText().equals("mV")));
        assertEquals("751.", meters.meters[0].meterdisplay.getText());
        assertEquals("Analog 1", meters.meters[1].metercaption.getText());
        assertFalse(meters.meters[2].meterdisplay.isEnabled());
        assertTrue(meters.meters[3].meterdisplay.isEnabled());
        assertSame(meters.dio_on, meters.digitalio[0].dio.getIcon());
        assertSame(meters.dio_off, meters.digitalio[1].dio.getIcon());
    }
}
