import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Builds the program as the stand-in host starts it, in a working directory of its own that holds
 * the vendor file, images and help, over a device file that the test writes.
 */
public class testbench {
    /** A module on LPT1 with counts on channels 0 to 7, a port without one on LPT2. */
    static final String AD812 = "ports 378 278 0\nin 379 20\n"
        + "adc 378 0 750\nadc 378 1 400\nadc 378 2 1000\nadc 378 3 1500\n"
        + "adc 378 4 2000\nadc 378 5 2500\nadc 378 6 3000\nadc 378 7 3500\n";
    static File dir;
    static long stamp = 1000000000000L;

    /** Writes the device file that LPT_DEVICE names; the host reads it again at its next call. */
    static void device(String text) throws Exception {
        File file = new File(System.getenv("LPT_DEVICE"));
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
        file.setLastModified(stamp += 1000);
    }

    /** A new working directory, then the program built in it. */
    static benchmain start(String text) throws Exception {
        dir = Files.createTempDirectory("bench").toFile();
        Files.copy(new File("omega.box").toPath(), new File(dir, "omega.box").toPath());
        Files.createSymbolicLink(new File(dir, "images").toPath(), new File("images").getAbsoluteFile().toPath());
        Files.createSymbolicLink(new File(dir, "help").toPath(), new File("help").getAbsoluteFile().toPath());
        return restart(text);
    }

    /** The program built again in the same working directory. */
    static benchmain restart(String text) throws Exception {
        device(text);
        System.setProperty("user.dir", dir.getPath());
        hoststart.present();
        try {
            return new benchmain();
        }
        finally {
            System.setProperty("os.name", hoststart.machine);
        }
    }

    /** Closes, from another thread, the next dialog with this title; get() gives its text. */
    static FutureTask<String> closedialog(final String title) {
        FutureTask<String> dialog = new FutureTask<String>(() -> close(title));
        new Thread(dialog).start();
        return dialog;
    }

    static String close(String title) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    Object text = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
                    w.setVisible(false);
                    return String.valueOf(text instanceof Object[] ? Arrays.asList((Object[]) text) : text);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Picks the base type, and the add-on when one is given, in a Setup row, on the event thread as a user does. */
    static module build(benchmain bench, int slot, String base, String addon) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            bench.modmgr.setups[slot].base.setSelectedItem(base);
            if (addon != null) bench.modmgr.setups[slot].addon.setSelectedItem(addon);
        });
        return bench.modmgr.modules[slot];
    }

    /** Types the text into the field and presses Enter, to the field's own key listeners. */
    static void enter(JTextComponent field, String text) {
        field.setText(text);
        long now = System.currentTimeMillis();
        for (KeyListener l : field.getKeyListeners()) {
            l.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_ENTER, '\n'));
            l.keyTyped(new KeyEvent(field, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, '\n'));
        }
    }

    static void click(Component c) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
    }

    interface condition { boolean holds() throws Exception; }

    /** Waits up to ten seconds for the condition; true when it came. */
    static boolean waitfor(condition c) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (c.holds()) return true;
            Thread.sleep(50);
        }
        return c.holds();
    }
}
