import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Stand-in host start. The program picks its driver by os.name (modulemanager reads it when it is
 * built), but AWT cannot start on this machine under a Windows name. So AWT, its fonts and the
 * machine's own look and feel are brought up first; then the Windows name set by the bench.os
 * setting (Windows XP by default, which runs lptnt; Windows 98 runs lpt32) is presented while
 * benchmain.main runs, and the machine's name is restored after.
 */
public class hoststart {
    static String machine = System.getProperty("os.name");

    public static void main(String[] args) {
        present();
        try {
            benchmain.main(args);
        }
        finally {
            System.setProperty("os.name", machine);
        }
    }

    static void present() {
        System.setProperty("swing.systemlaf", UIManager.getSystemLookAndFeelClassName());
        new JLabel("Fonts").getPreferredSize();
        System.setProperty("os.name", System.getProperty("bench.os", "Windows XP"));
    }
}
