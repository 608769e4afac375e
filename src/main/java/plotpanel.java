/*
 * Shows one module's sampled channels as strip charts in their own window: an analog chart for
 * ambient, thermocouple and analog readings above a stacked chart of digital lines, with Y range,
 * time base, Run, Clear and per-trace setup controls. configure builds the traces from the
 * module's counts, updatetraces syncs their enables and captions, and arrange lays out the charts
 * and scales. Each update call stores one sample per graph and draws its newest segment, while
 * paint redraws the visible window. One pixel column is one sample, and the x scrollbar value is
 * the index of the first visible sample.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Fields are package-visible and read directly by the nested graph, marker, row and listener
 * classes, each of which keeps a reference back to this frame.
 */
public class plotpanel extends JFrame {

    /**
     * Owning bench; supplies the image directory, the window icon and the task manager used by
     * settask.
     */
    benchmain callback;
    /**
     * Module whose channel counts, live readings (ambient, thermo, analog, digital, digitalin,
     * digitalout) and per-channel enable and caption widgets feed the traces.
     */
    module mcallback;

    /**
     * Zero-based module index; the task name adds one to it, so index 0 gives "module1_plot".
     */
    int mindex;

    String targettype;
    String caption;
    String name;

    float timeerror;

    /**
     * Gate for the listeners: while it is false, button clicks, combo and toggle changes, trace
     * checkbox changes and scrollbar moves are ignored.
     */
    boolean cpenabled = false;
    /**
     * True while the setup panel is open; new samples are still stored but not drawn, and hover
     * readouts stay frozen until Close triggers a full repaint.
     */
    boolean plothold = false;

    JPanel controls = new JPanel();
    JLabel c0 = new JLabel();
    JLabel c1 = new JLabel();
    JLabel c2 = new JLabel();
    JTextField minimum = new JTextField();
    JTextField maximum = new JTextField();
    JComboBox interval = new JComboBox();
    JToggleButton runhold = new JToggleButton();
    JButton clear = new JButton();
    JButton showsetup = new JButton();

    Color bg0 = new Color(0, 0, 128);

    /**
     * Shared listener instances; the graphs attach mouselistener and mousemotion, and both
     * scrollbars report to scrolllistener, so each handler tells its sources apart by comparing
     * e.getSource() with these fields.
     */
    ComponentListener componentlistener = new ComponentListener(this);
    Mouselistener mouselistener = new Mouselistener(this);
    Item itemlistener = new Item();
    Keys keylistener = new Keys();
    ScrollListener scrolllistener = new ScrollListener();
    Mousemotion mousemotion = new Mousemotion(this);

    /**
     * One color chooser dialog shared by every plotcontrol row, moved over this frame before each
     * use.
     */
    colorpicker colors = new colorpicker(this, "Color Chooser", true);

    /**
     * Scrolling list of plotcontrol rows, filled by configure in the same group order the samples
     * are stored in, with the grid row last.
     */
    ScrollList plotsetup = new ScrollList();
    JPanel colorpanel = new JPanel();
    JButton close = new JButton();

    /**
     * Axis panels: the analog y marker shows the range and the hover value, the digital y marker
     * shows per-line values and holds the vertical scrollbar, and the x marker shows the time span
     * and holds the horizontal scrollbar.
     */
    yanalogpanel yanalogmarker;
    ydigitalpanel ydigitalmarker;
    xpanel xmarker;

    /**
     * Channel counts copied from the module in configure; they size both the control arrays and
     * every stored sample array, so the graphs index samples by them.
     */
    int analogcount = 0;
    int ambientcount = 0;
    int thermocount = 0;
    int digitaliocount = 0;
    int digitalincount = 0;
    int digitaloutcount = 0;
    /**
     * Number of digital traces whose checkbox is both selected and enabled, recomputed by
     * updatetraces; arrange sizes the digital chart as 12 pixels per such trace plus 6.
     */
    int digitalenabledcount = 0;

    /**
     * One plotcontrol per trace; index i matches slot i of that channel group in the stored
     * samples. Arrays of the group configure does not build stay null, and every loop over them is
     * bounded by a count that is then zero.
     */
    plotcontrol[] analogcontrols;
    plotcontrol[] thermocontrols;
    plotcontrol ambientcontrol;
    plotcontrol[] digitaliocontrols;
    plotcontrol[] digitalincontrols;
    plotcontrol[] digitaloutcontrols;
    /**
     * Last setup row; it only switches and colors the analog chart's grid.
     */
    plotcontrol gridcontrol;

    /**
     * Created only for targets other than "DIO16_NONE"; null means a digital-only window, which
     * arrange, clearplot and the listeners check for.
     */
    AnalogGraph analoggraph;
    /**
     * Present for every target; with no enabled digital lines arrange gives it only its 6-pixel
     * margin.
     */
    DigitalGraph digitalgraph = new DigitalGraph(this);

    /**
     * Start-up layout sizes in pixels; arrange recomputes plotheight and plotwidth in locals from
     * the current frame size and takes only controlheight, ymarkerwidth and xmarkerheight from
     * these fields.
     */
    int plotheight = 208;
    int plotwidth = 312;
    int controlheight = 35;
    int ymarkerwidth = 50;
    int xmarkerheight = 34;
    /**
     * Width and height of the analog chart (of the digital chart when there is no analog chart);
     * screenwidth is also the number of samples one screen shows.
     */
    int screenwidth;
    int screenheight;

    /**
     * yplotscale is value units per pixel row and yplotspan the value range; setyscale derives
     * both from the Y Min and Y Max fields.
     */
    double yplotscale;
    double yplotspan;
    double yplotmax;
    double yplotmin;
    /**
     * xplotcount counts samples since the last clear; xplotmax is the x scrollbar maximum, grown
     * in half-screen steps by update and starting at -1 so the very first sample grows it.
     */
    int xplotcount = 0;
    int xplotmax = -1;
    /**
     * Sample limit from the constructor parameters; update stops the run when xplotcount reaches
     * it, and both graphs pre-size their sample vectors to it.
     */
    int maxplots;

