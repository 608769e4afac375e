/*
 * Builds a frame where the user picks a log file, an interval, an index format, a delimiter, a
 * line terminator and which module channels to log, and writes one delimited line to the file for
 * each call to update. The constructor runs jbInit for the fixed widgets, then initdefault for the
 * combo entries, then config, which builds per-channel check boxes from the owning module's
 * channel counts in a layout chosen by the target type string. Logging runs as a task in the main
 * window's task manager, registered under a name built from the module index; toggling Log,
 * changing the interval and Reset all re-register it through settask. open and close manage a
 * RandomAccessFile whose state is held in fileopen, which update checks before each write.
 * saveconfig and readconfig store and restore the settings under "log." keys, and readconfig ends
 * by opening the file.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Time;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

//----------------------------------------------------------------------
// 
// Log setup/control dialog.
//
//----------------------------------------------------------------------

public class logpanel extends JFrame {

  /**
   * Main window reference; it supplies the frame icon, the image directory and the task manager
   * that runs this panel's log task.
   */
  benchmain callback;
  /**
   * Owning module; config reads its channel counts, updatetraces reads its per-channel controls,
   * and update reads its current ambient, thermo, analog and digital values.
   */
  module mcallback;
  /**
   * Zero-based module index, used only to build the task name, so index 0 gives "module1_log".
   */
  int mindex;
  /**
   * config matches this string exactly against a fixed set of values to decide which check boxes
   * exist and where they sit.
   */
  String targettype;
  String caption;
  String name;
  /**
   * Gates the item listener. It stays false while initdefault fills the combo boxes, because
   * adding the first item to an empty JComboBox selects it and fires an item event that would
   * otherwise reach settask or the delimiter and terminator setters before setup is done.
   */
  boolean cpenabled=false;

  JPanel control = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JTextField filename = new JTextField();
  JButton browse = new JButton();
  JLabel c0 = new JLabel();
  Color bg=new Color(102,0,0);
  JLabel c1 = new JLabel();
  JComboBox interval = new JComboBox();
  /**
   * Log toggle; its selection drives settask and open/close through the item listener, and update,
   * Keys, open and the browse handler all turn it off.
   */
  JToggleButton loghold = new JToggleButton();
  JButton clear = new JButton();

  String userDirectory = System.getProperty("user.dir");
  String fileSeparator = System.getProperty("file.separator");
  /**
   * Image directory under the working directory; the icon built from it at field time is replaced
   * in jbInit by one loaded from the main window's image directory.
   */
  String imagedir = userDirectory+fileSeparator+"images"+fileSeparator;
  String fullfilename;

  ImageIcon ifile=new ImageIcon(imagedir+"file.gif");

  /**
   * Each listener is a single shared instance, so every handler tells controls apart by comparing
   * the event source with the panel fields.
   */
  Mouselistener mouselistener = new Mouselistener(this);
  Item itemlistener = new Item();
  Keys keylistener = new Keys();

  JFileChooser files=new JFileChooser();
  filefilter filter=new filefilter();
  boolean newfile;
  JPanel formatpane = new JPanel();
  JComboBox terminator = new JComboBox();
  JLabel c2 = new JLabel();
  JLabel c3 = new JLabel();
  JLabel c4 = new JLabel();
  JLabel format = new JLabel();
  JComboBox indexformat = new JComboBox();
  JComboBox delimiter = new JComboBox();
  JPanel enabledpanel = new JPanel();
  /**
   * config creates these arrays per target type. Arrays for channel kinds that the chosen layout
   * does not build stay null, and every loop over them is bounded by a count copied from the
   * module.
   */
  JCheckBox[] analogenabled;
  JCheckBox ambientenabled;
  JCheckBox[] thermoenabled;
  JCheckBox[] digitalenabled;
  JCheckBox[] digitalinenabled;
  JCheckBox[] digitaloutenabled;
  int analogcount=0;
  /**
   * Per analog channel, the second argument that update passes to the formatting call;
   * updatetraces refreshes it from the module's format selections.
   */
  int[] analogformat;
  int ambientcount=0;
  int thermocount=0;
  /**
   * The thermocouple counterpart of analogformat; -1 marks a hidden module format control, and
   * update then picks the argument from the value itself.
   */
  int[] thermoformat;
  int digitalcount=0;
  int digitalincount=0;
  int digitaloutcount=0;
  JLabel cc0 = new JLabel();
  /**
   * Copy of the scheduler interval; update multiplies its runtime argument by it for the Elapsed
   * Time index.
   */
  int base;
  /**
   * Current field separator and line end; setdelimiter and setterminator set them from the combo
   * indices, and update reads them on every call.
   */
  String delimit;
  String terminate;

  File logfile;
  RandomAccessFile outfile;
  /**
   * Set by Reset, so the next open truncates an existing file instead of appending; open clears it
   * again.
   */
  boolean resetonopen;
  /**
   * True only between a successful open and a successful close; update writes and close acts only
   * while it is set.
   */
  boolean fileopen=false;

  /**
   * Entry limit taken from the constructor parameters; update stops logging once its count
   * argument reaches it.
   */
  int maxlogs;
  /**
   * Reset zeroes this counter; update compares its own logcount parameter, not this field.
   */
  int logcount=0;


