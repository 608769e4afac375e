/*
 * Runs a DIO16 on LPT1 beside an AD812 on LPT2. Its inputs follow the read at 379, and the byte
 * read back from 378 follows its output enables and a Set High If rule on the AD812's first
 * channel.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class dio16test {
    /**
     * LPT2 answers and gives its channel 0 a count of 750, while 379 first reads A0.
     */
    static final String DEVICE = "ports 378 278 0\nin 379 A0\nin 279 20\nadc 278 0 750\n";

    @Test
    public void inputsfollowthestatusbyteandoutputstheirrule() throws Exception {
        final benchmain bench = testbench.start(DEVICE);
        final module dio = testbench.build(bench, 0, "DIO16", null);
        testbench.build(bench, 1, "AD812", null);
        assertTrue(testbench.waitfor(() -> dio.digitalin[0] == 1 && dio.digitalin[7] == 1));
        testbench.device(DEVICE.replace("in 379 A0", "in 379 20"));
        assertTrue(testbench.waitfor(() -> dio.digitalin[0] == 0 && dio.digitalin[7] == 0));

        for (int i = 1; i < 8; i++) dio.dout[i].enabled.setSelected(false);
        // With outputs 1 to 7 disabled, the data byte reads 253.
        assertTrue(testbench.waitfor(() -> bench.modmgr.lpt.inport(0x378)[2] == 253));
        module.digitaloutputcontrol out = dio.dout[0];
        out.sethisource.setSelectedItem("Module 2/Analog 0");
        out.sethioperator.setSelectedItem(">");
        out.sethivalue.setText("500");
        out.sethi.setSelected(true);
        // 750 counts exceed 500, so output 0 goes high and the data byte reads 255.
        assertTrue(testbench.waitfor(() -> dio.digitalout[0] == 1 && bench.modmgr.lpt.inport(0x378)[2] == 255));
    }
}