    /**
     * Reads its parameters by position: 0 bench, 2 module index, 3 target type, 4 caption, 5
     * sample limit, 7 owning module; slots 1 and 6 are not read here. jbInit must run before
     * configure, whose updatetraces call reaches arrange and needs the marker panels and controls
     * built; an exception is only printed, leaving a partly built window.
     */
    public plotpanel(Vector setparms) {

        callback = (benchmain) setparms.elementAt(0);
        mindex = u.Iobj_int(setparms.elementAt(2));
        targettype = (String) setparms.elementAt(3);
        caption = (String) setparms.elementAt(4);
        maxplots = u.Iobj_int(setparms.elementAt(5));
        mcallback = (module) setparms.elementAt(7);

        // settask purges and re-adds the plot task under this name, so it identifies this window's
        // task.
        name = "module" + (mindex + 1) + "_plot";

        try {
            jbInit();
            configure();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {

        // Null layout: every child is placed by explicit setBounds, here and in arrange.
        getLayeredPane().setLayout(null);
        this.setSize(320, 240);
        // At x = -330 the 320-pixel-wide frame lies entirely left of x = 0 until something moves
        // it.
        this.setLocation(-330, 0);
        this.setIconImage(callback.vtools.getImage());
        // Resizes reach arrange through ComponentListener; arrange also needs ydigitalmarker,
        // which only configure creates.
        this.addComponentListener(componentlistener);
        this.getContentPane().setBackground(Color.black);
        xmarker = new xpanel(this);
        yanalogmarker = new yanalogpanel(this);

        // Closing is passed to this_windowClosing, which reports it to the owning module.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });

        controls.setLayout(null);

        // Only Enter in these fields applies the range (see Keys); typing alone changes nothing on
        // the chart.
        minimum.addKeyListener(keylistener);
        minimum.setToolTipText("Enter Minimum Plot Value");
        minimum.setHorizontalAlignment(JTextField.CENTER);
        minimum.setText("0");
        minimum.setBounds(0, 17, 40, 16);

        maximum.addKeyListener(keylistener);
        maximum.setToolTipText("Enter Maximum Plot Value");
        maximum.setHorizontalAlignment(JTextField.CENTER);
        maximum.setText("4096");
        maximum.setBounds(40, 17, 40, 16);

        // Item order matters: setintervalcount, setxview and setxyvalues each map the selected
        // index 0 to 15 to a period, so adding or reordering entries means changing all three
        // switches.
        interval.addItemListener(itemlistener);
        interval.setToolTipText("Select Time Between Plots");
        interval.addItem("20 mS");
        interval.addItem("40 mS");
        interval.addItem("100 mS");
        interval.addItem("200 mS");
        interval.addItem("500 mS");
        interval.addItem("1 Sec");
        interval.addItem("2 Sec");
        interval.addItem("5 Sec");
        interval.addItem("10 Sec");
        interval.addItem("30 Sec");
        interval.addItem("1 Min");
        interval.addItem("2 Min");
        interval.addItem("5 Min");
        interval.addItem("10 Min");
        interval.addItem("30 Min");
        interval.addItem("60 Min");
        interval.setBounds(80, 18, 80, 16);

        showsetup.addMouseListener(mouselistener);
        showsetup.setToolTipText("Show Setup Controls");
        showsetup.setFocusPainted(false);
        showsetup.setText("Setup");
        showsetup.setBounds(235, 17, 75, 16);

        // Starts deselected, so no plot task is registered until Run is turned on and settask
        // runs.
        runhold.setText("Run");
        runhold.setFocusPainted(false);
        runhold.addItemListener(itemlistener);
        runhold.setToolTipText("Start/Stop Ploting");
        runhold.setBounds(160, 17, 75, 16);
        runhold.setSelected(false);

        clear.setText("Clear");
        clear.setFocusPainted(false);
        clear.addMouseListener(mouselistener);
        clear.setToolTipText("Reset Plot");
        clear.setBounds(160, 0, 75, 16);

        c0.setBackground(bg0);
        c0.setForeground(Color.white);
        c0.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        c0.setOpaque(true);
        c0.setHorizontalAlignment(SwingConstants.CENTER);
        c0.setText("Y Min.");
        c0.setBounds(0, 0, 40, 16);

        c1.setBackground(bg0);
        c1.setForeground(Color.white);
        c1.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        c1.setOpaque(true);
        c1.setHorizontalAlignment(SwingConstants.CENTER);
        c1.setText("Y Max");
        c1.setBounds(40, 0, 40, 16);

        c2.setBackground(bg0);
        c2.setForeground(Color.white);
        c2.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        c2.setOpaque(true);
        c2.setHorizontalAlignment(SwingConstants.CENTER);
        c2.setText("Time Base");
        c2.setBounds(80, 0, 80, 16);

        controls.add(minimum);
        controls.add(c0);
        controls.add(maximum);
        controls.add(c1);
        controls.add(showsetup);
        controls.add(c2);
        controls.add(interval);
        controls.add(runhold);
        controls.add(clear);

        controls.setBounds(0, 0, plotwidth, controlheight);
        // Added at child index 0, the front of the layered pane's order; the setup panel added
        // next at index 0 stays in front of the charts and markers, which are all inserted at
        // index 1 behind it.
        getLayeredPane().add(controls, 0);

        colorpanel.setBorder(BorderFactory.createRaisedBevelBorder());
        colorpanel.setLayout(null);
        // Hidden until Setup is clicked; showing it also sets plothold.
        colorpanel.setVisible(false);

        close.setFocusPainted(false);
        close.setToolTipText("Hide Setup Controls");
        close.setText("Close");
        close.addMouseListener(mouselistener);
        close.setBounds(78, 90, 70, 16);

        // The setup list and Close button fill the 226 x 111 panel, which sits just under the
        // controls bar (y = 34) over the charts.
        plotsetup.setBounds(5, 5, 216, 80);
        plotsetup.setheader(new plotcontrolheader());

        colorpanel.add(plotsetup);
        colorpanel.add(close);
        colorpanel.setBounds(84, 34, 226, 111);

        getLayeredPane().add(colorpanel, 0);

        // Placement from the default sizes only; arrange replaces it once the real frame size is
        // known.
        yanalogmarker.setBounds(plotwidth - ymarkerwidth, controlheight, ymarkerwidth,
            plotheight - controlheight - xmarkerheight);
        getLayeredPane().add(yanalogmarker, 1);

        xmarker.setBounds(0, plotheight - xmarkerheight, plotwidth - ymarkerwidth, xmarkerheight);
        getLayeredPane().add(xmarker, 1);

        // The digital chart gets its bounds in arrange; the analog chart is added later, in
        // configure.
        getLayeredPane().add(digitalgraph, 1);
    }

    /**
     * Recomputes every chart and marker rectangle from the current frame size, then refreshes the
     * y scale and the x scrollbar and repaints. The frame size is reduced by 32 in height and 8 in
     * width; the default 320 x 240 frame gives plotheight 208, plotwidth 312 and screenwidth 312 -
     * 50 - 2 = 260.
     */
    public void arrange() {
        int digitalgraphheight;
        int plotheight = getHeight() - 32;
        int plotwidth = getWidth() - 8;

        screenwidth = plotwidth - ymarkerwidth - 2;

        controls.setBounds(0, 0, plotwidth, controlheight);

        // Digital-only window: the digital chart takes the whole area between the controls bar and
        // the x marker, and the analog y marker is hidden.
        if (analoggraph == null) {
            // With 16 enabled lines the needed height is 12 * 16 + 6 = 198, more than the 208 - 35
            // - 34 = 139 rows available at default size, so the scrollbar is shown with maximum
            // 198, visible amount 139 and one-row block steps.
            digitalgraphheight = (12 * digitalenabledcount) + 6;
            screenheight = plotheight - controlheight - xmarkerheight;
            digitalgraph.setBounds(0, controlheight, plotwidth - ymarkerwidth, screenheight);
            ydigitalmarker.setBounds(plotwidth - ymarkerwidth, controlheight, ymarkerwidth, screenheight);
            yanalogmarker.setVisible(false);
            if (digitalgraphheight > screenheight) {
                ydigitalmarker.ydscroll.setVisible(true);
                ydigitalmarker.ydscroll.setMaximum(digitalgraphheight);
                ydigitalmarker.ydscroll.setVisibleAmount(screenheight);
                ydigitalmarker.ydscroll.setBlockIncrement(12);
                ydigitalmarker.ydscroll.revalidate();
            }
        } else {
            // Analog window: the digital chart is sized exactly to its rows at the top and the
            // analog chart takes the rest below it, so the digital scrollbar is hidden. Two
            // enabled lines give 30 pixels, leaving 208 - 35 - 34 - 30 = 109 analog rows at
            // default size.
            digitalgraphheight = (12 * digitalenabledcount) + 6;
            digitalgraph.setBounds(0, controlheight, plotwidth - ymarkerwidth, digitalgraphheight);
            ydigitalmarker.setBounds(plotwidth - ymarkerwidth, controlheight, ymarkerwidth, digitalgraphheight);
            screenheight = plotheight - controlheight - xmarkerheight - digitalgraphheight;
            analoggraph.setBounds(0, controlheight + digitalgraphheight, plotwidth - ymarkerwidth, screenheight);
            yanalogmarker.setBounds(plotwidth - ymarkerwidth, controlheight + digitalgraphheight, ymarkerwidth, screenheight);
            ydigitalmarker.ydscroll.setVisible(false);
        }

        xmarker.setBounds(0, plotheight - xmarkerheight, plotwidth - ymarkerwidth, xmarkerheight);
        ydigitalmarker.arrange();

        // setyscale needs the screenheight computed above, and setxscroll needs screenwidth, so
        // both must follow the layout.
        setyscale();
        setxscroll();
        repaint();
    }

    /**
     * Builds one plotcontrol per channel from the module's counts and adds each to the setup list,
     * then the digital y marker and the grid row, and finally syncs everything through
     * updatetraces. It runs once, from the constructor, after jbInit.
     */
    public void configure() {
        // Color index shared by ambient, thermocouple and analog traces so they get successive
        // colors, cycling every 10; digital traces instead restart from color 0 within each group.
        int dcindex = 0;
        // A "DIO16_NONE" target has only digital inputs and outputs, so no analog chart is created
        // and only the module's digitalin and digitalout counts are taken.
        if (mcallback.targettype.equals("DIO16_NONE")) {
            digitalincount = mcallback.digitalincount;
            digitaloutcount = mcallback.digitaloutcount;
            digitalincontrols = new plotcontrol[digitalincount];
            for (int i = 0; i < digitalincount; i++) {
                digitalincontrols[i] = new plotcontrol(this);
                plotsetup.addElement(digitalincontrols[i]);
                digitalincontrols[i].color.setBackground(u.defaultcolors[i % 10]);
                digitalincontrols[i].enabled.setSelected(true);
            }
            digitaloutcontrols = new plotcontrol[digitaloutcount];
            for (int i = 0; i < digitaloutcount; i++) {
                digitaloutcontrols[i] = new plotcontrol(this);
                plotsetup.addElement(digitaloutcontrols[i]);
                digitaloutcontrols[i].color.setBackground(u.defaultcolors[i % 10]);
                digitaloutcontrols[i].enabled.setSelected(true);
            }
        } else {
            analoggraph = new AnalogGraph(this);
            getLayeredPane().add(analoggraph, 1);
            ambientcount = mcallback.ambientcount;
            thermocount = mcallback.thermocount;
            analogcount = mcallback.analogcount;
            digitaliocount = mcallback.digitalcount;

            if (ambientcount != 0) {
                ambientcontrol = new plotcontrol(this);
                plotsetup.addElement(ambientcontrol);
                ambientcontrol.color.setBackground(u.defaultcolors[dcindex % 10]);
                dcindex++;
                ambientcontrol.enabled.setSelected(true);
            }
            thermocontrols = new plotcontrol[thermocount];
            for (int i = 0; i < thermocount; i++) {
                thermocontrols[i] = new plotcontrol(this);
                plotsetup.addElement(thermocontrols[i]);
                thermocontrols[i].color.setBackground(u.defaultcolors[dcindex % 10]);
                dcindex++;
                thermocontrols[i].enabled.setSelected(true);
            }
            analogcontrols = new plotcontrol[analogcount];
            // Analog channels are built two at a time because updatetraces reads each pair from
            // one module entry, enabled0/caption0 and enabled1/caption1 of mcallback.an[i].
            for (int i = 0; i < analogcount / 2; i++) {
                analogcontrols[i * 2] = new plotcontrol(this);
                plotsetup.addElement(analogcontrols[i * 2]);
                analogcontrols[i * 2].color.setBackground(u.defaultcolors[dcindex % 10]);
                dcindex++;
                analogcontrols[i * 2].enabled.setSelected(true);
                analogcontrols[(i * 2) + 1] = new plotcontrol(this);
                plotsetup.addElement(analogcontrols[(i * 2) + 1]);
                analogcontrols[(i * 2) + 1].color.setBackground(u.defaultcolors[dcindex % 10]);
                dcindex++;
                analogcontrols[(i * 2) + 1].enabled.setSelected(true);
            }
            digitaliocontrols = new plotcontrol[digitaliocount];
            for (int i = 0; i < digitaliocount; i++) {
                digitaliocontrols[i] = new plotcontrol(this);
                plotsetup.addElement(digitaliocontrols[i]);
                digitaliocontrols[i].color.setBackground(u.defaultcolors[i % 10]);
                digitaliocontrols[i].enabled.setSelected(true);
            }
        }
        // Built only now because its constructor sizes its label array from the digital counts set
        // above.
        ydigitalmarker = new ydigitalpanel(this);
        getLayeredPane().add(ydigitalmarker, 1);
        gridcontrol = new plotcontrol(this);
        plotsetup.addElement(gridcontrol);
        gridcontrol.color.setBackground(Color.darkGray);
        gridcontrol.enabled.setSelected(true);
        // Only the grid row's label is set here; updatetraces never touches the grid row, so the
        // label stays.
        gridcontrol.enabled.setText("Grid");

        updatetraces();
    }

    /**
     * Each trace checkbox is enabled only while the matching module channel is enabled, and its
     * text follows that channel's caption; the user's own selection is kept. A trace is drawn only
     * when its box is both selected and enabled, the same test used here to count visible digital
     * rows before arrange relays out.
     */
    public void updatetraces() {
        if (ambientcount != 0) {
            ambientcontrol.enabled.setEnabled(mcallback.at.enabled.isSelected());
            ambientcontrol.enabled.setText(mcallback.at.caption.getText());
        }
        for (int i = 0; i < thermocount; i++) {
            thermocontrols[i].enabled.setEnabled(mcallback.tc[i].enabled.isSelected());
            thermocontrols[i].enabled.setText(mcallback.tc[i].caption.getText());
        }
        for (int i = 0; i < analogcount / 2; i++) {
            analogcontrols[i * 2].enabled.setEnabled(mcallback.an[i].enabled0.isSelected());
            analogcontrols[i * 2].enabled.setText(mcallback.an[i].caption0.getText());
            analogcontrols[(i * 2) + 1].enabled.setEnabled(mcallback.an[i].enabled1.isSelected());
            analogcontrols[(i * 2) + 1].enabled.setText(mcallback.an[i].caption1.getText());
        }

        // Recounted from zero on every call; for example 3 of 8 lines visible gives 3 and a 12 * 3
        // + 6 = 42 pixel digital chart.
        digitalenabledcount = 0;
        for (int i = 0; i < digitaliocount; i++) {
            digitaliocontrols[i].enabled.setEnabled(mcallback.dg[i].enabled.isSelected());
            digitaliocontrols[i].enabled.setText(mcallback.dg[i].caption.getText());
            if (digitaliocontrols[i].enabled.isEnabled() & digitaliocontrols[i].enabled.isSelected()) digitalenabledcount++;
        }
        for (int i = 0; i < digitalincount; i++) {
            digitalincontrols[i].enabled.setEnabled(mcallback.din[i].enabled.isSelected());
            digitalincontrols[i].enabled.setText(mcallback.din[i].caption.getText());
            if (digitalincontrols[i].enabled.isEnabled() & digitalincontrols[i].enabled.isSelected()) digitalenabledcount++;
        }
        for (int i = 0; i < digitaloutcount; i++) {
            digitaloutcontrols[i].enabled.setEnabled(mcallback.dout[i].enabled.isSelected());
            digitaloutcontrols[i].enabled.setText(mcallback.dout[i].caption.getText());
            if (digitaloutcontrols[i].enabled.isEnabled() & digitaloutcontrols[i].enabled.isSelected()) digitalenabledcount++;
        }

        arrange();
    }

    /**
     * Records one sample on each call. The post-increment compares the count before this sample
     * with xplotmax: at screenwidth 260 the first sample (0 > -1) raises xplotmax to 129, the
     * sample counted 130 raises it to 259, and so on, so the scrollbar range grows half a screen
     * at a time. Both graphs store the sample even while plothold suppresses drawing.
     */
    public void update() {
        if (xplotcount++ > xplotmax) {
            xplotmax += (screenwidth / 2);
            setxscroll();
        }
        if (analoggraph != null) {
            analoggraph.update();
        }
        digitalgraph.update();
        // At the sample limit the run stops: deselecting runhold fires Item, which calls settask
        // when cpenabled is set, and disabling it blocks a restart until clearplot re-enables it.
        if (xplotcount >= maxplots) {
            runhold.setSelected(false);
            runhold.setEnabled(false);
            u.plotdialog(this, maxplots);
        }
    }

    /**
     * Purges the task under this window's name first and adds a new one only while Run is
     * selected, so both starting and stopping go through here. The parameters are this frame, its
     * name and the tick count from setintervalcount, boxed by u.int_Int.
     */
    public void settask() {
        Vector taskparms = new Vector();

        callback.taskmgr.purgetask(name);
        if (runhold.isSelected()) {
            taskparms.addElement(this);
            taskparms.addElement(name);
            taskparms.add(u.int_Int(setintervalcount()));
            callback.taskmgr.addplottask(taskparms);
        }
    }

    /**
     * With 0 to 4096 over 139 rows the scale is 4096 / 138, about 29.7 units per row, so a reading
     * of 2048 lands on row (4096 - 2048) / 29.7, about 69; the maximum maps to row 0 and the
     * minimum to the last row, 138. The marker labels show the field text as typed, not the parsed
     * numbers.
     */
    public void setyscale() {
        yplotmax = u.Str_double(maximum.getText());
        yplotmin = u.Str_double(minimum.getText());
        yplotspan = yplotmax - yplotmin;
        yanalogmarker.ymax.setText(maximum.getText());
        yanalogmarker.ymin.setText(minimum.getText());
        // If Y Min equals Y Max the scale is 0, and the graphs' divisions by it give infinite or
        // NaN doubles, which their int casts turn into extreme or zero coordinates.
        yplotscale = (yplotmax - yplotmin) / (screenheight - 1);
    }

    /**
     * The scrollbar stays hidden until a full screen width of samples exists; after that its
     * maximum is xplotmax, its visible amount one screen and its block step a quarter screen, 65
     * samples at width 260. setxview runs in both cases so the time labels match the scroll
     * position.
     */
    public void setxscroll() {
        if (xplotcount < screenwidth) xmarker.xscroll.setVisible(false);
        else {
            // The setters below fire adjustment events; with the flag down ScrollListener ignores
            // them, and it is raised again once the scrollbar is consistent.
            cpenabled = false;
            xmarker.xscroll.setMaximum(xplotmax);
            xmarker.xscroll.setVisibleAmount(screenwidth);
            xmarker.xscroll.setBlockIncrement(screenwidth / 4);
            xmarker.xscroll.setVisible(true);
            cpenabled = true;
        }
        setxview();
    }

    /**
     * Labels the left and right edges of the visible window: the first visible sample is the
     * scroll value and the last is screenwidth - 1 later, each multiplied by the selected sample
     * period and truncated. At 100 mS with scroll 0 and width 260 the labels read "0 mS" and
     * "25900 mS"; at 2 Sec with scroll 130 they read "260 Sec" and "778 Sec".
     */
    public void setxview() {
        double min = xmarker.xscroll.getValue();
        double max = min + screenwidth - 1;

        // No case matches -1, no selection, so the labels are then left as they were.
        switch (interval.getSelectedIndex()) {
            case 0:
                xmarker.xmin.setText(String.valueOf((int) (min * 20)).concat(" mS"));
                xmarker.xmax.setText(String.valueOf((int) (max * 20)).concat(" mS"));
                break;
            case 1:
                xmarker.xmin.setText(String.valueOf((int) (min * 40)).concat(" mS"));
                xmarker.xmax.setText(String.valueOf((int) (max * 40)).concat(" mS"));
                break;
            case 2:
                xmarker.xmin.setText(String.valueOf((int) (min * 100)).concat(" mS"));
                xmarker.xmax.setText(String.valueOf((int) (max * 100)).concat(" mS"));
                break;
            case 3:
                xmarker.xmin.setText(String.valueOf((int) (min * 200)).concat(" mS"));
                xmarker.xmax.setText(String.valueOf((int) (max * 200)).concat(" mS"));
                break;
            case 4:
                xmarker.xmin.setText(String.valueOf((int) (min * 500)).concat(" mS"));
                xmarker.xmax.setText(String.valueOf((int) (max * 500)).concat(" mS"));
                break;
            case 5:
                xmarker.xmin.setText(String.valueOf((int) (min)).concat(" Sec"));
                xmarker.xmax.setText(String.valueOf((int) max).concat(" Sec"));
                break;
            case 6:
                xmarker.xmin.setText(String.valueOf((int) (min * 2)).concat(" Sec"));
                xmarker.xmax.setText(String.valueOf((int) (max * 2)).concat(" Sec"));
                break;
            case 7:
                xmarker.xmin.setText(String.valueOf((int) (min * 5)).concat(" Sec"));
                xmarker.xmax.setText(String.valueOf((int) (max * 5)).concat(" Sec"));
                break;
            case 8:
                xmarker.xmin.setText(String.valueOf((int) (min * 10)).concat(" Sec"));
                xmarker.xmax.setText(String.valueOf((int) (max * 10)).concat(" Sec"));
                break;
            case 9:
                xmarker.xmin.setText(String.valueOf((int) (min * 30)).concat(" Sec"));
                xmarker.xmax.setText(String.valueOf((int) (max * 30)).concat(" Sec"));
                break;
            case 10:
                xmarker.xmin.setText(String.valueOf((int) (min)).concat(" Min"));
                xmarker.xmax.setText(String.valueOf((int) max).concat(" Min"));
                break;
            case 11:
                xmarker.xmin.setText(String.valueOf((int) (min * 2)).concat(" Min"));
                xmarker.xmax.setText(String.valueOf((int) (max * 2)).concat(" Min"));
                break;
            case 12:
                xmarker.xmin.setText(String.valueOf((int) (min * 5)).concat(" Min"));
                xmarker.xmax.setText(String.valueOf((int) (max * 5)).concat(" Min"));
                break;
            case 13:
                xmarker.xmin.setText(String.valueOf((int) (min * 10)).concat(" Min"));
                xmarker.xmax.setText(String.valueOf((int) (max * 10)).concat(" Min"));
                break;
            case 14:
                xmarker.xmin.setText(String.valueOf((int) (min * 30)).concat(" Min"));
                xmarker.xmax.setText(String.valueOf((int) (max * 30)).concat(" Min"));
                break;
            case 15:
                xmarker.xmin.setText(String.valueOf((int) (min * 60)).concat(" Min"));
                xmarker.xmax.setText(String.valueOf((int) (max * 60)).concat(" Min"));
                break;
        }
    }

    /**
     * Turns a mouse position inside a chart into readouts. The y value reverses the setyscale
     * mapping, yplotmax - yv * yplotscale, so row 69 at the default scale reads about 4096 - 69 *
     * 29.7 = 2048. The x value is the absolute sample index, scroll value plus xv, times the
     * period: at 500 mS, scroll 100 and xv 20 it reads "60000 mS". The analog scale is used even
     * over the digital chart.
     */
    public void setxyvalues(int xv, int yv) {
        double value = xmarker.xscroll.getValue() + xv;

        // The int cast truncates toward zero, so 2047.6 is shown as 2047.
        yanalogmarker.yvalue.setText("".concat(String.valueOf((int) ((yplotmax) - (yv * yplotscale)))));
        switch (interval.getSelectedIndex()) {
            case 0:
                xmarker.xvalue.setText(String.valueOf((int) (value * 20)).concat(" mS"));
                break;
            case 1:
                xmarker.xvalue.setText(String.valueOf((int) (value * 40)).concat(" mS"));
                break;
            case 2:
                xmarker.xvalue.setText(String.valueOf((int) (value * 100)).concat(" mS"));
                break;
            case 3:
                xmarker.xvalue.setText(String.valueOf((int) (value * 200)).concat(" mS"));
                break;
            case 4:
                xmarker.xvalue.setText(String.valueOf((int) (value * 500)).concat(" mS"));
                break;
            case 5:
                xmarker.xvalue.setText(String.valueOf((int) value).concat(" Sec"));
                break;
            case 6:
                xmarker.xvalue.setText(String.valueOf((int) (value * 2)).concat(" Sec"));
                break;
            case 7:
                xmarker.xvalue.setText(String.valueOf((int) (value * 5)).concat(" Sec"));
                break;
            case 8:
                xmarker.xvalue.setText(String.valueOf((int) (value * 10)).concat(" Sec"));
                break;
            case 9:
                xmarker.xvalue.setText(String.valueOf((int) (value * 30)).concat(" Sec"));
                break;
            case 10:
                xmarker.xvalue.setText(String.valueOf((int) value).concat(" Min"));
                break;
            case 11:
                xmarker.xvalue.setText(String.valueOf((int) (value * 2)).concat(" Min"));
                break;
            case 12:
                xmarker.xvalue.setText(String.valueOf((int) (value * 5)).concat(" Min"));
                break;
            case 13:
                xmarker.xvalue.setText(String.valueOf((int) (value * 10)).concat(" Min"));
                break;
            case 14:
                xmarker.xvalue.setText(String.valueOf((int) (value * 30)).concat(" Min"));
                break;
            case 15:
                xmarker.xvalue.setText(String.valueOf((int) (value * 60)).concat(" Min"));
                break;
        }
    }

    // Number of 20 mS ticks between plots for the selected time base
    public int setintervalcount() {
        int count = 0;

        // Each count is the period divided by 20 mS, for example 5 Sec is 5000 / 20 = 250 and 60
        // Min is 3600000 / 20 = 180000; with no selection it stays 0.
        switch (interval.getSelectedIndex()) {
            case 0:
                count = 1;
                break;
            case 1:
                count = 2;
                break;
            case 2:
                count = 5;
                break;
            case 3:
                count = 10;
                break;
            case 4:
                count = 25;
                break;
            case 5:
                count = 50;
                break;
            case 6:
                count = 100;
                break;
            case 7:
                count = 250;
                break;
            case 8:
                count = 500;
                break;
            case 9:
                count = 1500;
                break;
            case 10:
                count = 3000;
                break;
            case 11:
                count = 6000;
                break;
            case 12:
                count = 15000;
                break;
            case 13:
                count = 30000;
                break;
            case 14:
                count = 90000;
                break;
            case 15:
                count = 180000;
                break;
        }
        return count;
    }

    /**
     * Returns to an empty plot: the counters go back to their start values so the next update
     * regrows the scrollbar range, Run is re-enabled after a stop at the sample limit, both sample
     * vectors are emptied and the view returns to the first sample. arrange then hides the x
     * scrollbar, since xplotcount is 0, and repaints.
     */
    public void clearplot() {
        xplotcount = 0;
        xplotmax = -1;
        runhold.setEnabled(true);
        timeerror = 0;
        digitalgraph.digitalvalues.removeAllElements();
        if (analoggraph != null) analoggraph.analogvalues.removeAllElements();
        // Must go back to 0 because both graphs read and place samples relative to this value.
        xmarker.xscroll.setValue(0);
        arrange();
    }

    /**
     * Stores one float array per sample, holding the ambient value when present, then the
     * thermocouples, then the analog channels, and draws each enabled trace as line segments
     * between successive samples. update appends and draws the newest segment; paint redraws the
     * grid and the whole visible window whenever Swing repaints.
     */
    public static class AnalogGraph extends JPanel {

        int count;
        float[] v, v0, v1;
        int vlines, hlines;
        double htemp, wtemp, vspacing, hspacing;
        Vector analogvalues;
        int scrollvalue, y0, y1, x0, x1;
        int[] x, y;
        int datapointer;
        Graphics g;
        final plotpanel panel;

        public AnalogGraph(plotpanel panel) {
            this.panel = panel;
            this.vlines = 10;
            this.hlines = 10;
            this.analogvalues = new Vector(panel.maxplots);
            this.datapointer = 0;
            this.setBackground(Color.black);
            this.setBorder(BorderFactory.createLineBorder(Color.darkGray));
            addMouseListener(panel.mouselistener);
            addMouseMotionListener(panel.mousemotion);
        }

        /**
         * Keeps the size as doubles so the grid falls on exact tenths; at 260 wide the vertical
         * lines are at x 26, 52, up to 234.
         */
        public void setBounds(int x, int y, int width, int height) {
            this.htemp = height;
            this.wtemp = width;
            this.vspacing = wtemp / 10;
            this.hspacing = htemp / 10;
            super.setBounds(x, y, width, height);
        }

        /**
         * Shares this object's lock with plot. Each call allocates a fresh array, so later
         * readings never overwrite stored samples.
         */
        public synchronized void update() {
            v = new float[panel.ambientcount + panel.thermocount + panel.analogcount];
            if (panel.ambientcount != 0) v[0] = panel.mcallback.ambient;
            for (int i = 0; i < panel.thermocount; i++) v[i + panel.ambientcount] = panel.mcallback.thermo[i];
            for (int i = 0; i < panel.analogcount; i++)
                v[i + panel.ambientcount + panel.thermocount] = panel.mcallback.analog[i];
            analogvalues.addElement(v);
            // While the setup panel is open the sample is kept but not drawn; Close repaints
            // everything.
            if (!panel.plothold) plot();
        }

        /**
         * Draws only the segment from the previous to the newest sample, straight through
         * getGraphics rather than a repaint. Nothing is drawn unless there are at least two
         * samples and the sample count lies inside the visible window, above the scroll value and
         * below scroll value plus screenwidth.
         */
        public synchronized void plot() {

            // With scroll 0 and width 260, counts 2 through 259 draw; from 260 on the new points
            // lie past the right edge and appear only after scrolling.
            if ((analogvalues.size() > 1) & (analogvalues.size() > panel.xmarker.xscroll.getValue())
                & (analogvalues.size() < (panel.xmarker.xscroll.getValue() + panel.screenwidth))) {
                Graphics g = getGraphics();
                g.setPaintMode();
                v0 = (float[]) analogvalues.elementAt(analogvalues.size() - 2);
                v1 = (float[]) analogvalues.elementAt(analogvalues.size() - 1);
                if ((panel.ambientcount != 0)) {
                    if (panel.ambientcontrol.enabled.isSelected() & panel.ambientcontrol.enabled.isEnabled()) {
                        // x is the sample count minus the scroll value, so 50 samples at scroll 0
                        // draw from x 49 to 50; y is (yplotmax - value) / yplotscale, so larger
                        // readings sit higher.
                        x1 = analogvalues.size() - panel.xmarker.xscroll.getValue();
                        x0 = x1 - 1;
                        y1 = (int) ((panel.yplotmax - v1[0]) / panel.yplotscale);
                        y0 = (int) ((panel.yplotmax - v0[0]) / panel.yplotscale);
                        g.setColor(panel.ambientcontrol.color.getBackground());
                        g.drawLine(x0, y0, x1, y1);
                    }
                }
                for (int i = 0; i < panel.thermocount; i++) {
                    if (panel.thermocontrols[i].enabled.isSelected() & panel.thermocontrols[i].enabled.isEnabled()) {
                        x1 = analogvalues.size() - panel.xmarker.xscroll.getValue();
                        x0 = x1 - 1;
                        y1 = (int) ((panel.yplotmax - v1[i + panel.ambientcount]) / panel.yplotscale);
                        y0 = (int) ((panel.yplotmax - v0[i + panel.ambientcount]) / panel.yplotscale);
                        g.setColor(panel.thermocontrols[i].color.getBackground());
                        g.drawLine(x0, y0, x1, y1);
                    }
                }
                for (int i = 0; i < panel.analogcount; i++) {
                    if (panel.analogcontrols[i].enabled.isSelected() & panel.analogcontrols[i].enabled.isEnabled()) {
                        x1 = analogvalues.size() - panel.xmarker.xscroll.getValue();
                        x0 = x1 - 1;
                        y1 = (int) ((panel.yplotmax - v1[i + panel.ambientcount + panel.thermocount]) / panel.yplotscale);
                        y0 = (int) ((panel.yplotmax - v0[i + panel.ambientcount + panel.thermocount]) / panel.yplotscale);
                        g.setColor(panel.analogcontrols[i].color.getBackground());
                        g.drawLine(x0, y0, x1, y1);
                    }
                }
                // The Graphics from getGraphics is released here; the one passed to paint is
                // managed by Swing.
                g.dispose();
            }
        }

        /**
         * super.paint clears to the black background first; then the grid, nine lines each way at
         * tenths, and the traces are drawn on top.
         */
        public void paint(Graphics g) {
            super.paint(g);
            g.setPaintMode();
            if (panel.gridcontrol.enabled.isSelected()) {
                g.setColor(panel.gridcontrol.color.getBackground());
                for (int i = 1; i < vlines; i++) g.drawLine((int) (i * vspacing), 0, (int) (i * vspacing), (int) htemp);
                for (int i = 1; i < hlines; i++)
                    g.drawLine(0, (int) (htemp - i * hspacing), (int) wtemp, (int) (htemp - i * hspacing));
            }
            // Redraw starts at the sample at the scroll value and draws at most screenwidth - 1
            // segments, sample j landing at x = j - scroll value.
            if (analogvalues.size() > 1) {
                int j = panel.xmarker.xscroll.getValue();
                int k = 1;
                v1 = (float[]) analogvalues.elementAt(j);
                for (j = j + 1; (j < analogvalues.size()) & (k < panel.screenwidth); j++, k++) {
                    v0 = v1;
                    v1 = (float[]) analogvalues.elementAt(j);
                    if ((panel.ambientcount != 0)) {
                        if (panel.ambientcontrol.enabled.isSelected() & panel.ambientcontrol.enabled.isEnabled()) {
                            x1 = k;
                            x0 = k - 1;
                            y1 = (int) ((panel.yplotmax - v1[0]) / panel.yplotscale);
                            y0 = (int) ((panel.yplotmax - v0[0]) / panel.yplotscale);
                            g.setColor(panel.ambientcontrol.color.getBackground());
                            g.drawLine(x0, y0, x1, y1);
                        }
                    }
                    for (int i = 0; i < panel.thermocount; i++) {
                        if (panel.thermocontrols[i].enabled.isSelected() & panel.thermocontrols[i].enabled.isEnabled()) {
                            x1 = k;
                            x0 = k - 1;
                            y1 = (int) ((panel.yplotmax - v1[i + panel.ambientcount]) / panel.yplotscale);
                            y0 = (int) ((panel.yplotmax - v0[i + panel.ambientcount]) / panel.yplotscale);
                            g.setColor(panel.thermocontrols[i].color.getBackground());
                            g.drawLine(x0, y0, x1, y1);
                        }
                    }
                    for (int i = 0; i < panel.analogcount; i++) {
                        if (panel.analogcontrols[i].enabled.isSelected() & panel.analogcontrols[i].enabled.isEnabled()) {
                            x1 = k;
                            x0 = k - 1;
                            y1 = (int) ((panel.yplotmax - v1[i + panel.ambientcount + panel.thermocount]) / panel.yplotscale);
                            y0 = (int) ((panel.yplotmax - v0[i + panel.ambientcount + panel.thermocount]) / panel.yplotscale);
                            g.setColor(panel.analogcontrols[i].color.getBackground());
                            g.drawLine(x0, y0, x1, y1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores one int array per sample, holding the module's digital lines, then digital inputs,
     * then digital outputs, and draws each enabled line in its own row, rows stacking downward in
     * order and shifted up by the digital y scrollbar. update and plot follow AnalogGraph's
     * incremental drawing, and paint redraws the visible window; no grid is drawn here.
     */
    public static class DigitalGraph extends JPanel {

        int count;
        int[] v, v0, v1;
        Vector digitalvalues;
        int scrollvalue, ioffset, poffset, y0, y1, x0, x1;
        Graphics g;
        final plotpanel panel;

        public DigitalGraph(plotpanel panel) {
            this.panel = panel;
            this.digitalvalues = new Vector(panel.maxplots);
            addMouseListener(panel.mouselistener);
            addMouseMotionListener(panel.mousemotion);
            setBackground(Color.black);
            setBorder(BorderFactory.createLineBorder(Color.darkGray));
        }

        /**
         * Only one branch of configure sets counts, so for "DIO16_NONE" the first group is empty
         * and for other targets the last two are.
         */
        public synchronized void update() {
            v = new int[panel.digitaliocount + panel.digitalincount + panel.digitaloutcount];
            for (int i = 0; i < panel.digitaliocount; i++) v[i] = panel.mcallback.digital[i];
            ioffset = panel.digitaliocount;
            for (int i = 0; i < panel.digitalincount; i++) v[i + ioffset] = panel.mcallback.digitalin[i];
            ioffset += panel.digitalincount;
            for (int i = 0; i < panel.digitaloutcount; i++) v[i + ioffset] = panel.mcallback.digitalout[i];
            digitalvalues.addElement(v);
            if (!panel.plothold) plot();
        }

        public synchronized void plot() {

            if ((digitalvalues.size() > panel.xmarker.xscroll.getValue()) & (digitalvalues.size() < (panel.xmarker.xscroll.getValue() + panel.screenwidth))
                & (digitalvalues.size() > 1)) {

                g = getGraphics();
                g.setPaintMode();
                v0 = (int[]) digitalvalues.elementAt(digitalvalues.size() - 2);
                v1 = (int[]) digitalvalues.elementAt(digitalvalues.size() - 1);

                // each enabled trace occupies a 12 pixel row
                poffset = -panel.ydigitalmarker.ydscroll.getValue();
                ioffset = 0;
                for (int i = 0; i < panel.digitaliocount; i++) {
                    if (panel.digitaliocontrols[i].enabled.isSelected() & panel.digitaliocontrols[i].enabled.isEnabled()) {
                        x1 = digitalvalues.size() - panel.xmarker.xscroll.getValue();
                        x0 = x1 - 1;
                        // y = 12 - 8 * value + row offset: in the second enabled row at scroll 0
                        // (offset 12) a 0 is drawn at y 24 and a 1 at y 16. The offset grows only
                        // for enabled lines, so disabled lines leave no gap.
                        y1 = 12 - 8 * v1[i] + poffset;
                        y0 = 12 - 8 * v0[i] + poffset;
                        poffset += 12;
                        g.setColor(panel.digitaliocontrols[i].color.getBackground());
                        g.drawLine(x0, y0, x1, y1);
                    }
                }
                // ioffset jumps to each group's slots in the stored array, while poffset keeps
                // counting rows across all groups.
                ioffset = panel.digitaliocount;
                for (int i = 0; i < panel.digitalincount; i++) {
                    if (panel.digitalincontrols[i].enabled.isSelected() & panel.digitalincontrols[i].enabled.isEnabled()) {
                        x1 = digitalvalues.size() - panel.xmarker.xscroll.getValue();
                        x0 = x1 - 1;
                        y1 = 12 - 8 * v1[i + ioffset] + poffset;
                        y0 = 12 - 8 * v0[i + ioffset] + poffset;
                        poffset += 12;
                        g.setColor(panel.digitalincontrols[i].color.getBackground());
                        g.drawLine(x0, y0, x1, y1);
                    }
                }
                ioffset += panel.digitalincount;
                for (int i = 0; i < panel.digitaloutcount; i++) {
                    if (panel.digitaloutcontrols[i].enabled.isSelected() & panel.digitaloutcontrols[i].enabled.isEnabled()) {
                        x1 = digitalvalues.size() - panel.xmarker.xscroll.getValue();
                        x0 = x1 - 1;
                        y1 = 12 - 8 * v1[i + ioffset] + poffset;
                        y0 = 12 - 8 * v0[i + ioffset] + poffset;
                        poffset += 12;
                        g.setColor(panel.digitaloutcontrols[i].color.getBackground());
                        g.drawLine(x0, y0, x1, y1);
                    }
                }
                g.dispose();
            }
        }

        /**
         * Row offsets restart for every sample pair, so each segment lands in the same rows plot
         * and ydigitalpanel.arrange use.
         */
        public void paint(Graphics g) {
            super.paint(g);
            g.setPaintMode();
            if (digitalvalues.size() > 1) {
                int j = panel.xmarker.xscroll.getValue();
                int k = 1;
                v1 = (int[]) digitalvalues.elementAt(j);
                for (j = j + 1; (j < digitalvalues.size()) & (k < panel.screenwidth); j++, k++) {
                    v0 = v1;
                    v1 = (int[]) digitalvalues.elementAt(j);
                    poffset = -panel.ydigitalmarker.ydscroll.getValue();
                    ioffset = 0;
                    for (int i = 0; i < panel.digitaliocount; i++) {
                        if (panel.digitaliocontrols[i].enabled.isSelected() & panel.digitaliocontrols[i].enabled.isEnabled()) {
                            x1 = k;
                            x0 = k - 1;
                            y1 = 12 - 8 * v1[i] + poffset;
                            y0 = 12 - 8 * v0[i] + poffset;
                            poffset += 12;
                            g.setColor(panel.digitaliocontrols[i].color.getBackground());
                            g.drawLine(x0, y0, x1, y1);
                        }
                    }
                    ioffset = panel.digitaliocount;
                    for (int i = 0; i < panel.digitalincount; i++) {
                        if (panel.digitalincontrols[i].enabled.isSelected() & panel.digitalincontrols[i].enabled.isEnabled()) {
                            x1 = k;
                            x0 = k - 1;
                            y1 = 12 - 8 * v1[i + ioffset] + poffset;
                            y0 = 12 - 8 * v0[i + ioffset] + poffset;
                            poffset += 12;
                            g.setColor(panel.digitalincontrols[i].color.getBackground());
                            g.drawLine(x0, y0, x1, y1);
                        }
                    }
                    ioffset += panel.digitalincount;
                    for (int i = 0; i < panel.digitaloutcount; i++) {
                        if (panel.digitaloutcontrols[i].enabled.isSelected() & panel.digitaloutcontrols[i].enabled.isEnabled()) {
                            x1 = k;
                            x0 = k - 1;
                            y1 = 12 - 8 * v1[i + ioffset] + poffset;
                            y0 = 12 - 8 * v0[i + ioffset] + poffset;
                            poffset += 12;
                            g.setColor(panel.digitaloutcontrols[i].color.getBackground());
                            g.drawLine(x0, y0, x1, y1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Right-hand axis of the analog chart: the Y Max text at the top, Y Min at the bottom and a
     * hover value in the middle, visible only while the mouse is over the analog chart. setyscale
     * and setxyvalues set the label texts.
     */
    public static class yanalogpanel extends JPanel {

        JLabel ymax = new JLabel();
        JLabel yvalue = new JLabel();
        JLabel ymin = new JLabel();
        ImageIcon imax, imin;
        final plotpanel panel;

        public yanalogpanel(plotpanel panel) {
            this.panel = panel;
            try {
                jbInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void jbInit() throws Exception {

            this.setLayout(null);
            this.setBackground(Color.black);
            // Icon paths are built by plain concatenation, so imagedir has to end with a path
            // separator.
            imax = new ImageIcon(String.valueOf(panel.callback.imagedir).concat("upperindex.gif"));
            imin = new ImageIcon(String.valueOf(panel.callback.imagedir).concat("lowerindex.gif"));
            ymax.setForeground(Color.white);
            ymax.setIcon(imax);
            yvalue.setForeground(Color.green);
            yvalue.setHorizontalAlignment(SwingConstants.CENTER);
            yvalue.setVisible(false);
            ymin.setForeground(Color.white);
            ymin.setIcon(imin);

            this.add(ymax, null);
            this.add(yvalue, null);
            this.add(ymin, null);
        }

        /**
         * Stacks the labels at the top, middle and bottom of whatever height arrange gives; at 139
         * pixels ymin sits at y 123 and yvalue at y 61.
         */
        public void setBounds(int x, int y, int width, int height) {
            ymax.setBounds(0, 0, width, 16);
            ymin.setBounds(0, height - 16, width, 16);
            yvalue.setBounds(0, (height - 16) / 2, width, 16);
            super.setBounds(x, y, width, height);
        }
    }

    /**
     * Right-hand axis of the digital chart: one label per digital channel showing its value under
     * the mouse, placed in the same 12-pixel rows as the traces, plus the vertical scrollbar that
     * arrange shows when the rows do not fit.
     */
    public static class ydigitalpanel extends JPanel {

        JLabel[] dvalue;
        int digitalcount;
        /**
         * Set while the mouse is over the digital chart; update shows values only while it is
         * true.
         */
        boolean on = false;
        JScrollBar ydscroll = new JScrollBar();
        final plotpanel panel;

        public ydigitalpanel(plotpanel panel) {
            this.panel = panel;
            this.setBackground(Color.black);
            this.setLayout(null);
            // Sized once from the counts, which configure must already have set.
            digitalcount = panel.digitaliocount + panel.digitalincount + panel.digitaloutcount;
            dvalue = new JLabel[digitalcount];
            for (int i = 0; i < digitalcount; i++) {
                dvalue[i] = new JLabel();
                dvalue[i].setBackground(Color.black);
                dvalue[i].setForeground(Color.green);
                dvalue[i].setHorizontalAlignment(SwingConstants.CENTER);
                dvalue[i].setVisible(false);
                add(dvalue[i]);
            }
            ydscroll.setOrientation(JScrollBar.VERTICAL);
            ydscroll.addAdjustmentListener(panel.scrolllistener);
            ydscroll.setMinimum(0);
            ydscroll.setUnitIncrement(1);
            ydscroll.setVisible(false);
            add(ydscroll);
        }

        /**
         * The scrollbar takes the right 16 pixels; labels get the remaining width and one row of
         * height, and arrange then sets their y positions.
         */
        public void setBounds(int x, int y, int width, int height) {
            ydscroll.setBounds(width - 16, 0, 16, height);
            ydscroll.validate();
            for (int i = 0; i < digitalcount; i++) {
                dvalue[i].setBounds(0, 0, width - 16, 12);
            }
            super.setBounds(x, y, width, height);
            arrange();
        }

        /**
         * Puts each enabled line's label at the row its trace uses, starting at minus the scroll
         * value and advancing 12 per enabled line, and hides the rest; with scroll 12 the first
         * enabled row moves to y -12, above the top.
         */
        public void arrange() {
            int ioffset = 0;
            int yoffset = -ydscroll.getValue();

            for (int i = 0; i < panel.digitaliocount; i++) {
                if (panel.digitaliocontrols[i].enabled.isSelected() & panel.digitaliocontrols[i].enabled.isEnabled()) {
                    dvalue[i].setVisible(true);
                    dvalue[i].setLocation(0, yoffset);
                    yoffset += 12;
                } else dvalue[i].setVisible(false);
            }
            ioffset = panel.digitaliocount;
            for (int i = 0; i < panel.digitalincount; i++) {
                if (panel.digitalincontrols[i].enabled.isSelected() & panel.digitalincontrols[i].enabled.isEnabled()) {
                    dvalue[i + ioffset].setVisible(true);
                    dvalue[i + ioffset].setLocation(0, yoffset);
                    yoffset += 12;
                } else dvalue[i + ioffset].setVisible(false);
            }
            ioffset += panel.digitalincount;
            for (int i = 0; i < panel.digitaloutcount; i++) {
                if (panel.digitaloutcontrols[i].enabled.isSelected() & panel.digitaloutcontrols[i].enabled.isEnabled()) {
                    dvalue[i + ioffset].setVisible(true);
                    dvalue[i + ioffset].setLocation(0, yoffset);
                    yoffset += 12;
                } else dvalue[i + ioffset].setVisible(false);
            }
        }

        /**
         * Shows the values of the sample under mouse column x, index scroll value plus x. If that
         * index has no sample yet or on is false, every label is hidden. Only enabled lines are
         * made visible; disabled ones keep the visibility arrange gave them.
         */
        public void update(int x) {
            int ioffset = 0;
            int index = panel.xmarker.xscroll.getValue() + x;
            int[] v;
            if ((index < panel.digitalgraph.digitalvalues.size()) & on) {
                v = (int[]) panel.digitalgraph.digitalvalues.elementAt(index);
                for (int i = 0; i < panel.digitaliocount; i++) {
                    if (panel.digitaliocontrols[i].enabled.isSelected() & panel.digitaliocontrols[i].enabled.isEnabled()) {
                        dvalue[i].setVisible(true);
                        dvalue[i].setText("".concat(String.valueOf(v[i])));
                    }
                }
                ioffset = panel.digitaliocount;
                for (int i = 0; i < panel.digitalincount; i++) {
                    if (panel.digitalincontrols[i].enabled.isSelected() & panel.digitalincontrols[i].enabled.isEnabled()) {
                        dvalue[i + ioffset].setVisible(true);
                        dvalue[i + ioffset].setText("".concat(String.valueOf(v[i + ioffset])));
                    }
                }
                ioffset += panel.digitalincount;
                for (int i = 0; i < panel.digitaloutcount; i++) {
                    if (panel.digitaloutcontrols[i].enabled.isSelected() & panel.digitaloutcontrols[i].enabled.isEnabled()) {
                        dvalue[i + ioffset].setVisible(true);
                        dvalue[i + ioffset].setText("".concat(String.valueOf(v[i + ioffset])));
                    }
                }
            } else {
                for (int i = 0; i < panel.digitaliocount; i++) {
                    dvalue[i].setVisible(false);
                }
                ioffset = panel.digitaliocount;
                for (int i = 0; i < panel.digitalincount; i++) {
                    dvalue[i + ioffset].setVisible(false);
                }
                ioffset += panel.digitalincount;
                for (int i = 0; i < panel.digitaloutcount; i++) {
                    dvalue[i + ioffset].setVisible(false);
                }
            }
        }
    }

    /**
     * Bottom axis under the charts: start time at the left, end time at the right, the hover time
     * centered, and the horizontal scrollbar along the bottom whose value is the index of the
     * first visible sample.
     */
    public static class xpanel extends JPanel {

        JLabel xmax = new JLabel();
        JLabel xvalue = new JLabel();
        JLabel xmin = new JLabel();
        JScrollBar xscroll = new JScrollBar();
        ImageIcon imin;
        ImageIcon imax;
        final plotpanel panel;

        public xpanel(plotpanel panel) {
            this.panel = panel;
            try {
                jbInit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void jbInit() throws Exception {
            this.setLayout(null);
            this.setBackground(Color.black);
            imin = new ImageIcon(String.valueOf(panel.callback.imagedir).concat("leftindex.gif"));
            imax = new ImageIcon(String.valueOf(panel.callback.imagedir).concat("rightindex.gif"));
            xmax.setForeground(Color.white);
            xmax.setIcon(imax);
            xmax.setHorizontalAlignment(SwingConstants.RIGHT);
            xmax.setHorizontalTextPosition(SwingConstants.LEFT);
            xvalue.setForeground(Color.green);
            xvalue.setHorizontalAlignment(SwingConstants.CENTER);
            xvalue.setVisible(false);
            xmin.setForeground(Color.white);
            xmin.setIcon(imin);
            xscroll.setOrientation(JScrollBar.HORIZONTAL);
            xscroll.addAdjustmentListener(panel.scrolllistener);
            xscroll.setMinimum(0);
            xscroll.setUnitIncrement(1);

            this.add(xmax);
            this.add(xvalue);
            this.add(xmin);
            this.add(xscroll);
        }

        /**
         * xvalue spans the full width over xmin and xmax so its centered text sits between them;
         * the scrollbar occupies the bottom 16 of the marker's 34 pixels.
         */
        public void setBounds(int x, int y, int width, int height) {
            xmax.setBounds(width - 100, 0, 100, 16);
            xmin.setBounds(0, 0, 100, 16);
            xvalue.setBounds(0, 0, width, 16);
            xscroll.setBounds(0, panel.xmarkerheight - 16, width, 16);
            xscroll.revalidate();
            super.setBounds(x, y, width, height);
        }
    }

    /**
     * Column headings for the setup list: 150 pixels for the trace name and 50 for the color,
     * matching the checkbox and swatch widths in plotcontrol.
     */
    public class plotcontrolheader extends JPanel {

        JLabel c0 = new JLabel();
        JLabel c1 = new JLabel();

        public plotcontrolheader() {
            try {
                jbInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void jbInit() throws Exception {
            this.setSize(200, 16);
            c0.setBackground(SystemColor.activeCaption);
            c0.setForeground(SystemColor.activeCaptionText);
            c0.setBorder(BorderFactory.createLineBorder(Color.lightGray));
            c0.setOpaque(true);
            c0.setHorizontalAlignment(SwingConstants.CENTER);
            c0.setText("Plot");
            c0.setBounds(new Rectangle(0, 0, 150, 16));
            this.setLayout(null);
            c1.setBackground(SystemColor.activeCaption);
            c1.setForeground(SystemColor.activeCaptionText);
            c1.setBorder(BorderFactory.createLineBorder(Color.lightGray));
            c1.setOpaque(true);
            c1.setHorizontalAlignment(SwingConstants.CENTER);
            c1.setText("Color");
            c1.setBounds(new Rectangle(150, 0, 50, 16));
            this.add(c0, null);
            this.add(c1, null);
        }
    }

    /**
     * One setup row: a checkbox that decides whether a trace is drawn and carries the channel
     * caption, and a swatch whose background is the trace color the graphs draw with and
     * saveconfig stores.
     */
    public static class plotcontrol extends JPanel {

        JCheckBox enabled = new JCheckBox();
        JLabel color = new JLabel();
        ImageIcon icolors;
        final plotpanel panel;

        public plotcontrol(plotpanel panel) {
            this.panel = panel;
            try {
                jbInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void jbInit() throws Exception {
            this.setLayout(null);
            this.setSize(200, 16);
            icolors = new ImageIcon(String.valueOf(panel.callback.imagedir).concat("colors.gif"));
            enabled.setBounds(new Rectangle(0, 0, 150, 16));
            enabled.setToolTipText("Enable/Disable Ploting");
            // A toggle re-runs updatetraces to recount visible digital rows and relay out; it is
            // skipped while cpenabled is false, which includes configure's own setSelected calls.
            enabled.addItemListener(
                new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        if (panel.cpenabled) panel.updatetraces();
                    }
                }
            );
            color.setBorder(BorderFactory.createLineBorder(Color.black));
            color.setToolTipText("Select Plot Color");
            color.setOpaque(true);
            color.setHorizontalAlignment(SwingConstants.RIGHT);
            color.setHorizontalTextPosition(SwingConstants.LEFT);
            color.setIcon(icolors);
            color.setBounds(new Rectangle(150, 0, 50, 16));
            color.addMouseListener(
                new MouseAdapter() {
                    public void mousePressed(MouseEvent e) {
                        // center the color chooser over the plot window, kept on screen horizontally
                        int cw = panel.colors.getWidth();
                        // With the frame at x 100, 320 wide, and a 400-pixel chooser, cx = 100 -
                        // 40 = 60; a frame at x 800 on a 1024-pixel screen gives 760, which is
                        // pulled back to 624 so the chooser ends at the screen edge.
                        int cx = panel.getX() - ((cw - panel.getWidth()) / 2);
                        int cmax = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
                        if (cx < 0) cx = 0;
                        if (cx + panel.colors.getWidth() > cmax) cx = cmax - cw;
                        panel.colors.setLocation(cx, panel.getY());
                        // The returned color becomes the swatch background, and so the trace color
                        // for the next drawing.
                        Color ncolor = panel.colors.showDialog();
                        color.setBackground(ncolor);
                    }
                }
            );
            this.add(enabled, null);
            this.add(color, null);
        }
    }

    /**
     * Writes one color and one enabled entry per trace, keyed by group name plus channel index
     * such as "thermo.color1", then the grid, the Y range text and the time base. readconfig reads
     * back exactly these keys for the current counts, so any key added here needs a matching read
     * there.
     */
    public void saveconfig(filebox box) {

        if (ambientcount != 0) {
            box.write("ambient.color", u.Color_Str(ambientcontrol.color.getBackground()));
            // Only the selection is stored; the checkbox's enabled state comes from the module and
            // is rebuilt by updatetraces.
            box.write("ambient.enabled", u.bool_Str(ambientcontrol.enabled.isSelected()));
        }
        for (int i = 0; i < thermocount; i++) {
            box.write("thermo.color".concat(String.valueOf(i)), u.Color_Str(thermocontrols[i].color.getBackground()));
            box.write("thermo.enabled".concat(String.valueOf(i)), u.bool_Str(thermocontrols[i].enabled.isSelected()));
        }
        for (int i = 0; i < analogcount; i++) {
            box.write("analog.color".concat(String.valueOf(i)), u.Color_Str(analogcontrols[i].color.getBackground()));
            box.write("analog.enabled".concat(String.valueOf(i)), u.bool_Str(analogcontrols[i].enabled.isSelected()));
        }
        for (int i = 0; i < digitaliocount; i++) {
            box.write("digitalio.color".concat(String.valueOf(i)), u.Color_Str(digitaliocontrols[i].color.getBackground()));
            box.write("digitalio.enabled".concat(String.valueOf(i)), u.bool_Str(digitaliocontrols[i].enabled.isSelected()));
        }
        for (int i = 0; i < digitalincount; i++) {
            box.write("digitalin.color".concat(String.valueOf(i)), u.Color_Str(digitalincontrols[i].color.getBackground()));
            box.write("digitalin.enabled".concat(String.valueOf(i)), u.bool_Str(digitalincontrols[i].enabled.isSelected()));
        }
        for (int i = 0; i < digitaloutcount; i++) {
            box.write("digitalout.color".concat(String.valueOf(i)), u.Color_Str(digitaloutcontrols[i].color.getBackground()));
            box.write("digitalout.enabled".concat(String.valueOf(i)), u.bool_Str(digitaloutcontrols[i].enabled.isSelected()));
        }
        box.write("grid.color", u.Color_Str(gridcontrol.color.getBackground()));
        box.write("grid.enabled", u.bool_Str(gridcontrol.enabled.isSelected()));
        box.write("plot.min", minimum.getText());
        box.write("plot.max", maximum.getText());
        // The time base is stored as its label text, for example "2 Sec", not as its index.
        box.write("plot.interval", (String) interval.getSelectedItem());
    }

    /**
     * Restores what saveconfig wrote, with the same keys and group order, sized by the current
     * channel counts.
     */
    public void readconfig(filebox box) {
        if (ambientcount != 0) {
            ambientcontrol.color.setBackground(u.Str_Color(box.read("ambient.color")));
            ambientcontrol.enabled.setSelected(u.Str_bool(box.read("ambient.enabled")));
        }
        for (int i = 0; i < thermocount; i++) {
            thermocontrols[i].color.setBackground(u.Str_Color(box.read("thermo.color".concat(String.valueOf(i)))));
            thermocontrols[i].enabled.setSelected(u.Str_bool(box.read("thermo.enabled".concat(String.valueOf(i)))));
        }
        for (int i = 0; i < analogcount; i++) {
            analogcontrols[i].color.setBackground(u.Str_Color(box.read("analog.color".concat(String.valueOf(i)))));
            analogcontrols[i].enabled.setSelected(u.Str_bool(box.read("analog.enabled".concat(String.valueOf(i)))));
        }
        for (int i = 0; i < digitaliocount; i++) {
            digitaliocontrols[i].color.setBackground(u.Str_Color(box.read("digitalio.color".concat(String.valueOf(i)))));
            digitaliocontrols[i].enabled.setSelected(u.Str_bool(box.read("digitalio.enabled".concat(String.valueOf(i)))));
        }
        for (int i = 0; i < digitalincount; i++) {
            digitalincontrols[i].color.setBackground(u.Str_Color(box.read("digitalin.color".concat(String.valueOf(i)))));
            digitalincontrols[i].enabled.setSelected(u.Str_bool(box.read("digitalin.enabled".concat(String.valueOf(i)))));
        }
        for (int i = 0; i < digitaloutcount; i++) {
            digitaloutcontrols[i].color.setBackground(u.Str_Color(box.read("digitalout.color".concat(String.valueOf(i)))));
            digitaloutcontrols[i].enabled.setSelected(u.Str_bool(box.read("digitalout.enabled".concat(String.valueOf(i)))));
        }
        gridcontrol.color.setBackground(u.Str_Color(box.read("grid.color")));
        gridcontrol.enabled.setSelected(u.Str_bool(box.read("grid.enabled")));
        minimum.setText(box.read("plot.min"));
        maximum.setText(box.read("plot.max"));
        // setSelectedItem matches the stored label against the entries; a changed selection fires
        // an ItemEvent, and when cpenabled is set the Item handler clears the plot and
        // re-registers the task. A label not in the list leaves this non-editable combo unchanged.
        interval.setSelectedItem(box.read("plot.interval"));
    }

    /**
     * The close request is handed to the owning module's setdisplay.
     */
    void this_windowClosing(WindowEvent e) {
        mcallback.setdisplay(1, false);
    }

    /**
     * On every resize relays out the charts, returns the view to the first sample and redraws;
     * arrange has already asked for a frame repaint, and the calls here add the digital chart's
     * newest segment and an analog repaint.
     */
    public static class ComponentListener extends ComponentAdapter {
        final plotpanel panel;

        public ComponentListener(plotpanel panel) {
            this.panel = panel;
        }

        public void componentResized(ComponentEvent e) {
            panel.arrange();
            // Every resize discards the current scroll position.
            panel.xmarker.xscroll.setValue(0);
            if (panel.digitalgraph != null) panel.digitalgraph.plot();
            if (panel.analoggraph != null) panel.analoggraph.repaint();
        }
    }

    /**
     * Shared by the three buttons and both charts, telling them apart by the event source.
     */
    public static class Mouselistener extends MouseAdapter {
        final plotpanel panel;

        public Mouselistener(plotpanel panel) {
            this.panel = panel;
        }

        public void mouseClicked(MouseEvent e) {
            Object source = e.getSource();

            if (panel.cpenabled) {
                if (source == panel.showsetup) {
                    panel.colorpanel.setVisible(true);
                    panel.close.requestFocus();
                    // Holding stops incremental drawing and hover readouts while the setup panel
                    // covers the charts; samples keep accumulating.
                    panel.plothold = true;
                } else if (source == panel.close) {
                    panel.colorpanel.setVisible(false);
                    panel.plothold = false;
                    // A full repaint draws everything recorded while held and applies any color or
                    // enable changes made in the panel.
                    if (panel.analoggraph != null) panel.analoggraph.repaint();
                    panel.digitalgraph.repaint();
                } else if (source == panel.clear) {
                    panel.clearplot();
                }
            }
        }

        /**
         * Entering a chart turns on its crosshair and readouts; the x readout and the
         * analog-scaled y value are updated over either chart.
         */
        public void mouseEntered(MouseEvent e) {
            Object source = e.getSource();
            if (!panel.plothold) {
                if ((panel.analoggraph != null) & (source == panel.analoggraph)) {
                    panel.analoggraph.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
                    panel.yanalogmarker.yvalue.setVisible(true);
                }
                if ((panel.digitalgraph != null) & (source == panel.digitalgraph)) {
                    panel.digitalgraph.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
                    panel.ydigitalmarker.on = true;
                    panel.ydigitalmarker.update(e.getX());
                }
                panel.xmarker.xvalue.setVisible(true);
                panel.setxyvalues(e.getX(), e.getY());
            }
        }

        /**
         * Leaving either chart resets both cursors and hides all readouts; on is cleared before
         * update so it takes the hiding branch.
         */
        public void mouseExited(MouseEvent e) {
            Object source = e.getSource();
            if (!panel.plothold) {
                if (panel.analoggraph != null) {
                    panel.analoggraph.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    panel.yanalogmarker.yvalue.setVisible(false);
                }
                panel.digitalgraph.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                panel.xmarker.xvalue.setVisible(false);
                panel.ydigitalmarker.on = false;
                panel.ydigitalmarker.update(e.getX());
            }
        }
    }

    /**
     * A combo change reports a DESELECTED and a SELECTED event; only SELECTED is acted on, so the
     * plot is cleared once. Run/Hold acts on both states because settask works from the toggle's
     * current state.
     */
    class Item implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            Object source = e.getSource();
            if (cpenabled) {
                if ((source == interval) & (e.getStateChange() == ItemEvent.SELECTED)) {
                    clearplot();
                    setxview();
                    settask();
                } else if (source == runhold) {
                    settask();
                }
            }
        }
    }

    /**
     * Enter in either field applies both, since setyscale reads both texts; in a digital-only
     * window the keys do nothing.
     */
    class Keys implements KeyListener {
        public void keyTyped(KeyEvent e) {
            Object source = e.getSource();
            if (analoggraph != null) {
                if ((source == minimum) & (e.getKeyChar() == KeyEvent.VK_ENTER)) {
                    setyscale();
                    analoggraph.repaint();
                } else if ((source == maximum) & (e.getKeyChar() == KeyEvent.VK_ENTER)) {
                    setyscale();
                    analoggraph.repaint();
                }
            }
        }

        public void keyPressed(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }
    }

    /**
     * Horizontal scrolling relabels the time axis and repaints both charts from the new first
     * sample; vertical scrolling moves the digital value labels and repaints the digital rows so
     * the two stay aligned.
     */
    class ScrollListener implements AdjustmentListener {
        public void adjustmentValueChanged(AdjustmentEvent e) {
            Object source = e.getSource();
            if (cpenabled) {
                if (source == xmarker.xscroll) {
                    setxview();
                    digitalgraph.repaint();
                    if (analoggraph != null) analoggraph.repaint();
                } else if (source == ydigitalmarker.ydscroll) {
                    ydigitalmarker.arrange();
                    digitalgraph.repaint();
                }
            }
        }
    }

    /**
     * Keeps the readouts on the pointer while it moves over either chart; ydigitalmarker.update
     * hides its labels when the column has no sample or on is false.
     */
    public static class Mousemotion extends MouseMotionAdapter {
        final plotpanel panel;

        public Mousemotion(plotpanel panel) {
            this.panel = panel;
        }

        public void mouseMoved(MouseEvent e) {
            Object source = e.getSource();
            if (!panel.plothold) {
                panel.ydigitalmarker.update(e.getX());
                panel.setxyvalues(e.getX(), e.getY());
            }
        }
    }
}
