/*
 * A Swing window that shows live readings for one hardware module: meter panels for ambient,
 * thermocouple and analog channels, and strips for digital lines. The constructor reads its
 * settings from a Vector, jbInit sizes the window and works out a grid, settype builds the meters
 * and digital strips for the target type and places them with one typeN routine, and settask
 * registers the window with the task manager so update runs repeatedly. update copies channel
 * settings from the module object whenever its meterdirty flag is set, then writes current values
 * on every call. The Item listener writes toggle-button changes back into the module's digital and
 * digitalout arrays, so values flow both ways through the shared module object.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class meterspanel extends JFrame {

    /**
     * Owner object; supplies the icon source, image directory and task manager used during setup
     * and registration.
     */
    benchmain callback;       // reference to calling class
    /**
     * Module whose channel counts, setting controls, live value arrays and meterdirty flag drive
     * update, and whose digital arrays the toggle listener writes.
     */
    module mcallback;         // reference to module class
    int mindex;               // module index
    String targettype;        // module type
    String caption;           // module caption
    /**
     * Meter slots; the thermo, analog and ambient index maps below hold positions in this array,
     * not channel numbers.
     */
    Meter meters[];
    DigitalIO digitalio[];
    DigitalInput din[];
    DigitalOutput dout[];
    Border border1;

    Border line = BorderFactory.createLineBorder(Color.black);
    ImageIcon dio_on, dio_off, dio_disabled;
    int mheight, mwidth, hspacing, vspacing;
    /**
     * Left x of each of the four grid columns and top y of each of the three rows, filled by
     * jbInit and read by the typeN layout routines.
     */
    int column[], row[];
    String name;
    /**
     * Per analog channel: the decimals argument passed to u.format_float, whether the channel's
     * meter is written, and which meter slot shows the channel.
     */
    int analogformat[];
    boolean analogenabled[];
    int analogmeterindex[];
    boolean ambientenabled;
    int ambientmeterindex;
    /**
     * thermoformat[i] is -1 when the module hides that channel's format control, which makes
     * update choose the decimal count from the reading itself.
     */
    int thermoformat[];
    boolean thermoenabled[];
    int thermometerindex[];
    /**
     * Mode 0 shows the digital line as an on/off icon only; any other mode shows a toggle button
     * the user can press.
     */
    int digitalmode[];
    boolean digitalenabled[], dinenabled[], doutenabled[];
    /**
     * One listener is shared by every toggle button; it finds the pressed button by comparing
     * references.
     */
    Item itemlistener = new Item();

    // constructor

    public meterspanel(java.util.Vector setparms) {

        // Built before any Meter exists, because each Meter's display label uses it as its border.
        border1 = BorderFactory.createBevelBorder(
            BevelBorder.LOWERED,Color.white,Color.white,Color.darkGray,Color.darkGray
        );
        // local instantiations
        meters = new Meter[11];
        // Meter size has to be set before jbInit, since the grid spacing is worked out from it,
        // and before settype, since each Meter and DigitalIO sizes itself from it.
        mheight = 65;
        mwidth = 74;
        column = new int[4];
        row = new int[3];

        // pick up parameters and callback to object being set

        try {
            // Only elements 0, 2, 3, 4 and 7 of the parameter vector are read here, so callers
            // must place the owner, module index, type string, caption and module at those
            // positions.
            callback = (benchmain) setparms.elementAt(0);
            mindex = u.Iobj_int(setparms.elementAt(2));
            targettype = (String) setparms.elementAt(3);
            caption = (String) setparms.elementAt(4);
            mcallback = (module) setparms.elementAt(7);
            // Task key, for example mindex 0 gives "module1_meter"; settask uses it both to purge
            // and to register, so it must stay the same for the window's lifetime.
            name=new StringBuffer("module").append(mindex+1).append("_meter").toString();
            // Order matters: jbInit loads the icons, sets the null layout and computes column and
            // row before settype builds panels that use them, and settask runs last because it
            // checks visibility.
            jbInit();
            settype();       // configure for selected hardware type
            settask();
        }
        catch(Exception e) {
            // Any exception, such as a bad element type or a null targettype, is printed and the
            // remaining steps are skipped, which leaves the window partly built and not
            // registered.
            e.printStackTrace();
        }

    }

    private void jbInit() throws Exception {
        this.setSize(320, 240);
        // Starts 330 pixels left of the screen origin, more than the 320-pixel frame width.
        this.setLocation(-330, 0);
        // Made visible before the spacing is worked out, so the content pane already has a real
        // width and height; settask also registers only a visible window.
        this.setVisible(true);
        // With no layout manager, the setLocation and setSize calls on each child panel are
        // absolute pixel positions.
        this.getContentPane().setLayout(null);
        this.setResizable(false);
        this.setIconImage(callback.vtools.getImage());

        // File names are appended straight onto imagedir, so that path must already end with a
        // separator.
        dio_on = new ImageIcon(String.valueOf(callback.imagedir).concat("rindon.gif"));
        dio_off = new ImageIcon(String.valueOf(callback.imagedir).concat("rindoff.gif"));
        dio_disabled = new ImageIcon(String.valueOf(callback.imagedir).concat("rinddisabled.gif"));

        // close window listener
        addWindowListener(
            new WindowAdapter()
                {
                // Closing the window calls the module back instead of disposing of the frame.
                public void windowClosing(WindowEvent e) {
                    this_windowClosing(e);
                }
            }
        );

        // setup window layout information

        hspacing = (this.getContentPane().getWidth()-(mwidth*4))/8;
        // Each meter sits in a cell one spacing wider on each side, hence 8 horizontal and 6
        // vertical gaps; with a 314-pixel-wide content pane, (314 - 4*74)/8 = 2 by integer
        // division, and a pane smaller than the meters would make the spacing negative.
        vspacing = (this.getContentPane().getHeight()-(mheight*3))/6;
        // Column k starts at hspacing*(2k+1) + mwidth*k; with hspacing 2 that gives x = 2, 78, 154
        // and 230.
        column[0] = hspacing;
        column[1] = hspacing*3+mwidth;
        column[2] = hspacing*5+mwidth*2;
        column[3] = hspacing*7+mwidth*3;
        // Rows follow the same pattern with mheight; with vspacing 2 they start at y = 2, 71 and
        // 140.
        row[0] = vspacing;
        row[1] = vspacing*3+mheight;
        row[2] = vspacing*5+mheight*2;

    }

    /**
     * Chooses the channel set by exact, case-sensitive string match: both DIFF6 types and
     * AD612_NONE share setad612, every MSC01 variant and TDA3_NONE share settda3, and both TSC5
     * types share settsc5.
     */
    private void settype() {

        if (targettype.equals("AD612_NONE")) {
            setad612();
        }

        else if (targettype.equals("AD612_USC"))
        {
            // Nine meters: slots 0 to 3 for thermocouples, 4 to 7 for analog channels and 8 for
            // ambient; type2 puts the two digital strips in the last grid cell.
            ambientenabled = true;
            ambientmeterindex = 8;
            thermoformat = new int[]{1,1,1,1};
            thermoenabled = new boolean[]{true,true,true,true};
            thermometerindex = new int[]{0,1,2,3};
            analogformat = new int[]{0,0,0,0};
            analogenabled = new boolean[]{true,true,true,true};
            analogmeterindex = new int[]{4,5,6,7};
            meters = new Meter[9];
            for (int i=0; i<9; i++) {
                meters[i] = new Meter();
            }
            digitalmode = new int[]{0,0};
            digitalenabled = new boolean[]{true,true};
            digitalio = new DigitalIO[2];
            for (int i=0; i<2; i++) {
                digitalio[i] = new DigitalIO(i);
            }
            type2();
        }

        else if (targettype.equals("AD612_MSC01-L"))
            settda3();

        else if (targettype.equals("AD612_MSC01-M"))
            settda3();

        else if (targettype.equals("AD612_MSC01-H"))
            settda3();

        else if (targettype.equals("AD612_TSC5"))
            settsc5();

        else if (targettype.equals("AD612_DIFF6"))
            setad612();

        else if (targettype.equals("AD812_NONE"))
        {
            // Eight analog channels map one to one onto meter slots 0 to 7, with no thermocouple
            // or ambient arrays, and type1 places four digital strips on the bottom row.
            analogformat = new int[]{0,0,0,0,0,0,0,0};
            analogenabled = new boolean[]{true,true,true,true,true,true,true,true};
            analogmeterindex = new int[]{0,1,2,3,4,5,6,7};
            meters = new Meter[8];
            for (int i=0; i<8; i++) {
                meters[i] = new Meter();
            }
            digitalmode = new int[]{0,0,0,0};
            digitalenabled = new boolean[]{true,true,true,true};
            digitalio = new DigitalIO[4];
            for (int i=0; i<4; i++) {
                digitalio[i] = new DigitalIO(i);
            }
            type1();
        }

        else if (targettype.equals("AD812_USC"))
        {
            // Eleven meters: slots 0 to 3 for thermocouples, 4 to 9 for six analog channels and 10
            // for ambient, with two digital strips beside them in type3.
            ambientenabled = true;
            ambientmeterindex = 10;
            thermoformat = new int[]{1,1,1,1};
            thermoenabled = new boolean[]{true,true,true,true};
            thermometerindex = new int[]{0,1,2,3};
            analogformat = new int[]{0,0,0,0,0,0};
            analogenabled = new boolean[]{true,true,true,true,true,true};
            analogmeterindex = new int[]{4,5,6,7,8,9};
            meters = new Meter[11];
            for (int i=0; i<11; i++) {
                meters[i] = new Meter();
            }
            digitalmode = new int[]{0,0};
            digitalenabled = new boolean[]{true,true};
            digitalio = new DigitalIO[2];
            for (int i=0; i<2; i++) {
                digitalio[i] = new DigitalIO(i);
            }
            type3();
        }

        else if (targettype.equals("AD812_MSC01-L"))
            settda3();

        else if (targettype.equals("AD812_MSC01-M"))
            settda3();

        else if (targettype.equals("AD812_MSC01-H"))
            settda3();

        else if (targettype.equals("AD812_TSC5"))
            settsc5();

        else if (targettype.equals("AD812_DIFF6"))
            setad612();

        else if (targettype.equals("PG812_NONE"))
        {
            analogformat = new int[]{0,0,0,0,0,0,0,0};
            analogenabled = new boolean[]{true,true,true,true,true,true,true,true};
            analogmeterindex = new int[]{0,1,2,3,4,5,6,7};
            meters = new Meter[8];
            for (int i=0; i<8; i++) {
                meters[i] = new Meter();
            }
            digitalmode = new int[]{0,0,0,0};
            digitalenabled = new boolean[]{true,true,true,true};
            digitalio = new DigitalIO[4];
            for (int i=0; i<4; i++) {
                digitalio[i] = new DigitalIO(i);
            }
            type1();
        }

        else if (targettype.equals("PG812_PGEX1"))
        {
            // Same meter map as AD812_USC but with four digital lines, which type6 stacks inside
            // the last grid cell.
            ambientenabled = true;
            ambientmeterindex = 10;
            thermoformat = new int[]{1,1,1,1};
            thermoenabled = new boolean[]{true,true,true,true};
            thermometerindex = new int[]{0,1,2,3};
            analogformat = new int[]{0,0,0,0,0,0};
            analogenabled = new boolean[]{true,true,true,true,true,true};
            analogmeterindex = new int[]{4,5,6,7,8,9};
            meters = new Meter[11];
            for (int i=0; i<11; i++) {
                meters[i] = new Meter();
            }
            digitalmode = new int[]{0,0,0,0};
            digitalenabled = new boolean[]{true,true,true,true};
            digitalio = new DigitalIO[4];
            for (int i=0; i<4; i++) {
                digitalio[i] = new DigitalIO(i);
            }
            type6();
        }

        else if (targettype.equals("TDA3_NONE"))
            settda3();

        else if (targettype.equals("TDA4_NONE"))
        {
            ambientenabled = true;
            ambientmeterindex = 10;
            thermoformat = new int[]{1,1,1,1};
            thermoenabled = new boolean[]{true,true,true,true};
            thermometerindex = new int[]{0,1,2,3};
            analogformat = new int[]{0,0,0,0,0,0,0};
            analogenabled = new boolean[]{true,true,true,true,true,true};
            analogmeterindex = new int[]{4,5,6,7,8,9};
            meters = new Meter[11];
            for (int i=0; i<11; i++) {
                meters[i] = new Meter();
            }
            digitalmode = new int[]{0,0};
            digitalenabled = new boolean[]{true,true};
            digitalio = new DigitalIO[2];
            for (int i=0; i<2; i++) {
                digitalio[i] = new DigitalIO(i);
            }
            type3();
        }

        else if (targettype.equals("PGT4_NONE"))
        {
            ambientenabled = true;
            ambientmeterindex = 10;
            thermoformat = new int[]{1,1,1,1};
            thermoenabled = new boolean[]{true,true,true,true};
            thermometerindex = new int[]{0,1,2,3};
            analogformat = new int[]{0,0,0,0,0,0,0};
            analogenabled = new boolean[]{true,true,true,true,true,true};
            analogmeterindex = new int[]{4,5,6,7,8,9};
            meters = new Meter[11];
            for (int i=0; i<11; i++) {
                meters[i] = new Meter();
            }
            digitalmode = new int[]{0,0,0,0};
            digitalenabled = new boolean[]{true,true,true,true};
            digitalio = new DigitalIO[4];
            for (int i=0; i<4; i++) {
                digitalio[i] = new DigitalIO(i);
            }
            type6();
        }

        else if (targettype.equals("TDA8_NONE"))
        {
            // Eight thermocouples in slots 0 to 7 and ambient in 8; the analog arrays stay null,
            // so update depends on the module reporting an analogcount of zero for this type.
            ambientenabled = true;
            ambientmeterindex = 8;
            thermoformat = new int[]{1,1,1,1,1,1,1,1};
            thermoenabled = new boolean[]{true,true,true,true,true,true,true,true};
            thermometerindex = new int[]{0,1,2,3,4,5,6,7};
            meters = new Meter[9];
            for (int i=0; i<9; i++) {
                meters[i] = new Meter();
            }
            digitalmode = new int[]{0};
            digitalenabled = new boolean[]{true};
            digitalio = new DigitalIO[1];
            digitalio[0] = new DigitalIO(0);
            type4();
        }

        else if (targettype.equals("DIO16_NONE"))
        {
            // Uses no meters: eight inputs and eight outputs, which type5 places in two columns of
            // rows, and the analog, thermo and digitalio arrays stay null.
            din = new DigitalInput[8];
            dinenabled = new boolean[]{true,true,true,true,true,true,true,true};
            dout = new DigitalOutput[8];
            doutenabled = new boolean[]{true,true,true,true,true,true,true,true};
            for (int i=0; i<8; i++)
            {
                din[i] = new DigitalInput(i);
                dout[i] = new DigitalOutput(i);
            }
            type5();
        }

    }

    /**
     * Six analog channels in meter slots 0 to 5 and four digital strips, laid out by type0.
     */
    private void setad612() {
        analogformat = new int[]{0,0,0,0,0,0};
        analogenabled = new boolean[]{true,true,true,true,true,true};
        analogmeterindex = new int[]{0,1,2,3,4,5};
        meters = new Meter[6];
        for (int i=0; i<6; i++) {
            meters[i] = new Meter();
        }
        digitalmode = new int[]{0,0,0,0};
        digitalenabled = new boolean[]{true,true,true,true};
        digitalio = new DigitalIO[4];
        for (int i=0; i<4; i++) {
            digitalio[i] = new DigitalIO(i);
        }
        type0();
    }

    /**
     * Ambient takes slot 0, three thermocouples take slots 1 to 3 and two analog channels take
     * slots 4 and 5, so all six slots placed by type0 are used.
     */
    private void settda3() {
        ambientenabled = true;
        ambientmeterindex = 0;
        thermoformat = new int[]{1,1,1};
        thermoenabled = new boolean[]{true,true,true};
        thermometerindex = new int[]{1,2,3};
        analogformat = new int[]{0,0};
        analogenabled = new boolean[]{true,true};
        analogmeterindex = new int[]{4,5};
        meters = new Meter[6];
        for (int i=0; i<6; i++) {
            meters[i] = new Meter();
        }
        digitalmode = new int[]{0,0,0,0};
        digitalenabled = new boolean[]{true,true,true,true};
        digitalio = new DigitalIO[4];
        for (int i=0; i<4; i++) {
            digitalio[i] = new DigitalIO(i);
        }
        type0();
    }

    /**
     * Ambient in slot 0 and five thermocouples in slots 1 to 5, with no analog arrays.
     */
    private void settsc5() {
        ambientenabled = true;
        ambientmeterindex = 0;
        thermoformat = new int[]{1,1,1,1,1};
        thermoenabled = new boolean[]{true,true,true,true,true};
        thermometerindex = new int[]{1,2,3,4,5};
        meters = new Meter[6];
        for (int i=0; i<6; i++) {
            meters[i] = new Meter();
        }
        digitalmode = new int[]{0,0,0,0};
        digitalenabled = new boolean[]{true,true,true,true};
        digitalio = new DigitalIO[4];
        for (int i=0; i<4; i++) {
            digitalio[i] = new DigitalIO(i);
        }
        type0();
    }

    /**
     * Four meters on the top row and two on the second; each remaining cell holds two digital
     * strips at offsets 16 and mheight-32 = 33, so the 16-pixel strips cover y 16 to 32 and 33 to
     * 49 inside the 65-pixel cell.
     */
    private void type0() {
        meters[0].setLocation(column[0],row[0]);
        meters[1].setLocation(column[1],row[0]);
        meters[2].setLocation(column[2],row[0]);
        meters[3].setLocation(column[3],row[0]);
        meters[4].setLocation(column[0],row[1]);
        meters[5].setLocation(column[1],row[1]);
        digitalio[0].setLocation(column[2], row[1]+16);
        digitalio[1].setLocation(column[2], row[1]+mheight-32);
        digitalio[2].setLocation(column[3], row[1]+16);
        digitalio[3].setLocation(column[3], row[1]+mheight-32);
    }

    /**
     * Two full rows of four meters, with the four digital strips paired in the last two cells of
     * the bottom row.
     */
    private void type1() {
        meters[0].setLocation(column[0],row[0]);
        meters[1].setLocation(column[1],row[0]);
        meters[2].setLocation(column[2],row[0]);
        meters[3].setLocation(column[3],row[0]);
        meters[4].setLocation(column[0],row[1]);
        meters[5].setLocation(column[1],row[1]);
        meters[6].setLocation(column[2],row[1]);
        meters[7].setLocation(column[3],row[1]);
        digitalio[0].setLocation(column[2], row[2]+16);
        digitalio[1].setLocation(column[2], row[2]+mheight-32);
        digitalio[2].setLocation(column[3], row[2]+16);
        digitalio[3].setLocation(column[3], row[2]+mheight-32);
    }

    /**
     * Nine meters fill the first two rows and the first cell of the third, and both digital strips
     * go in the last column of the third row.
     */
    private void type2() {
        meters[0].setLocation(column[0],row[0]);
        meters[1].setLocation(column[1],row[0]);
        meters[2].setLocation(column[2],row[0]);
        meters[3].setLocation(column[3],row[0]);
        meters[4].setLocation(column[0],row[1]);
        meters[5].setLocation(column[1],row[1]);
        meters[6].setLocation(column[2],row[1]);
        meters[7].setLocation(column[3],row[1]);
        meters[8].setLocation(column[0],row[2]);
        digitalio[0].setLocation(column[3], row[2]+16);
        digitalio[1].setLocation(column[3], row[2]+mheight-32);
    }

    private void type3() {
        meters[0].setLocation(column[0],row[0]);
        meters[1].setLocation(column[1],row[0]);
        meters[2].setLocation(column[2],row[0]);
        meters[3].setLocation(column[3],row[0]);
        meters[4].setLocation(column[0],row[1]);
        meters[5].setLocation(column[1],row[1]);
        meters[6].setLocation(column[2],row[1]);
        meters[7].setLocation(column[3],row[1]);
        meters[8].setLocation(column[0],row[2]);
        meters[9].setLocation(column[1],row[2]);
        meters[10].setLocation(column[2],row[2]);
        digitalio[0].setLocation(column[3], row[2]+16);
        digitalio[1].setLocation(column[3], row[2]+mheight-32);
    }

    /**
     * A single digital strip at offset 24 sits roughly in the middle of the cell, since (65 -
     * 16)/2 = 24.5.
     */
    private void type4() {
        meters[0].setLocation(column[0],row[0]);
        meters[1].setLocation(column[1],row[0]);
        meters[2].setLocation(column[2],row[0]);
        meters[3].setLocation(column[3],row[0]);
        meters[4].setLocation(column[0],row[1]);
        meters[5].setLocation(column[1],row[1]);
        meters[6].setLocation(column[2],row[1]);
        meters[7].setLocation(column[3],row[1]);
        meters[8].setLocation(column[0],row[2]);
        digitalio[0].setLocation(column[3], row[2]+24);
    }

    /**
     * Rows are 17 pixels apart from y = 25, so row 7 is at y = 144; inputs start at x = 5 and
     * outputs at x = 165, and each is 150 wide, so the two columns do not overlap.
     */
    private void type5() {
        for (int i=0; i<8; i++)
        {
            din[i].setLocation(5,25+(i*17));
            dout[i].setLocation(165,25+(i*17));
        }
    }

    private void type6() {
        meters[0].setLocation(column[0],row[0]);
        meters[1].setLocation(column[1],row[0]);
        meters[2].setLocation(column[2],row[0]);
        meters[3].setLocation(column[3],row[0]);
        meters[4].setLocation(column[0],row[1]);
        meters[5].setLocation(column[1],row[1]);
        meters[6].setLocation(column[2],row[1]);
        meters[7].setLocation(column[3],row[1]);
        meters[8].setLocation(column[0],row[2]);
        meters[9].setLocation(column[1],row[2]);
        meters[10].setLocation(column[2],row[2]);
        // Four 16-pixel strips stacked at offsets 0, 16, 32 and 48 end at 64, just inside the
        // 65-pixel cell.
        digitalio[0].setLocation(column[3], row[2]+0);
        digitalio[1].setLocation(column[3], row[2]+16);
        digitalio[2].setLocation(column[3], row[2]+32);
        digitalio[3].setLocation(column[3], row[2]+48);
    } 

    /**
     * Purging by name before adding means repeated calls leave at most one task for this window,
     * and a hidden window ends up with none, so calling this after a visibility change adds or
     * removes the periodic update.
     */
    public void settask() {
        java.util.Vector taskparms = new java.util.Vector();
        callback.taskmgr.purgetask(name);
        if (this.isVisible()) {
            taskparms.addElement(this);
            taskparms.addElement(name);
            // The task receives this panel and its name, in that order.
            callback.taskmgr.addmetertask(taskparms);
        }
    }

    /**
     * Meter cell made of three stacked labels: caption at y 0 to 16, value at 16 to mheight-16 (33
     * pixels tall with the default size) and units in the last 16 pixels.
     */
    public class Meter extends JPanel {

        public JLabel meterdisplay = new JLabel();
        public JLabel meterunits = new JLabel();
        public JLabel metercaption = new JLabel();

        public Meter() {
            
            this.setLayout(null);
            this.setSize(mwidth,mheight);

            metercaption.setFont(new Font("Dialog", Font.BOLD, 12));
            metercaption.setHorizontalAlignment(SwingConstants.CENTER);
            metercaption.setText("Channel ");
            metercaption.setBounds(0,0,mwidth,16);

            this.add(metercaption, null);

            meterdisplay.setBackground(Color.black);
            meterdisplay.setFont(new Font("Dialog", Font.BOLD, 24));
            meterdisplay.setForeground(Color.red);
            meterdisplay.setBorder(border1);
            meterdisplay.setOpaque(true);
            meterdisplay.setHorizontalAlignment(SwingConstants.CENTER);
            meterdisplay.setHorizontalTextPosition(SwingConstants.CENTER);
            meterdisplay.setText("------");
            meterdisplay.setBounds(0,16,mwidth,mheight-32);

            this.add(meterdisplay, null);

            meterunits.setFont(new Font("Dialog", Font.BOLD, 12));
            meterunits.setHorizontalAlignment(SwingConstants.CENTER);
            meterunits.setText("units");
            meterunits.setBounds(0,mheight-16,mwidth,16);

            this.add(meterunits, null);
            
            // The enclosing frame's content pane; the meter adds itself there, so it must be built
            // after jbInit has set the null layout.
            getContentPane().add(this);

        }

        public void setcaption(String ncaption) {
            metercaption.setText(ncaption);
        }

        public void setunits(String nunits) {
            meterunits.setText(nunits);
        }

        public void setvalue(String nvalue) {
            meterdisplay.setText(nvalue);
        }

        /**
         * Greys out all three labels; update also stops writing values to meters whose enabled
         * flag is false, so a disabled meter keeps its last text.
         */
        public void setenabled(boolean estate) {
            metercaption.setEnabled(estate);
            meterunits.setEnabled(estate);
            meterdisplay.setEnabled(estate);
        }

    }

    // listener to toggle buttons being pressed

    class Item implements ItemListener {
        /**
         * Loops are bounded by the module's counts, not the array lengths, so the digitalio and
         * dout arrays must be at least that long. The setSelected calls in update also fire this
         * listener when a state changes, which writes the value just read back into the same
         * array.
         */
        public void itemStateChanged(ItemEvent ce) {
            Object control = ce.getSource();
            for (int i=0; i<mcallback.digitalcount; i++)
                if (control==digitalio[i].bio) {
                    if (digitalio[i].bio.isSelected())
                        mcallback.digital[i]=1;
                    else
                        mcallback.digital[i]=0;
                    break;
                }
            for (int i=0; i<mcallback.digitaloutcount; i++)
                if (control==dout[i].bio) {
                    if (dout[i].bio.isSelected())
                        mcallback.digitalout[i]=1;
                    else
                        mcallback.digitalout[i]=0;
                    break;
                }
        }
    }

    /**
     * One digital line as a 16-pixel strip: a label showing an on/off icon and caption, and a
     * toggle button at the left that stays hidden until update sees a nonzero mode.
     */
    public class DigitalIO extends JPanel {

        public JLabel dio = new JLabel();
        public JToggleButton bio = new JToggleButton();

        public DigitalIO(int index) {

            this.setLayout(null);
            this.setSize(mwidth,16); 

            dio.setFont(new Font("Dialog", Font.BOLD, 12));
            dio.setOpaque(true);
            dio.setIcon(dio_off);
            // Placeholder caption that the module's caption replaces on the first update while
            // meterdirty is set.
            dio.setText("DIO ".concat(new Integer(index).toString()));
            dio.setDisabledIcon(dio_disabled);

            // Hidden at first because mode 0, which shows the icon only, is the default in every
            // digitalmode array.
            bio.setVisible(false);
            bio.setToolTipText("Set/Reset Output");
            bio.setFocusPainted(false);
            bio.addItemListener(itemlistener);

            dio.setBounds(0,0,mwidth,16);
            bio.setBounds(0,1,14,14);

            this.add(dio,null);
            this.add(bio,null);
            
            getContentPane().add(this);

        }

    }

    /**
     * Output line that always shows its toggle button, with the label moved 16 pixels right to
     * clear it.
     */
    public class DigitalOutput extends JPanel {

        public JLabel dio = new JLabel();
        public JToggleButton bio = new JToggleButton();

        public DigitalOutput(int index) {

            this.setLayout(null);
            this.setSize(150,16); 

            dio.setFont(new Font("Dialog", Font.BOLD, 12));
            dio.setOpaque(true);
            dio.setText("DigitalOut ".concat(new Integer(index).toString()));
            dio.setDisabledIcon(dio_disabled);

            bio.setToolTipText("Set/Reset Output");
            bio.setFocusPainted(false);
            bio.addItemListener(itemlistener);

            dio.setBounds(16,0,134,16);
            bio.setBounds(0,1,14,14);

            this.add(dio,null);
            this.add(bio,null);
            
            getContentPane().add(this);

        }

    }

    /**
     * Input line shown as a single label whose icon update switches between on and off.
     */
    public class DigitalInput extends JLabel {

        public DigitalInput(int index) {

            this.setOpaque(true);
            this.setSize(mwidth,16); 
            this.setFont(new Font("Dialog", Font.BOLD, 12));
            this.setIcon(dio_off);
            this.setText("DigitalIn ".concat(new Integer(index).toString()));
            this.setDisabledIcon(dio_disabled);
            // Replaces the width set a few lines earlier, so each input strip is 150 pixels wide,
            // matching the outputs.
            this.setSize(150,16);

            getContentPane().add(this);

        }

    }

    // listener to close window `X' button click

    void this_windowClosing(WindowEvent e) {
        // Asks the module to switch off display 0 rather than closing anything itself.
        mcallback.setdisplay(0,false);
    }

    // update subprogram for taskmgr
 
     public void update() {
 
         // Two phases: when the module flags changed settings, re-read captions, units, formats,
         // enabled states and modes into this window; then, on every call, write the current
         // readings to every enabled meter and digital line.
         int i;
 
         // meterdirty is cleared only after the whole refresh, so an exception partway through
         // leaves it set and the refresh is tried again on the next call.
         if (mcallback.meterdirty) {
             if (mcallback.ambientcount!=0) {
                 ambientenabled=mcallback.at.enabled.isSelected();
                 meters[ambientmeterindex].setcaption(mcallback.at.caption.getText());
                 meters[ambientmeterindex].setunits(mcallback.at.units.getSelectedItem().toString());
                 meters[ambientmeterindex].setenabled(ambientenabled);
             }
             for (i=0; i<mcallback.thermocount; i++) {
                 // A hidden format control sets -1, which later picks decimals from the reading's
                 // size instead of from the control.
                 if (mcallback.tc[i].format.isVisible())
                     thermoformat[i]=mcallback.tc[i].format.getSelectedIndex();
                 else
                     thermoformat[i]=-1;
                 thermoenabled[i]=mcallback.tc[i].enabled.isSelected();
                 meters[thermometerindex[i]].setcaption(mcallback.tc[i].caption.getText());
                 meters[thermometerindex[i]].setunits(mcallback.tc[i].units.getSelectedItem().toString());
                 meters[thermometerindex[i]].setenabled(thermoenabled[i]);
             }
             // Analog settings come in pairs: an[i] configures channels 2i and 2i+1, so an
             // analogcount of 6 runs i from 0 to 2, and with an odd count the last channel is not
             // configured here.
             for (i=0; i<mcallback.analogcount/2; i++) {
                 analogformat[i*2]=mcallback.an[i].format0.getSelectedIndex();
                 analogformat[(i*2)+1]=mcallback.an[i].format1.getSelectedIndex();
                 analogenabled[i*2]=mcallback.an[i].enabled0.isSelected();
                 analogenabled[(i*2)+1]=mcallback.an[i].enabled1.isSelected();
                 meters[analogmeterindex[i*2]].setcaption(mcallback.an[i].caption0.getText());
                 meters[analogmeterindex[i*2]].setunits(mcallback.an[i].units0.getSelectedItem().toString());
                 meters[analogmeterindex[(i*2)+1]].setcaption(mcallback.an[i].caption1.getText());
                 meters[analogmeterindex[(i*2)+1]].setunits(mcallback.an[i].units1.getSelectedItem().toString());
                 meters[analogmeterindex[i*2]].setenabled(analogenabled[i*2]);
                 // A mode index above 0 overrides the second channel's enabled box, greying its
                 // meter and stopping its value updates, whatever the user selected.
                 if (mcallback.an[i].mode.getSelectedIndex()>0)
                     analogenabled[(i*2)+1]=false;
                 meters[analogmeterindex[(i*2)+1]].setenabled(analogenabled[(i*2)+1]);
             }
             for (i=0; i<mcallback.digitalcount; i++) {
                 digitalmode[i]=mcallback.dg[i].mode.getSelectedIndex();
                 digitalenabled[i]=mcallback.dg[i].enabled.isSelected();
                 digitalio[i].dio.setText(mcallback.dg[i].caption.getText());
                 // Mode 0 hides the button and gives the label the full width with its icon; other
                 // modes show the button, drop the icons and move the label 18 pixels right to
                 // make room.
                 if (digitalmode[i]==0) {
                     digitalio[i].bio.setVisible(false);
                     digitalio[i].dio.setDisabledIcon(dio_disabled);
                     digitalio[i].dio.setBounds(0,0,mwidth,16);
                 }
                 else {
                     digitalio[i].bio.setVisible(true);
                     digitalio[i].dio.setIcon(null);
                     digitalio[i].dio.setDisabledIcon(null);
                     digitalio[i].dio.setBounds(18,0,mwidth-18,16);
                 }
                 if (digitalenabled[i]) {
                     digitalio[i].dio.setEnabled(true);
                     digitalio[i].bio.setEnabled(true);
                 }
                 else {
                     digitalio[i].dio.setEnabled(false);
                     digitalio[i].bio.setEnabled(false);
                 }
             }
             // Only the enabled flags and captions are refreshed for inputs and outputs; their
             // on/off state is set in the second phase.
             for (i=0; i<mcallback.digitalincount; i++) {
                 dinenabled[i]=mcallback.din[i].enabled.isSelected();
                 din[i].setText(mcallback.din[i].caption.getText());
                 din[i].setEnabled(dinenabled[i]);
             }
             for (i=0; i<mcallback.digitaloutcount; i++) {
                 doutenabled[i]=mcallback.dout[i].enabled.isSelected();
                 dout[i].dio.setText(mcallback.dout[i].caption.getText());
                 if (doutenabled[i]) {
                     dout[i].dio.setEnabled(true);
                     dout[i].bio.setEnabled(true);
                 }
                 else {
                     dout[i].dio.setEnabled(false);
                     dout[i].bio.setEnabled(false);
                 }
             }
             // Asks for a repaint after the batch of property changes.
             this.repaint();
             mcallback.meterdirty=false;
         }
 
         // Ambient is always written with 1 as the decimals argument.
         if (mcallback.ambientcount!=0)
             if (ambientenabled)
                 meters[ambientmeterindex].setvalue(u.format_float(mcallback.ambient,1));
 
         for (i=0; i<mcallback.thermocount; i++)
             if (thermoenabled[i]) {
                 // Auto format: readings under 1000 get 1 decimal and larger ones get 0, so 999.4
                 // uses one place and 1234.5 none.
                 if (thermoformat[i]==-1)
                     if (mcallback.thermo[i]<1000)
                         meters[thermometerindex[i]].setvalue(u.format_float(mcallback.thermo[i],1));
                     else
                         meters[thermometerindex[i]].setvalue(u.format_float(mcallback.thermo[i],0));
                 else
                     meters[thermometerindex[i]].setvalue(u.format_float(mcallback.thermo[i],thermoformat[i]));
             }
 
         // Each analog reading goes to the meter its index map names, using that channel's
         // selected format as the decimals argument.
         for (i=0; i<mcallback.analogcount; i++)
             if (analogenabled[i])
                 meters[analogmeterindex[i]].setvalue(u.format_float(mcallback.analog[i],analogformat[i]));
 
         for (i=0; i<mcallback.digitalcount; i++)
             if (digitalenabled[i]) {
                 // In mode 0 the icon shows the module's value; in other modes the toggle button
                 // shows it, so a button pressed by the user is reset on the next call if the
                 // module value has not changed to match.
                 if (digitalmode[i]==0) {
                     if (mcallback.digital[i]==0)
                         digitalio[i].dio.setIcon(dio_off);
                     else
                         digitalio[i].dio.setIcon(dio_on);
                 }
                 else {
                     if (mcallback.digital[i]==0)
                         digitalio[i].bio.setSelected(false);
                     else
                         digitalio[i].bio.setSelected(true);
                 }
             }
 
         // Any nonzero input value shows the on icon.
         for (i=0; i<mcallback.digitalincount; i++)
             if (dinenabled[i]) {
                 if (mcallback.digitalin[i]==0)
                     din[i].setIcon(dio_off);
                 else
                     din[i].setIcon(dio_on);
             }
 
         // Output buttons follow the module's digitalout values, which the Item listener writes
         // whenever a button changes.
         for (i=0; i<mcallback.digitaloutcount; i++)
             if (doutenabled[i]) {
                 if (mcallback.digitalout[i]==0)
                     dout[i].bio.setSelected(false);
                 else
                     dout[i].bio.setSelected(true);
             }

    }

}
