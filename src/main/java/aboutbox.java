/*
 * Shows a fixed-size about dialog with the revision and release strings read from the main frame,
 * centred over that frame. Both the OK button and the window's close box go through cancel. cancel
 * removes the "about" task from the frame's task manager and disposes the dialog.
 */
import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class aboutbox
    extends JDialog
    implements ActionListener {
    JButton button1 = new JButton();
    JLabel copyright = new JLabel();
    JLabel revision = new JLabel();
    JLabel release = new JLabel();
    benchmain callback;
    /**
     * Field initialisers run before the constructor body, so center() in jbInit already sees these
     * sizes.
     */
    int sw = 320;
    int sh = 120;

    public aboutbox(benchmain callback) {
        this.callback = callback;
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        setTitle("About Databench");
        setResizable(false);
        center();
        revision.setBounds(0, 0, 320, 17);
        revision.setHorizontalAlignment(SwingConstants.CENTER);
        // Reads the version strings straight from the owning frame, so callback must be set before
        // jbInit runs.
        revision.setText("Revision " + callback.revision);
        release.setBounds(0, 17, 320, 17);
        release.setHorizontalAlignment(SwingConstants.CENTER);
        release.setText("Release " + callback.release);
        copyright.setBounds(0, 34, 320, 17);
        copyright.setHorizontalAlignment(SwingConstants.CENTER);
        copyright.setText("\u00a9 2000-2002, Acme Widgets Corp, All Rights Reserved");
        button1.setText("OK");
        button1.setBounds(130, 60, 60, 20);
        button1.addActionListener(this);
        getContentPane().add(revision);
        getContentPane().add(release);
        getContentPane().add(copyright);
        getContentPane().add(button1);
    }

    private void center() {
        // Example: a frame at x 100 with width 460 gives x 100 + (460 - 320) / 2 = 170; a frame
        // narrower than 320 puts the dialog's left edge left of the frame.
        setBounds(callback.getX() + (callback.getWidth() - sw) / 2, callback.getY() + (callback.getHeight() - sh) / 2, sw, sh);
    }

    protected void processWindowEvent(WindowEvent e) {
        // cancel runs before the default handling, so the task entry is removed on every close as
        // well as on OK.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancel();
        }
        super.processWindowEvent(e);
    }

    void cancel() {
        callback.taskmgr.purgetask("about");
        dispose();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == button1) {
            cancel();
        }
    }
}
