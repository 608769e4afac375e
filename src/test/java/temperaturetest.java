import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class temperaturetest {
    @Test
    public void ambientandthermocouplesfromdevicecounts() throws Exception {
        benchmain bench = testbench.start(testbench.AD812);
        final module m = testbench.build(bench, 0, "AD812", "USC");
        m.at.units.setSelectedItem("°R");
        testbench.enter(m.at.zero, "1");
        assertTrue(testbench.waitfor(() -> Math.abs(m.ambient - 537.67f) < 0.01));

        m.tc[0].units.setSelectedItem("°F");
        testbench.enter(m.tc[0].zero, "2");
        m.tc[1].tctype.setSelectedItem("T");
        m.tc[2].tctype.setSelectedItem("-");
        testbench.enter(m.tc[2].scale, "0.5");
        testbench.device(testbench.AD812.replace("adc 378 1 400", "adc 378 1 410"));
        final float j = u.tc_temp(410, 0, 25) * 9 / 5 + 32 + 2;
        final float t = u.tc_temp(410, 2, 25);
        assertTrue(testbench.waitfor(() -> Math.abs(m.thermo[0] - j) < 0.01
            && Math.abs(m.thermo[1] - t) < 0.01 && m.thermo[2] == 205f));
        assertTrue(m.tc[2].format.isVisible() && !m.tc[0].format.isVisible());
    }
}
