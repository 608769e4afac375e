/*
 * Tests the row that adds a port. An address typed there becomes a new LPT slot only when the
 * device text answers for that port. Otherwise a Module Not Found dialog names the port, and the
 * slot and its base port stay empty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.FutureTask;

import org.junit.Test;

public class addporttest {
    @Test
    public void addsaportonlywhereamoduleanswers() throws Exception {
        benchmain bench = testbench.start("ports 378 278 0\nin 379 20\nin 2BD 20\n");
        // The last row of the setup list is the port-entry row, and its address field is emptied
        // after each entry.
        modulemanager.portcontrol port = (modulemanager.portcontrol) bench.modmgr.setuppanel.lastElement();
        testbench.enter(port.address, "2bc");
        assertEquals("LPT4(2BC)", bench.modmgr.setups[3].port.getText());
        assertEquals("", port.address.getText());

        // An address that is not hex is dropped from the field.
        testbench.enter(port.address, "x2");
        assertEquals("", port.address.getText());
        // The closer starts polling before the entry that opens the dialog, and get() blocks until
        // it has read the message.
        FutureTask<String> dialog = testbench.closedialog("Module Not Found");
        testbench.enter(port.address, "3bc");
        assertEquals("No module was found at port 3BC", dialog.get());
        assertNull(bench.modmgr.setups[4]);
        assertEquals(0, bench.modmgr.baseport[4]);

        // Once 279 has a read, 278 answers and fills slot 1, which gives three port rows plus the
        // entry row.
        testbench.device("ports 378 278 0\nin 379 20\nin 2BD 20\nin 279 20\n");
        testbench.enter(port.address, "278");
        assertEquals("LPT2(278)", bench.modmgr.setups[1].port.getText());
        assertEquals(4, bench.modmgr.setuppanel.listsize());
    }
}
