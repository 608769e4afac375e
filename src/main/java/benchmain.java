/*
 * Builds the main application window: a frame with File, Window and Help menus and a Setup tab in
 * a bottom-tabbed pane, plus a splash window centred on the screen. Module work goes to modmgr,
 * which handles arranging on Setup resizes, tiling, cascading, writing the config and closing
 * modules. The task manager owns the timer started in the constructor. Both exit paths, the Exit
 * menu and closing the window, write the configuration, close all modules and end the process.
 * Image paths resolve under an images folder in the working directory.
 */
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class benchmain
    extends JFrame {
    String revision = "4.62";
    String release = "05.14.03";
    String vendor = "omega";
    public long SystemTime;
    JMenuBar menuBar1 = new JMenuBar();
    JMenu menuFile = new JMenu();
    JMenuItem menuFileExit = new JMenuItem();
    JMenu menuHelp = new JMenu();
    JMenu menuWindow = new JMenu();
    JMenuItem menuWindowTile = new JMenuItem();
    JMenuItem menuWindowCascade = new JMenuItem();
    JMenuItem menuDBHelp = new JMenuItem();
    JMenuItem menuHelpAbout = new JMenuItem();
    JTabbedPane maintabs = new JTabbedPane();
    JPanel main = new JPanel();
    JPanel setup = new JPanel();
    public splashscreen splash;
    public modulemanager modmgr;
    public taskmanager taskmgr;
    BorderLayout border = new BorderLayout();
    ComponentListener componentlistener = new ComponentListener(this);

    static int distribution;

    //Main method
    public static void main(String[] args) {
        try {
            // Any failure to set the platform look and feel is ignored and the default one stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e) {
        }
        new benchmain();
    }

    //Construct the frame
    public benchmain() {
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // Order matters here. modmgr is built before jbInit adds the resize listener that uses it,
        // and config needs the splash that jbInit makes. The timer starts only after
        // modmgr.config().
        try {
            modmgr = new modulemanager(this);
            jbInit();
            taskmgr = new taskmanager(this);
            modmgr.config();
            taskmgr.timer.timer.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception {
        // set the window icon and create the splash screen
        setIconImage(vtools.getImage());
        // vtools and splashimage are declared further down, but field initialisers run before the
        // constructor body, so both images are loaded before this point.
        splash = new splashscreen(this, this);

        // set the size and location of the application window
        setSize(new Dimension(460, 250));
        // With a width of 460, an x of -470 keeps the whole frame left of the screen origin while
        // it is shown; center() is what moves it to the middle.
        setLocation( -470, 250);
        setVisible(true);
        setTitle("Omega Data Bench");
        getContentPane().setLayout(border);
        setup.addComponentListener(componentlistener);
        help = new helppanel(this);
        menuFile.setText("File");
        menuFileExit.setText("Exit");
        menuFileExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fileExit_actionPerformed(e);
            }
        });
        menuWindow.setText("Window");
        menuWindowTile.setText("Tile");
        menuWindowTile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuWindowTile_actionPerformed(e);
            }
        });
        menuWindowCascade.setText("Cascade");
        menuWindowCascade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuWindowCascade_actionPerformed(e);
            }
        });
        menuHelp.setText("Help");
        menuDBHelp.setText("Data Bench Help");
        menuDBHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The help panel is built once in jbInit and only made visible here.
                help.setVisible(true);
            }
        });

        menuHelpAbout.setText("About Data Bench");
        menuHelpAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                helpAbout_actionPerformed(e);
            }
        });

        menuFile.add(menuFileExit);
        menuWindow.add(menuWindowTile);
        menuWindow.add(menuWindowCascade);

        menuHelp.add(menuDBHelp);
        menuHelp.add(menuHelpAbout);
        menuBar1.add(menuFile);
        menuBar1.add(menuWindow);
        menuBar1.add(menuHelp);
        main.setLayout(null);
        maintabs.setTabPlacement(JTabbedPane.BOTTOM);
        getContentPane().add(maintabs, BorderLayout.CENTER);
        setJMenuBar(menuBar1);
        setup.setLayout(null);
        maintabs.add(setup, "Setup");
    }

    public void center() {
        // Example: a 1024x768 screen and a 460x250 frame give location (282, 259).
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation( (screen.width - getWidth()) / 2,
                    (screen.height - getHeight()) / 2);
        repaint();
        requestFocus();
    }

    public void fileExit_actionPerformed(ActionEvent e) {
        // Configuration is written before modules are closed, and System.exit follows, so nothing
        // after this call runs.
        modmgr.writeconfig();
        modmgr.closeall();
        System.exit(0);
    }

    public void helpAbout_actionPerformed(ActionEvent e) {
        // A new dialog is made each time; because it is modal, show blocks until it is disposed,
        // and about keeps only the latest one.
        about = new aboutbox(this);
        about.setModal(true);
        about.show();
    }

    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e) {
        // super runs first and applies the frame's default close operation; the exit path then
        // always follows for a closing window.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            // fileExit_actionPerformed does not use its event, so null is passed.
            fileExit_actionPerformed(null);
        }
    }

    /**
     * Forwards resizes of the Setup tab, which follow the frame's and its first layout, to the
     * module manager. The constructor builds modmgr before jbInit adds this listener.
     */
    static class ComponentListener extends ComponentAdapter {
        final benchmain owner;

        ComponentListener(benchmain owner) {
            this.owner = owner;
        }

        public void componentResized(ComponentEvent event) {
            owner.modmgr.arrange();
        }
    }

    void menuWindowTile_actionPerformed(ActionEvent e) {
        modmgr.tile();
    }

    void menuWindowCascade_actionPerformed(ActionEvent e) {
        modmgr.cascade();
    }

    String userDirectory = System.getProperty("user.dir");
    String fileSeparator = System.getProperty("file.separator");
    /**
     * Example: working directory /opt/bench with separator / gives /opt/bench/images/, so the
     * images found depend on where the program is started.
     */
    String imagedir = userDirectory + fileSeparator + "images" + fileSeparator;
    ImageIcon vtools = new ImageIcon(imagedir + "vtools.gif");
    ImageIcon splashimage = new ImageIcon(imagedir + "omsplash.gif");
    aboutbox about;
    helppanel help;

    public static class splashscreen
        extends JWindow {
        final benchmain owner;

        public splashscreen(benchmain owner, Frame frame) {
            super(frame);
            this.owner = owner;
            try {
                jbInit();
                // jbInit shows the window off-screen first; this call moves it to the centre only
                // after all labels are placed.
                setLocation(sx, sy);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        Dimension screen;
        /**
         * Only defaults; jbInit replaces them with the splash image's width and height.
         */
        int sw = 300;
        int sh = 200;
        int sx;
        int sy;
        JLabel ioverlay = new JLabel();
        /**
         * driver and status get no text here and are public.
         */
        public JLabel driver = new JLabel();
        JLabel copyright = new JLabel();
        public JLabel status = new JLabel();

        private void jbInit() throws Exception {
            screen = Toolkit.getDefaultToolkit().getScreenSize();

            sw = owner.splashimage.getIconWidth();
            sh = owner.splashimage.getIconHeight();
            // Example: a 1024x768 screen and a 400x250 image give sx 312 and sy 259.
            sx = (screen.width - sw) / 2;
            sy = (screen.height - sh) / 2;
            setSize(sw, sh);

            // start - overlay the splash screen with the program info
            ioverlay.setBorder(BorderFactory.createRaisedBevelBorder());
            ioverlay.setBounds(0, 0, sw, sh);
            ioverlay.setIcon(owner.splashimage);
            // Shown while left of the screen, at x -(sw + 10); the constructor moves it to sx, sy
            // afterwards.
            setLocation(- (sw + 10), 0);
            setVisible(true);
            driver.setFont(new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC, 12));
            driver.setForeground(Color.white);
            driver.setHorizontalAlignment(SwingConstants.CENTER);
            driver.setBounds(0, 30, sw, 16);
            copyright.setForeground(Color.gray);
            copyright.setFont(new java.awt.Font("Dialog", Font.BOLD, 11));
            copyright.setHorizontalAlignment(SwingConstants.CENTER);
            copyright.setText("\u00a9 2000-2003, Acme Widgets Corp, All Rights Reserved");
            copyright.setBounds(new Rectangle(0, sh - 20, sw, 16));
            status.setForeground(Color.white);
            status.setHorizontalAlignment(SwingConstants.CENTER);
            status.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
            // The status line sits at half the height with a 10-pixel margin on each side.
            status.setBounds(new Rectangle(10, sh / 2, sw - 20, 16));
            driver.setForeground(Color.white);
            driver.setHorizontalAlignment(SwingConstants.CENTER);
            driver.setBounds(0, 30, sw, 16);
            // In a JLayeredPane a lower position within a layer paints in front, so the text
            // labels added at 0 appear over the image label.
            getLayeredPane().add(ioverlay, 1);
            getLayeredPane().add(driver, 0);
            getLayeredPane().add(copyright, 0);
            getLayeredPane().add(status, 0);
        }
    }
}
