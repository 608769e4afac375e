/*
 * Checks the ambient and thermocouple temperatures that an AD812 with the USC add-on derives from
 * fixed counts, in °R and °F, with zero offsets, a T type and a "-" type that only scales counts.
 * It then checks that a TDA8 adds its own ambient to its thermocouple readings.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class temperaturetest {
    @Test
    public void ambientandthermocouplesfromdevicecounts() throws Exception {
        benchmain bench = testbench.start(testbench.AD812);
        final module m = testbench.build(bench, 0, "AD812", "USC");
        m.at.units.setSelectedItem("°R");
        testbench.enter(m.at.zero, "1");
        // The ambient is 25 °C, and (25 + 273.15) × 9/5 = 536.67 °R, so a zero of 1 gives 537.67.
        assertTrue(testbench.waitfor(() -> Math.abs(m.ambient - 537.67f) < 0.01));
        testbench.enter(m.at.zero, "x");
        // An entry that is not a number drops the offset back to 0.
        assertTrue(testbench.waitfor(() -> Math.abs(m.ambient - 536.67f) < 0.01));

        // On steady counts, each new setting shows at once.
        final float j = u.tc_temp(400, 0, 25) * 9 / 5 + 32;
        m.tc[0].units.setSelectedItem("°F");
        assertTrue(testbench.waitfor(() -> Math.abs(m.thermo[0] - j) < 0.01));
        testbench.enter(m.tc[0].zero, "2");
        m.tc[1].tctype.setSelectedItem("T");
        m.tc[2].tctype.setSelectedItem("-");
        testbench.enter(m.tc[2].scale, "0.5");
        // Type T is index 2 of tc_temp, matching the order of the J, K, T tables in utest.
        final float t = u.tc_temp(400, 2, 25);
        assertTrue(testbench.waitfor(() -> Math.abs(m.thermo[0] - j - 2) < 0.01
            && Math.abs(m.thermo[1] - t) < 0.01 && m.thermo[2] == 200f));
        // Only the "-" channel shows its format field.
        assertTrue(m.tc[2].format.isVisible() && !m.tc[0].format.isVisible());

        // The LM335 ambient that a TDA8's thermocouples add is the °C that its meter shows.
        testbench.device("ports 378 278 0\nin 379 20\nadc 378 0 2982\nadc 378 1 1000\n");
        // Building the TDA8 in slot 0 replaces the AD812 there, and the 25.05 °C it reads on
        // channel 0 is the ambient passed to tc_temp for 1000 counts.
        final module tda8 = testbench.build(bench, 0, "TDA8", "NONE");
        assertTrue(testbench.waitfor(() -> Math.abs(tda8.ambient - 25.05f) < 0.01
            && Math.abs(tda8.thermo[0] - u.tc_temp(1000, 0, 25.05f)) < 0.01));
    }
}
