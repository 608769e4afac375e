/*
 * Tests static helpers in u and the filebox key store. These cover thermocouple segments meeting
 * at their boundaries and an additive ambient, formatting to four digits with overflow marks, hex
 * address parsing, comma-separated colour strings, and a filebox that keeps keys sharing a prefix
 * apart and lets a later write replace an earlier one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.io.File;

import org.junit.Test;

public class utest {
    @Test
    public void thermocouplesegmentsmeetatroundtemperatures() {
        // Types 0, 1 and 2 are J, K and T, and each boundary count and the count just below it
        // must both convert to the same round temperature within 0.5, so adjacent segments agree.
        int[][] bounds = {u.jcounts, u.kcounts, u.tcounts};
        float[][] temps = {{100, 250, 400, 550, 650, 700}, {100, 250, 400, 550, 700, 850}, {50, 125, 200, 275, 350, 425}};
        for (int type = 0; type < 3; type++) {
            for (int i = 0; i < 6; i++) {
                assertEquals(temps[type][i], u.tc_temp(bounds[type][i] - 1, type, 0), 0.5);
                assertEquals(temps[type][i], u.tc_temp(bounds[type][i], type, 0), 0.5);
            }
        }
        // Ambient adds directly, so 25 °C more ambient gives exactly 25 more.
        assertEquals(u.tc_temp(400, 1, 0) + 25, u.tc_temp(400, 1, 25), 0.001);
    }

    @Test
    public void formatroundsonceandmarksoverflow() {
        // The second argument sets the digits after the point, and with 0 the point is still
        // printed.
        assertEquals("751.", u.format_float(751f, 0));
        // 2.449 gives 2.4, so the value is rounded once to the requested place and not step by
        // step.
        assertEquals("2.4", u.format_float(2.449f, 1));
        assertEquals("-2.5", u.format_float(-2.46f, 1));
        // Values below 1 carry no leading zero.
        assertEquals(".0010", u.format_float(0.001f, 4));
        assertEquals("1234.", u.format_float(1234f, 0));
        // Output holds four digits, not counting a minus sign, so 12345, or 1234 with one decimal,
        // gives ++++.
        assertEquals("++++", u.format_float(12345f, 0));
        assertEquals("++++", u.format_float(1234f, 1));
        assertEquals("-1234.", u.format_float(-1234f, 0));
        // -9999.6 rounds to -10000, which needs five digits, so it gives ----.
        assertEquals("----", u.format_float(-9999.6f, 0));
    }

    @Test
    public void hexaddresses() {
        // Parsing ignores case and gives -1 for any string that is not hex, while int_tohex writes
        // upper case.
        assertEquals(0x2BC, u.HexString_int("2bc"));
        assertEquals(0x378, u.HexString_int("378"));
        assertEquals(-1, u.HexString_int("2G0"));
        assertEquals("2BC", u.int_tohex(0x2BC));
    }

    @Test
    public void coloursroundtrip() {
        Color c = new Color(1, 128, 255);
        // Colours are written as decimal r,g,b and read back to an equal Color.
        assertEquals("1,128,255", u.Color_Str(c));
        assertEquals(c, u.Str_Color(u.Color_Str(c)));
    }

    @Test(expected = RuntimeException.class)
    public void colourwithoutcommasisrefused() {
        // Any separator other than a comma must throw a RuntimeException.
        u.Str_Color("1;128;255");
    }

    @Test
    public void fileboxroundtrip() throws Exception {
        File file = File.createTempFile("box", ".box");
        filebox box = new filebox();
        // LPT10.Port and LPT1.Port share a prefix, as do analog.enabled10 and analog.enabled1, so
        // reading them back checks that they are kept apart.
        box.write("LPT10.Port", "2BC");
        box.write("LPT1.Port", "378");
        // A value that contains "=" must come back whole.
        box.write("log.filename", "a=b.txt");
        box.write("analog.enabled10", "true");
        box.write("analog.enabled1", "false");
        // Writing LPT1.Port again replaces 378 with 3BC.
        box.write("LPT1.Port", "3BC");
        box.close(file);
        filebox again = new filebox();
        again.open(file);
        assertEquals("2BC", again.read("LPT10.Port"));
        assertEquals("3BC", again.read("LPT1.Port"));
        assertEquals("a=b.txt", again.read("log.filename"));
        assertEquals("true", again.read("analog.enabled10"));
        assertEquals("false", again.read("analog.enabled1"));
        // A key never written reads as null.
        assertNull(again.read("LPT2.Port"));
    }
}
