import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JDialog;

/**
 * Builds the program as the stand-in host starts it, in a working directory of its own that holds
 * the vendor file, images and help, over a device file that the test writes.
 */
public class testbench {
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

    /** Waits up to ten seconds for a dialog with this title, closes it and gives its text. */
    static String closedialog(final String title) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    String text = String.valueOf(((javax.swing.JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                    w.setVisible(false);
                    return text;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }
}