//**********************************************************************
// Log constructor.
//**********************************************************************

  public logpanel(Vector setparms) {
    // The parameter vector is positional; elements 0, 3, 4 and 7 are cast directly, so a caller
    // that puts another type at those positions gets a ClassCastException here.
    callback=(benchmain)setparms.elementAt(0);
    mindex=u.Iobj_int(setparms.elementAt(2));
    targettype=(String)setparms.elementAt(3);
    caption=(String)setparms.elementAt(4);
    maxlogs=u.Iobj_int(setparms.elementAt(6));
    mcallback=(module)setparms.elementAt(7);

    // Task name that settask uses both to purge and to add, so each module has its own independent
    // log task.
    name = "module"+(mindex+1)+"_log";

    // Multiplier applied to the runtime counter for the elapsed time index.
    base=taskmanager.SCHEDULERINTERVAL;

    // The order matters: config sizes its columns from enabledpanel's width, which jbInit sets,
    // and initdefault fills the combos while cpenabled is still false and switches it on at the
    // end. Any exception only prints a stack trace and leaves the frame partly built.
    try {
      jbInit();
      initdefault();
      config();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }


//**********************************************************************
// Log GUI set up.
//**********************************************************************

  private void jbInit() throws Exception {
    // control, enabledpanel and formatpane all use null layouts, so every child is placed by
    // setBounds; the frame is a fixed 320 by 240 and cannot be resized.
    this.getContentPane().setLayout(borderLayout1);
    this.setResizable(false);
    // The handler only calls this_windowClosing; JFrame's default close operation, hiding the
    // frame, still applies.
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    this.setSize(320,240);
    // The frame starts entirely left of the screen origin, because x is minus its 320 pixel width.
    this.setLocation(-320,0);
    this.setIconImage(callback.vtools.getImage());
    // Replaces the field-time icon with one loaded from the main window's image directory.
    ifile=new ImageIcon(callback.imagedir+"file.gif");
    control.setLayout(null);
    c0.setBackground(SystemColor.activeCaption);
    c0.setForeground(Color.white);
    c0.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    c0.setOpaque(true);
    c0.setHorizontalAlignment(SwingConstants.CENTER);
    c0.setText("File Name");
    c0.setBounds(new Rectangle(0, 0, 166, 16));
    filename.setBounds(new Rectangle(0, 17, 150, 16));
    filename.setToolTipText("Enter File Name");
    // Keys handles typing in the name field: any key closes the file, and Enter reopens it with
    // the new name.
    filename.addKeyListener(keylistener);
    browse.setBounds(new Rectangle(150, 17, 16, 16));
    browse.setToolTipText("Browse For File Name");
    browse.setFocusPainted(false);
    browse.setIcon(ifile);
    // Browse and Reset react to mouse clicks, not action events, so activating these buttons from
    // the keyboard does not run their handlers.
    browse.addMouseListener(mouselistener);
    c1.setBackground(SystemColor.activeCaption);
    c1.setForeground(Color.white);
    c1.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    c1.setOpaque(true);
    c1.setHorizontalAlignment(SwingConstants.CENTER);
    c1.setText("Interval");
    c1.setBounds(new Rectangle(166, 0, 75, 16));
    interval.setBounds(new Rectangle(166, 17, 75, 16));
    interval.setToolTipText("Select Time Between Log Entries");
    interval.addItemListener(itemlistener);
    loghold.setText("Log");
    loghold.setToolTipText("Start/Stop Logging");
    loghold.setFocusPainted(false);
    loghold.setBounds(new Rectangle(241, 17, 70, 16));
    // An item listener lets both selecting and deselecting Log reach the same handler.
    loghold.addItemListener(itemlistener);
    clear.setText("Reset");
    clear.setToolTipText("Restart Logging");
    clear.setFocusPainted(false);
    clear.setBounds(new Rectangle(241, 0, 70, 16));
    clear.addMouseListener(mouselistener);
    // The format row sits at y 179, just below the 144 pixel signal panel that starts at y 34.
    formatpane.setBounds(new Rectangle(0, 179, 311, 34));
    formatpane.setLayout(null);
    c2.setBackground(SystemColor.activeCaption);
    c2.setForeground(SystemColor.activeCaptionText);
    c2.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    c2.setOpaque(true);
    c2.setHorizontalAlignment(SwingConstants.CENTER);
    c2.setText("Index Format");
    c2.setBounds(new Rectangle(0, 0, 125, 16));
    indexformat.setBounds(new Rectangle(0, 16, 125, 16));
    indexformat.setToolTipText("Select Log Index Format");
    indexformat.addItemListener(itemlistener);
    c3.setBackground(SystemColor.activeCaption);
    c3.setForeground(SystemColor.activeCaptionText);
    c3.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    c3.setOpaque(true);
    c3.setHorizontalAlignment(SwingConstants.CENTER);
    c3.setText("Delimiter");
    c3.setBounds(new Rectangle(125, 0, 105, 16));
    delimiter.setBounds(new Rectangle(125, 16, 105, 16));
    delimiter.setToolTipText("Select Log Entry Sepatator");
    delimiter.addItemListener(itemlistener);
    c4.setBackground(SystemColor.activeCaption);
    c4.setForeground(SystemColor.activeCaptionText);
    c4.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    c4.setOpaque(true);
    c4.setHorizontalAlignment(SwingConstants.CENTER);
    c4.setText("Terminator");
    c4.setBounds(new Rectangle(230, 0, 81, 16));
    terminator.setBounds(new Rectangle(230, 16, 81, 16));
    terminator.setToolTipText("Select Log Entry Line Terminator");
    terminator.addItemListener(itemlistener);
    // The signal panel is 311 pixels wide, which gives config three columns of 103 pixels; its 16
    // pixel rows begin at y 16, under the cc0 heading.
    enabledpanel.setBounds(new Rectangle(0, 34, 311, 144));
    enabledpanel.setLayout(null);
    cc0.setBackground(SystemColor.activeCaption);
    cc0.setForeground(SystemColor.activeCaptionText);
    cc0.setBorder(BorderFactory.createLineBorder(Color.black));
    cc0.setOpaque(true);
    cc0.setHorizontalAlignment(SwingConstants.CENTER);
    cc0.setText("Log Signals");
    cc0.setBounds(new Rectangle(0, 0, 311, 16));
    this.getContentPane().add(control, BorderLayout.CENTER);
    control.add(filename, null);
    control.add(c0, null);
    control.add(browse, null);
    control.add(c1, null);
    control.add(interval, null);
    control.add(loghold, null);
    control.add(clear, null);
    control.add(enabledpanel, null);
    enabledpanel.add(cc0, null);
    control.add(formatpane, null);
    formatpane.add(terminator, null);
    formatpane.add(c2, null);
    formatpane.add(c3, null);
    formatpane.add(c4, null);
    formatpane.add(indexformat, null);
    formatpane.add(delimiter, null);
    // The filter limits the chooser to directories and .txt or .prn names; single selection keeps
    // getSelectedFile unambiguous.
    files.addChoosableFileFilter(filter);
    files.setFileFilter(filter);
    files.setMultiSelectionEnabled(false);
  }


//**********************************************************************
// Log dialog initialization.
//**********************************************************************

  public void initdefault() {
    // setintervalcount maps these entries by index, so inserting or reordering one here also needs
    // a change to its table.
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
    interval.addItem("12 Hr");
    interval.addItem("24 Hr");
    interval.addItem("48 Hr");
    // The default, index 8, is "10 Sec".
    interval.setSelectedIndex(8);
    indexformat.addItem("Index");
    indexformat.addItem("Elapsed Time");
    indexformat.addItem("System Time");
    indexformat.addItem("System Date/Time");
    // The default, index 1, is Elapsed Time.
    indexformat.setSelectedIndex(1);
    delimiter.addItem("<tab>");
    delimiter.addItem("<space>");
    delimiter.addItem("<comma>");
    delimiter.addItem("<semi-colon>");
    delimiter.addItem("<colon>");
    // The default, index 2, is the comma. setdelimiter is called directly because the listener is
    // still gated by cpenabled.
    delimiter.setSelectedIndex(2);
    setdelimiter();
    terminator.addItem("<cr>");
    terminator.addItem("<lf>");
    terminator.addItem("<cr><lf>");
    // The default, index 2, is the CR LF pair, applied directly for the same reason.
    terminator.setSelectedIndex(2);
    setterminator();
    loghold.setSelected(false);
    // From here on, changes to the combos and the toggle reach the item listener.
    cpenabled=true;
  }


//**********************************************************************
// Log dialog trace update.
//**********************************************************************

  public void updatetraces() {
    // Mirrors the module's channel controls into the log boxes: a box is enabled only while the
    // matching module channel is enabled, and it takes that channel's caption as its text. Ticks
    // set by the user are kept.
    if (ambientcount!=0) {
      ambientenabled.setEnabled(mcallback.at.enabled.isSelected());
      ambientenabled.setText(mcallback.at.caption.getText());
    }
    for (int i=0;i<thermocount;i++) {
      thermoenabled[i].setEnabled(mcallback.tc[i].enabled.isSelected());
      thermoenabled[i].setText(mcallback.tc[i].caption.getText());
      // A hidden format control stores -1, so update chooses the argument itself instead of using
      // a stale index.
      if (mcallback.tc[i].format.isVisible())
        thermoformat[i]=mcallback.tc[i].format.getSelectedIndex();
      else
        thermoformat[i]=-1;
    }
    // Analog controls come in pairs per module entry: entry i fills boxes 2i and 2i+1, so an
    // analogcount of 4 reads entries 0 and 1.
    for (int i=0;i<analogcount/2;i++) {
      analogenabled[i*2].setEnabled(mcallback.an[i].enabled0.isSelected());
      analogenabled[i*2].setText(mcallback.an[i].caption0.getText());
      analogformat[i*2]=mcallback.an[i].format0.getSelectedIndex();
      analogenabled[(i*2)+1].setEnabled(mcallback.an[i].enabled1.isSelected());
      analogenabled[(i*2)+1].setText(mcallback.an[i].caption1.getText());
      analogformat[(i*2)+1]=mcallback.an[i].format1.getSelectedIndex();
    }
    // Digital, input and output boxes copy only the enabled state and caption; no format is kept
    // for them.
    for (int i=0;i<digitalcount;i++) {
      digitalenabled[i].setEnabled(mcallback.dg[i].enabled.isSelected());
      digitalenabled[i].setText(mcallback.dg[i].caption.getText());
    }
    for (int i=0;i<digitalincount;i++) {
      digitalinenabled[i].setEnabled(mcallback.din[i].enabled.isSelected());
      digitalinenabled[i].setText(mcallback.din[i].caption.getText());
    }
    for (int i=0;i<digitaloutcount;i++) {
      digitaloutenabled[i].setEnabled(mcallback.dout[i].enabled.isSelected());
      digitaloutenabled[i].setText(mcallback.dout[i].caption.getText());
    }
  }


//**********************************************************************
// Log display configuration.
//**********************************************************************

  public void config() {
    // Each layout places boxes in up to three columns of width xtemp and height 16, starting at y
    // 16 below the heading, and ytemp is reset to 16 at the top of each new column. With a width
    // of 311, xtemp is 103, so the columns start at x 0, 103 and 206.
    int ytemp=16;
    int xtemp=enabledpanel.getWidth()/3;
    // The counts are copied once here; the arrays below are sized from them, and every later loop
    // uses these copies.
    ambientcount=mcallback.ambientcount;
    thermocount=mcallback.thermocount;
    analogcount=mcallback.analogcount;
    digitalcount=mcallback.digitalcount;
    digitalincount=mcallback.digitalincount;
    digitaloutcount=mcallback.digitaloutcount;
    // Matching is exact. Several target types share the setad612, settsc5 and setmsc helpers, and
    // a type that matches none of them builds no check boxes.
    if (targettype.equals("AD612_NONE"))                         setad612();
    else if (targettype.equals("AD612_USC")) {
      // In this layout the ambient box takes the first row of the left column and the
      // thermocouples follow from y 32 in the same column; analog fills the middle column and
      // digital the right.
      ambientenabled=new JCheckBox();
      enabledpanel.add(ambientenabled);
      ambientenabled.setBounds(0,ytemp,xtemp,16);
      ambientenabled.setToolTipText("Enable/Disable Logging");
      ambientenabled.setSelected(true);
      ytemp+=16;
      thermoformat=new int[thermocount];
      thermoenabled=new JCheckBox[thermocount];
      for (int i=0;i<thermocount;i++) {
        thermoenabled[i]=new JCheckBox();
        enabledpanel.add(thermoenabled[i]);
        thermoenabled[i].setBounds(0,ytemp,xtemp,16);
        thermoenabled[i].setSelected(true);
        thermoenabled[i].setToolTipText("Enable/Disable Logging");
        ytemp+=16;
      }
      ytemp=16;
      analogenabled=new JCheckBox[analogcount];
      analogformat=new int[analogcount];
      for (int i=0;i<analogcount;i++) {
        analogenabled[i]=new JCheckBox();
        enabledpanel.add(analogenabled[i]);
        analogenabled[i].setBounds(xtemp,ytemp,xtemp,16);
        analogenabled[i].setToolTipText("Enable/Disable Logging");
        analogenabled[i].setSelected(true);
        ytemp+=16;
      }
      ytemp=16;
      digitalenabled=new JCheckBox[digitalcount];
      for (int i=0;i<digitalcount;i++) {
        digitalenabled[i]=new JCheckBox();
        enabledpanel.add(digitalenabled[i]);
        digitalenabled[i].setBounds(xtemp*2,ytemp,xtemp,16);
        digitalenabled[i].setToolTipText("Enable/Disable Logging");
        digitalenabled[i].setSelected(true);
        ytemp+=16;
      }
    } else if (targettype.equals("AD612_TSC5"))                  settsc5();
    else if (targettype.equals("AD612_MSC01-L"))                 setmsc();
    else if (targettype.equals("AD612_MSC01-M"))                 setmsc();
    else if (targettype.equals("AD612_MSC01-H"))                 setmsc();
    else if (targettype.equals("AD612_DIFF6"))                   setad612();
    else if (targettype.equals("AD812_NONE")) {
      // Two-column layout with no ambient or thermocouple boxes: analog on the left, digital in
      // the middle.
      analogenabled=new JCheckBox[analogcount];
      analogformat=new int[analogcount];
      for (int i=0;i<analogcount;i++) {
        analogenabled[i]=new JCheckBox();
        enabledpanel.add(analogenabled[i]);
        analogenabled[i].setBounds(0,ytemp,xtemp,16);
        analogenabled[i].setToolTipText("Enable/Disable Logging");
        analogenabled[i].setSelected(true);
        ytemp+=16;
      }
      ytemp=16;
      digitalenabled=new JCheckBox[digitalcount];
      for (int i=0;i<digitalcount;i++) {
        digitalenabled[i]=new JCheckBox();
        enabledpanel.add(digitalenabled[i]);
        digitalenabled[i].setBounds(xtemp,ytemp,xtemp,16);
        digitalenabled[i].setToolTipText("Enable/Disable Logging");
        digitalenabled[i].setSelected(true);
        ytemp+=16;
      }
    } else if (targettype.equals("AD812_USC")) {
      ambientenabled=new JCheckBox();
      enabledpanel.add(ambientenabled);
      ambientenabled.setBounds(0,ytemp,xtemp,16);
      ambientenabled.setToolTipText("Enable/Disable Logging");
      ambientenabled.setSelected(true);
      ytemp+=16;
      thermoformat=new int[thermocount];
      thermoenabled=new JCheckBox[thermocount];
      for (int i=0;i<thermocount;i++) {
        thermoenabled[i]=new JCheckBox();
        enabledpanel.add(thermoenabled[i]);
        thermoenabled[i].setBounds(0,ytemp,xtemp,16);
        thermoenabled[i].setToolTipText("Enable/Disable Logging");
        thermoenabled[i].setSelected(true);
        ytemp+=16;
      }
      ytemp=16;
      analogenabled=new JCheckBox[analogcount];
      analogformat=new int[analogcount];
      for (int i=0;i<analogcount;i++) {
        analogenabled[i]=new JCheckBox();
        enabledpanel.add(analogenabled[i]);
        analogenabled[i].setBounds(xtemp,ytemp,xtemp,16);
        analogenabled[i].setToolTipText("Enable/Disable Logging");
        analogenabled[i].setSelected(true);
        ytemp+=16;
      }
      ytemp=16;
      digitalenabled=new JCheckBox[digitalcount];
      for (int i=0;i<digitalcount;i++) {
        digitalenabled[i]=new JCheckBox();
        enabledpanel.add(digitalenabled[i]);
        digitalenabled[i].setBounds(xtemp*2,ytemp,xtemp,16);
        digitalenabled[i].setToolTipText("Enable/Disable Logging");
        digitalenabled[i].setSelected(true);
        ytemp+=16;
      }
    } else if (targettype.equals("AD812_TSC5"))                  settsc5();
    else if (targettype.equals("AD812_MSC01-L"))                 setmsc();
    else if (targettype.equals("AD812_MSC01-M"))                 setmsc();
    else if (targettype.equals("AD812_MSC01-H"))                 setmsc();
    else if (targettype.equals("AD812_DIFF6"))                   setad612();
    else if (targettype.equals("PG812_NONE")) {
      analogenabled=new JCheckBox[analogcount];
      analogformat=new int[analogcount];
      for (int i=0;i<analogcount;i++) {
        analogenabled[i]=new JCheckBox();
        enabledpanel.add(analogenabled[i]);
        analogenabled[i].setBounds(0,ytemp,xtemp,16);
        analogenabled[i].setToolTipText("Enable/Disable Logging");
        analogenabled[i].setSelected(true);
        ytemp+=16;
      }
      ytemp=16;
      digitalenabled=new JCheckBox[digitalcount];
      for (int i=0;i<digitalcount;i++) {
        digitalenabled[i]=new JCheckBox();
        enabledpanel.add(digitalenabled[i]);
        digitalenabled[i].setBounds(xtemp,ytemp,xtemp,16);
        digitalenabled[i].setToolTipText("Enable/Disable Logging");
        digitalenabled[i].setSelected(true);
        ytemp+=16;
      }
    } else if (targettype.equals("PG812_PGEX1")) {
      ambientenabled=new JCheckBox();
      enabledpanel.add(ambientenabled);
      ambientenabled.setBounds(0,ytemp,xtemp,16);
      ambientenabled.setToolTipText("Enable/Disable Logging");
      ambientenabled.setSelected(true);
      ytemp+=16;
      thermoformat=new int[thermocount];
      thermoenabled=new JCheckBox[thermocount];
      for (int i=0;i<thermocount;i++) {
        thermoenabled[i]=new JCheckBox();
        enabledpanel.add(thermoenabled[i]);
        thermoenabled[i].setBounds(0,ytemp,xtemp,16);
        thermoenabled[i].setToolTipText("Enable/Disable Logging");
        thermoenabled[i].setSelected(true);
        ytemp+=16;
      }
      ytemp=16;
      analogenabled=new JCheckBox[analogcount];
      analogformat=new int[analogcount];
      for (int i=0;i<analogcount;i++) {
        analogenabled[i]=new JCheckBox();
        enabledpanel.add(analogenabled[i]);
        analogenabled[i].setBounds(xtemp,ytemp,xtemp,16);
        analogenabled[i].setToolTipText("Enable/Disable Logging");
        analogenabled[i].setSelected(true);
        ytemp+=16;
      }
      ytemp=16;
      digitalenabled=new JCheckBox[digitalcount];
      for (int i=0;i<digitalcount;i++) {
        digitalenabled[i]=new JCheckBox();
        enabledpanel.add(digitalenabled[i]);
        digitalenabled[i].setBounds(xtemp*2,ytemp,xtemp,16);
        digitalenabled[i].setToolTipText("Enable/Disable Logging");
        digitalenabled[i].setSelected(true);
        ytemp+=16;
      }
    } else if (targettype.equals("TDA3_NONE"))                   settda3();
    else if (targettype.equals("TDA4_NONE")) {
      ambientenabled=new JCheckBox();
      enabledpanel.add(ambientenabled);
      ambientenabled.setBounds(0,ytemp,xtemp,16);
      ambientenabled.setToolTipText("Enable/Disable Logging");
      ambientenabled.setSelected(true);
      ytemp+=16;
      thermoformat=new int[thermocount];
      thermoenabled=new JCheckBox[thermocount];
      for (int i=0;i<thermocount;i++) {
        thermoenabled[i]=new JCheckBox();
        enabledpanel.add(thermoenabled[i]);
        thermoenabled[i].setBounds(0,ytemp,xtemp,16);
        thermoenabled[i].setToolTipText("Enable/Disable Logging");
        thermoenabled[i].setSelected(true);
        ytemp+=16;
      }
      ytemp=16;
      analogenabled=new JCheckBox[analogcount];
      analogformat=new int[analogcount];
      for (int i=0;i<analogcount;i++) {
        analogenabled[i]=new JCheckBox();
        enabledpanel.add(analogenabled[i]);
        analogenabled[i].setBounds(xtemp,ytemp,xtemp,16);
        analogenabled[i].setToolTipText("Enable/Disable Logging");
        analogenabled[i].setSelected(true);
        ytemp+=16;
      }
      ytemp=16;
      digitalenabled=new JCheckBox[digitalcount];
      for (int i=0;i<digitalcount;i++) {
        digitalenabled[i]=new JCheckBox();
        enabledpanel.add(digitalenabled[i]);
        digitalenabled[i].setBounds(xtemp*2,ytemp,xtemp,16);
        digitalenabled[i].setToolTipText("Enable/Disable Logging");
        digitalenabled[i].setSelected(true);
        ytemp+=16;
      }
    } else if (targettype.equals("PGT4_NONE")) {
      ambientenabled=new JCheckBox();
      enabledpanel.add(ambientenabled);
      ambientenabled.setBounds(0,ytemp,xtemp,16);
      ambientenabled.setToolTipText("Enable/Disable Logging");
      ambientenabled.setSelected(true);
      ytemp+=16;
      thermoformat=new int[thermocount];
      thermoenabled=new JCheckBox[thermocount];
      for (int i=0;i<thermocount;i++) {
        thermoenabled[i]=new JCheckBox();
        enabledpanel.add(thermoenabled[i]);
        thermoenabled[i].setBounds(0,ytemp,xtemp,16);
        thermoenabled[i].setToolTipText("Enable/Disable Logging");
        thermoenabled[i].setSelected(true);
        ytemp+=16;
      }
      ytemp=16;
      analogenabled=new JCheckBox[analogcount];
      analogformat=new int[analogcount];
      for (int i=0;i<analogcount;i++) {
        analogenabled[i]=new JCheckBox();
        enabledpanel.add(analogenabled[i]);
        analogenabled[i].setBounds(xtemp,ytemp,xtemp,16);
        analogenabled[i].setToolTipText("Enable/Disable Logging");
        analogenabled[i].setSelected(true);
        ytemp+=16;
      }
      ytemp=16;
      digitalenabled=new JCheckBox[digitalcount];
      for (int i=0;i<digitalcount;i++) {
        digitalenabled[i]=new JCheckBox();
        enabledpanel.add(digitalenabled[i]);
        digitalenabled[i].setBounds(xtemp*2,ytemp,xtemp,16);
        digitalenabled[i].setToolTipText("Enable/Disable Logging");
        digitalenabled[i].setSelected(true);
        ytemp+=16;
      }
    } else if (targettype.equals("TDA8_NONE")) {
      // Here the ambient box sits alone at the top of the middle column and ytemp is not advanced,
      // so the thermocouples start at y 16 in the left column; no analog boxes are built.
      ambientenabled=new JCheckBox();
      enabledpanel.add(ambientenabled);
      ambientenabled.setBounds(xtemp,ytemp,xtemp,16);
      ambientenabled.setToolTipText("Enable/Disable Logging");
      ambientenabled.setSelected(true);
      thermoformat=new int[thermocount];
      thermoenabled=new JCheckBox[thermocount];
      for (int i=0;i<thermocount;i++) {
        thermoenabled[i]=new JCheckBox();
        enabledpanel.add(thermoenabled[i]);
        thermoenabled[i].setBounds(0,ytemp,xtemp,16);
        thermoenabled[i].setToolTipText("Enable/Disable Logging");
        thermoenabled[i].setSelected(true);
        ytemp+=16;
      }
      ytemp=16;
      digitalenabled=new JCheckBox[digitalcount];
      for (int i=0;i<digitalcount;i++) {
        digitalenabled[i]=new JCheckBox();
        enabledpanel.add(digitalenabled[i]);
        digitalenabled[i].setBounds(xtemp*2,ytemp,xtemp,16);
        digitalenabled[i].setToolTipText("Enable/Disable Logging");
        digitalenabled[i].setSelected(true);
        ytemp+=16;
      }
    } else if (targettype.equals("DIO16_NONE")) {
      // Only digital inputs (left column) and outputs (middle column) are built; updatetraces
      // covers them, while saveconfig and update do not read these arrays.
      digitalinenabled=new JCheckBox[digitalincount];
      for (int i=0;i<digitalincount;i++) {
        digitalinenabled[i]=new JCheckBox();
        enabledpanel.add(digitalinenabled[i]);
        digitalinenabled[i].setBounds(0,ytemp,xtemp,16);
        digitalinenabled[i].setToolTipText("Enable/Disable Logging");
        digitalinenabled[i].setSelected(true);
        ytemp+=16;
      }
      ytemp=16;
      digitaloutenabled=new JCheckBox[digitaloutcount];
      for (int i=0;i<digitaloutcount;i++) {
        digitaloutenabled[i]=new JCheckBox();
        enabledpanel.add(digitaloutenabled[i]);
        digitaloutenabled[i].setBounds(xtemp,ytemp,xtemp,16);
        digitaloutenabled[i].setToolTipText("Enable/Disable Logging");
        digitaloutenabled[i].setSelected(true);
        ytemp+=16;
      }
    }
    // Runs once the boxes exist, so they start with the module's captions, enabled states and
    // formats.
    updatetraces();
  }


//**********************************************************************
// Set up logging panel for the TSC5.
//**********************************************************************

  private void settsc5() {
    // Ambient and thermocouples fill the left column and digital the middle one; no analog boxes
    // are built, unlike the three-column layouts.
    int ytemp=16;
    int xtemp=enabledpanel.getWidth()/3;
    ambientenabled=new JCheckBox();
    enabledpanel.add(ambientenabled);
    ambientenabled.setBounds(0,ytemp,xtemp,16);
    ambientenabled.setToolTipText("Enable/Disable Logging");
    ambientenabled.setSelected(true);
    ytemp+=16;
    thermoformat=new int[thermocount];
    thermoenabled=new JCheckBox[thermocount];
    for (int i=0;i<thermocount;i++) {
      thermoenabled[i]=new JCheckBox();
      enabledpanel.add(thermoenabled[i]);
      thermoenabled[i].setBounds(0,ytemp,xtemp,16);
      thermoenabled[i].setToolTipText("Enable/Disable Logging");
      thermoenabled[i].setSelected(true);
      ytemp+=16;
    }
        ytemp=16;
        digitalenabled=new JCheckBox[digitalcount];
        for (int i=0;i<digitalcount;i++) {
          digitalenabled[i]=new JCheckBox();
          enabledpanel.add(digitalenabled[i]);
          digitalenabled[i].setBounds(xtemp,ytemp,xtemp,16);
          digitalenabled[i].setToolTipText("Enable/Disable Logging");
          digitalenabled[i].setSelected(true);
          ytemp+=16;
      }
    }


//**********************************************************************
// Set up logging panel for the AD612.
//**********************************************************************

  private void setad612() {
    // The same two-column layout as the inline NONE branches: analog on the left, digital in the
    // middle.
    int ytemp=16;
    int xtemp=enabledpanel.getWidth()/3;
    analogenabled=new JCheckBox[analogcount];
    analogformat=new int[analogcount];
    for (int i=0;i<analogcount;i++) {
      analogenabled[i]=new JCheckBox();
      enabledpanel.add(analogenabled[i]);
      analogenabled[i].setBounds(0,ytemp,xtemp,16);
      analogenabled[i].setToolTipText("Enable/Disable Logging");
      analogenabled[i].setSelected(true);
      ytemp+=16;
    }
    ytemp=16;
    digitalenabled=new JCheckBox[digitalcount];
    for (int i=0;i<digitalcount;i++) {
      digitalenabled[i]=new JCheckBox();
      enabledpanel.add(digitalenabled[i]);
      digitalenabled[i].setBounds(xtemp,ytemp,xtemp,16);
      digitalenabled[i].setToolTipText("Enable/Disable Logging");
      digitalenabled[i].setSelected(true);
      ytemp+=16;
    }
  }


//**********************************************************************
// Set up logging panel for the TDA3.
//**********************************************************************

  private void settda3() {
    // Three columns: ambient then thermocouples on the left, analog in the middle and digital on
    // the right, the same as the inline USC branches.
    int ytemp=16;
    int xtemp=enabledpanel.getWidth()/3;
    ambientenabled=new JCheckBox();
    ambientenabled.setToolTipText("Enable/Disable Logging");
    enabledpanel.add(ambientenabled);
    ambientenabled.setBounds(0,ytemp,xtemp,16);
    ambientenabled.setSelected(true);
    ytemp+=16;
    thermoformat=new int[thermocount];
    thermoenabled=new JCheckBox[thermocount];
    for (int i=0;i<thermocount;i++) {
      thermoenabled[i]=new JCheckBox();
      enabledpanel.add(thermoenabled[i]);
      thermoenabled[i].setBounds(0,ytemp,xtemp,16);
      thermoenabled[i].setToolTipText("Enable/Disable Logging");
      thermoenabled[i].setSelected(true);
      ytemp+=16;
    }
    ytemp=16;
    analogenabled=new JCheckBox[analogcount];
    analogformat=new int[analogcount];
    for (int i=0;i<analogcount;i++) {
      analogenabled[i]=new JCheckBox();
      enabledpanel.add(analogenabled[i]);
      analogenabled[i].setBounds(xtemp,ytemp,xtemp,16);
      analogenabled[i].setToolTipText("Enable/Disable Logging");
      analogenabled[i].setSelected(true);
      ytemp+=16;
    }
    ytemp=16;
    digitalenabled=new JCheckBox[digitalcount];
    for (int i=0;i<digitalcount;i++) {
      digitalenabled[i]=new JCheckBox();
      enabledpanel.add(digitalenabled[i]);
      digitalenabled[i].setBounds(xtemp*2,ytemp,xtemp,16);
      digitalenabled[i].setToolTipText("Enable/Disable Logging");
      digitalenabled[i].setSelected(true);
      ytemp+=16;
    }
  }


//**********************************************************************
// Set up logging panel for the MSC01.
//**********************************************************************

  private void setmsc() {
    // The same three-column layout as settda3.
    int ytemp=16;
    int xtemp=enabledpanel.getWidth()/3;
    ambientenabled=new JCheckBox();
    ambientenabled.setToolTipText("Enable/Disable Logging");
    enabledpanel.add(ambientenabled);
    ambientenabled.setBounds(0,ytemp,xtemp,16);
    ambientenabled.setSelected(true);
    ytemp+=16;
    thermoformat=new int[thermocount];
    thermoenabled=new JCheckBox[thermocount];
    for (int i=0;i<thermocount;i++) {
      thermoenabled[i]=new JCheckBox();
      enabledpanel.add(thermoenabled[i]);
      thermoenabled[i].setBounds(0,ytemp,xtemp,16);
      thermoenabled[i].setToolTipText("Enable/Disable Logging");
      thermoenabled[i].setSelected(true);
      ytemp+=16;
    }
    ytemp=16;
    analogenabled=new JCheckBox[analogcount];
    analogformat=new int[analogcount];
    for (int i=0;i<analogcount;i++) {
      analogenabled[i]=new JCheckBox();
      enabledpanel.add(analogenabled[i]);
      analogenabled[i].setBounds(xtemp,ytemp,xtemp,16);
      analogenabled[i].setToolTipText("Enable/Disable Logging");
      analogenabled[i].setSelected(true);
      ytemp+=16;
    }
    ytemp=16;
    digitalenabled=new JCheckBox[digitalcount];
    for (int i=0;i<digitalcount;i++) {
      digitalenabled[i]=new JCheckBox();
      enabledpanel.add(digitalenabled[i]);
      digitalenabled[i].setBounds(xtemp*2,ytemp,xtemp,16);
      digitalenabled[i].setToolTipText("Enable/Disable Logging");
      digitalenabled[i].setSelected(true);
      ytemp+=16;
    }
  }


//**********************************************************************
// Write log setup to the configuration file.
//**********************************************************************

  public void saveconfig(filebox box) {
    // Combo settings are stored as their display text, which readconfig feeds back through
    // setSelectedItem, so renaming an entry stops old saved values from matching.
    box.write("log.filename",filename.getText());
    box.write("log.interval",(String)interval.getSelectedItem());
    box.write("log.index",(String)indexformat.getSelectedItem());
    box.write("log.delimiter",(String)delimiter.getSelectedItem());
    box.write("log.terminator",(String)terminator.getSelectedItem());
    // Per-channel ticks use keys with the channel index appended, such as "log.thermoenabled0";
    // the digital input and output ticks have no keys.
    if (ambientcount!=0)
      box.write("log.ambientenabled",u.bool_Str(ambientenabled.isSelected()));
    for (int i=0;i<thermocount;i++)
      box.write("log.thermoenabled"+i,u.bool_Str(thermoenabled[i].isSelected()));
    for (int i=0;i<analogcount;i++)
      box.write("log.analogenabled"+i,u.bool_Str(analogenabled[i].isSelected()));
    for (int i=0;i<digitalcount;i++)
      box.write("log.digitalenabled"+i,u.bool_Str(digitalenabled[i].isSelected()));
  }


//**********************************************************************
// Read log setup from the configuration file.
//**********************************************************************

  public void readconfig(filebox box) {
    // Must run after config, because it indexes the check box arrays that config sizes.
    filename.setText(box.read("log.filename"));
    // Points the chooser at the stored path, so Browse starts from there.
    files.setCurrentDirectory(new File(filename.getText()));
    // Stored text that matches no entry leaves the current selection unchanged, since these combos
    // are not editable. A real change fires the item listener, which calls settask for the
    // interval and updates the delimiter and terminator strings for those combos.
    interval.setSelectedItem(box.read("log.interval"));
    indexformat.setSelectedItem(box.read("log.index"));
    delimiter.setSelectedItem(box.read("log.delimiter"));
    terminator.setSelectedItem(box.read("log.terminator"));
    if (ambientcount!=0)
      ambientenabled.setSelected(u.Str_bool(box.read("log.ambientenabled")));
    for (int i=0;i<thermocount;i++)
      thermoenabled[i].setSelected(u.Str_bool(box.read("log.thermoenabled"+i)));
    for (int i=0;i<analogcount;i++)
      analogenabled[i].setSelected(u.Str_bool(box.read("log.analogenabled"+i)));
    for (int i=0;i<digitalcount;i++)
      digitalenabled[i].setSelected(u.Str_bool(box.read("log.digitalenabled"+i)));
    // Opens or creates the stored file but leaves Log as it was, so logging still waits for the
    // toggle.
    open();
  }


//**********************************************************************
// Set the delimiter between fields.
//**********************************************************************

  public void setdelimiter() {
    // The indices follow the order in initdefault; with no selection (-1), delimit keeps its
    // previous value.
    switch (delimiter.getSelectedIndex()) {
      case 0: {delimit="\t";                   break;}
      case 1: {delimit=" ";                    break;}
      case 2: {delimit=",";                    break;}
      case 3: {delimit=";";                    break;}
      case 4: {delimit=":";                    break;}
    }
  }


//**********************************************************************
// Set the termination character after each line.
//**********************************************************************

  public void setterminator() {
    // The indices follow the order in initdefault; with no selection, terminate keeps its previous
    // value.
    switch (terminator.getSelectedIndex()) {
      case 0: {terminate="\r";                  break;}
      case 1: {terminate="\n";                  break;}
      case 2: {terminate="\r\n";                break;}
    }
  }


//**********************************************************************
// Write log string to file.
//**********************************************************************

  public void update(long runtime, long logcount) {
    // The line is built by concatenation. For example, the Index format with logcount 7, the comma
    // delimiter, CR LF and only the ambient box ticked gives "7" plus "," plus the ambient text
    // plus "\r\n".
    String logout="";
    // This logcount is the parameter, the caller's count of entries, which starts at 1. It is the
    // value written for the "Index" format and compared with maxlogs; the field is left as it was.
    // Columns go index, ambient, thermocouples, analog, digital. A channel is written only when
    // its module channel is enabled and its box is ticked. Omitted channels leave no empty field,
    // so later columns shift left.
    switch (indexformat.getSelectedIndex()) {
      case 0: {logout+=logcount;               break;}
      // Elapsed Time is the runtime argument times base, so runtime 250 writes 250*base.
      case 1: {logout+=runtime*base;           break;}
      // java.sql.Time prints only the time of day, while java.util.Date prints its full default
      // toString with date and zone.
      case 2: {logout+=new Time(System.currentTimeMillis());
                                               break;}
      case 3: {logout+=new Date(System.currentTimeMillis());
                                               break;}
    }
    if (ambientcount!=0)
      if (ambientenabled.isEnabled()&ambientenabled.isSelected())
        logout+=delimit+u.format_float(mcallback.ambient,1);
    for (int i=0;i<thermocount;i++) {
      if (thermoenabled[i].isEnabled()&thermoenabled[i].isSelected()) {
        // For a hidden format (-1), values below 1000 pass argument 1 and larger ones pass 0:
        // 999.5 passes 1 and 1000 passes 0.
        if (thermoformat[i]==-1) {
          if (mcallback.thermo[i]<1000)
            logout+=delimit+u.format_float(mcallback.thermo[i],1);
          else
            logout+=delimit+u.format_float(mcallback.thermo[i],0);
        } else
          logout+=delimit+u.format_float(mcallback.thermo[i],thermoformat[i]);
      }
    }
    for (int i=0;i<analogcount;i++) {
      if (analogenabled[i].isEnabled()&analogenabled[i].isSelected())
        logout+=delimit+u.format_float(mcallback.analog[i],analogformat[i]);
    }
    for (int i=0;i<digitalcount;i++) {
      if (digitalenabled[i].isEnabled()&digitalenabled[i].isSelected())
        logout+=delimit+mcallback.digital[i];
    }
    logout+=terminate;
    // The line is built even when no file is open and is then dropped. An IOException on write is
    // ignored and fileopen stays true, so later entries still try to write.
    if (fileopen) {
      try {
        outfile.writeBytes(logout);
      } catch (IOException e) {
      }
    }
    // At the limit, deselecting Log fires the item listener, which purges the task and closes the
    // file. Disabling Log then blocks a restart until Reset, or the next open with a usable name,
    // enables it again.
    if (logcount>=maxlogs) {
      loghold.setSelected(false);
      loghold.setEnabled(false);
      u.logdialog(this,maxlogs);
    }
  }


//**********************************************************************
// Open log output file.
//**********************************************************************

  public void open() {
    // A file still open from the config load or Browse is closed before it is opened again.
    close();
    // A blank name, or one starting with ".", skips opening: logging is switched off and both Log
    // and Reset are disabled. For example, "./run.txt" is refused while "run.txt" is accepted.
    if (!filename.getText().equals("")&!filename.getText().startsWith(".")) {
      logfile=new File(filename.getText());
      // Both branches open in "rw" mode, which creates a missing file; only an existing file needs
      // the seek that either truncates it or appends to it.
      if (logfile.exists()) {
        try {
          outfile=new RandomAccessFile(filename.getText(),"rw");
          // After a Reset, the next open of an existing file truncates it once; otherwise new
          // entries are appended after the existing end.
          if (resetonopen) {
            outfile.seek(0);
            outfile.setLength(0);
          } else
            outfile.seek(outfile.length());
          fileopen=true;
        } catch (IOException e) {
          fileopen=false;
        }
      } else {
        try {
          // A missing file is created empty, so there is nothing to seek past and resetonopen
          // makes no difference.
          outfile=new RandomAccessFile(filename.getText(),"rw");
          fileopen=true;
        } catch (IOException e) {
          fileopen=false;
        }
      }
      // This is reached even when opening failed; update then skips writes because fileopen is
      // false. A Reset applies to this open only.
      resetonopen=false;
      loghold.setEnabled(true);
      clear.setEnabled(true);
      // Rewrites the field as an absolute path, so "run.txt" becomes the full path under the
      // working directory, and saveconfig then stores that form.
      files.setSelectedFile(logfile);
      filename.setText(files.getSelectedFile().getAbsolutePath());
    } else {
      fileopen=false;
      loghold.setSelected(false);
      loghold.setEnabled(false);
      clear.setEnabled(false);
    }
  }


//**********************************************************************
// Close log output file.
//**********************************************************************

  public void close() {
    // The fields are cleared only when close succeeds; if it throws, fileopen stays true and the
    // stream reference is kept.
    if (fileopen) {
      try {
        outfile.close();
        outfile=null;
        logfile=null;
        fileopen=false;
      } catch (IOException e) {
      }
    }
  }


//**********************************************************************
// Start/stop logging task.
//**********************************************************************

  public void settask() {
    // Purging by name first means a new interval replaces the running task and deselecting Log
    // simply removes it, so repeated calls never stack tasks.
    Vector taskparms=new Vector();
    callback.taskmgr.purgetask(name);
    if (loghold.isSelected()) {
      taskparms.addElement(this);
      taskparms.addElement(name);
      // The third element is the tick count from setintervalcount; addlogtask receives the vector
      // in the order panel, name, count.
      taskparms.add(u.int_Int(setintervalcount()));
      callback.taskmgr.addlogtask(taskparms);
    }
  }


//**********************************************************************
// Set the interval between iterations.
//**********************************************************************

  public int setintervalcount() {
    // Each count is the entry's duration divided by 20 mS: "1 Sec" gives 50, "30 Min" gives
    // 1800000/20 = 90000 and "48 Hr" gives 8640000. With nothing selected the result is 0.
    int count=0;
    switch (interval.getSelectedIndex()) {
      case 0:  {count=1;            break;}
      case 1:  {count=2;            break;}
      case 2:  {count=5;            break;}
      case 3:  {count=10;           break;}
      case 4:  {count=25;           break;}
      case 5:  {count=50;           break;}
      case 6:  {count=100;          break;}
      case 7:  {count=250;          break;}
      case 8:  {count=500;          break;}
      case 9:  {count=1500;         break;}
      case 10: {count=3000;         break;}
      case 11: {count=6000;         break;}
      case 12: {count=15000;        break;}
      case 13: {count=30000;        break;}
      case 14: {count=90000;        break;}
      case 15: {count=180000;       break;}
      case 16: {count=2160000;      break;}
      case 17: {count=4320000;      break;}
      case 18: {count=8640000;      break;}
    }
    return count;
  }


//**********************************************************************
// File chooser filter.
//**********************************************************************

  class filefilter extends FileFilter {
  String description="Text (*.txt, *.prn)";
    public filefilter() {
    }
    /**
     * Directories pass so the user can navigate; files pass on a case-insensitive .txt or .prn
     * suffix, so "RUN.PRN" is accepted.
     */
    public boolean accept(File f) {
      boolean ok=false;
      String fname=f.getName().toLowerCase();
      if (f.isDirectory())     {ok=true;}
      if (fname.endsWith(".txt"))   {ok=true;}
      if (fname.endsWith(".prn"))   {ok=true;}
      return ok;
    }
    public String getDescription() {
      return description;
    }
  }


//**********************************************************************
// ItemListener.
//**********************************************************************

  class Item implements ItemListener {
    /**
     * Combos fire DESELECTED for the old item and SELECTED for the new one, so acting only on
     * SELECTED runs each handler once per change. The index format needs no handler because update
     * reads its selection on every call.
     */
    public void itemStateChanged(ItemEvent event) {
      Object object=event.getSource();
      if (cpenabled) {
        if ((object==interval)&(event.getStateChange()==ItemEvent.SELECTED)) {
          settask();
        } else if ((object==delimiter)&(event.getStateChange()==ItemEvent.SELECTED)) {
          setdelimiter();
        } else if ((object==terminator)&(event.getStateChange()==ItemEvent.SELECTED)) {
          setterminator();
        } else if (object==loghold) {
          settask();
          if (loghold.isSelected())
            open();
          else
            close();
        }
      }
    }
  }


//**********************************************************************
// KeyListener.
//**********************************************************************

  class Keys implements KeyListener {
    public void keyTyped(KeyEvent e) { }
    public void keyPressed(KeyEvent e) {
      // Enter reopens the file with the name now in the field; the explicit close is repeated
      // inside open, where it does nothing once fileopen is false.
      if (e.getKeyChar()=='\n') {
        close();
        open();
      } else {
        // Any other key, including arrows and Backspace, closes the file and switches logging off,
        // so nothing is written to the previous file while the name is being edited; Enter is
        // needed to enable Log and Reset again.
        close();
        loghold.setSelected(false);
        loghold.setEnabled(false);
        clear.setEnabled(false);
      }
    }
    public void keyReleased(KeyEvent e) { }
  }


//**********************************************************************
// MouseListener.
//**********************************************************************

  public static class Mouselistener extends MouseAdapter
  {
    /**
     * The panel reference is passed in because this nested class is static; the handler uses it to
     * reach the panel's fields directly.
     */
    final logpanel panel;


    public Mouselistener(logpanel panel)
    {
      this.panel = panel;
    }


    public void mouseClicked(MouseEvent e)
    {
      Object source = e.getSource();


      // Deselecting Log first stops the task and closes the file through the item listener. open
      // then runs whether the dialog was approved or cancelled, so cancelling reopens the previous
      // name.
      if (source == panel.browse) {
        panel.loghold.setSelected(false);
        panel.close();
        int returnvalue = panel.files.showOpenDialog(panel);
        if (returnvalue == JFileChooser.APPROVE_OPTION)
          panel.filename.setText(panel.files.getSelectedFile().getPath());

        panel.open();

        // Moves keyboard focus off the name field onto the Log button.
        panel.loghold.requestFocus();
      } else if (source == panel.loghold) {
      } else if (source == panel.clear) {
        // Toggling Log off and on runs close then open through the item listener. With resetonopen
        // set, the reopen truncates the file; a stopped log is truncated at its next start.
        if (panel.loghold.isSelected()) {
          panel.loghold.setSelected(false);
          panel.resetonopen = true;
          panel.loghold.setSelected(true);
        } else
          panel.resetonopen = true;
        // Only the next line depends on this test: Log is enabled again when the named file
        // exists, which undoes the disable applied at the entry limit.
        if (new File(panel.filename.getText()).exists())
        panel.loghold.setEnabled(true);
        // Zeroes the panel's counter field; update uses the count it receives as its argument.
        panel.logcount = 0;
      }
    }


    public void mouseEntered (MouseEvent e)
    {
    }


    public void mouseExited (MouseEvent e)
    {
    }
  }


/***********************************************************************
 * Window closing handler for the log dialog. Turns the log display
 * off through the owning module.
 **********************************************************************/

  void this_windowClosing(WindowEvent e) {

    // Passes 2 and false to the module unchanged; this handler neither closes the file nor stops
    // the log task.
    mcallback.setdisplay(2,false);

  }                                     // End this_windowClosing().
}
