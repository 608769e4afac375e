/*
 * Finds parallel-port modules, gives each one a setup row, and builds or removes its module object
 * from the choices made in that row. config() first loads the vendor module types from a .box file
 * and picks an lpt driver from the OS name. It then probes each candidate port by writing 255 and
 * checking the status bits, and adds a setup row for each port that answers. The baseport, setups
 * and modules arrays are shared by slot index, and setups[i] exists only after addmodule(i) has
 * run for that slot. The setup rows' listeners call back into setmodule, deletemodule and
 * updatesources. Port settings are saved to and restored from bench.box, and the module windows
 * are laid out by tile or cascade.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class modulemanager {
	/**
	 * All three arrays are sized from this value when the object is built, so changing it later
	 * does not resize them. Slots 0-2 hold the ports the driver lists, and slots 3 and up hold
	 * ports added by hand or read from bench.box.
	 */
	public int MAX_MODULES = 11;
	benchmain callback;
	/**
	 * Each entry is a String[] whose [0] is the signal name and [1] its alias, as getsigname and
	 * getsigindex read them.
	 */
	Vector sourcelist = new Vector();																		// list of channel sources
	ScrollList setuppanel = new ScrollList();																// scroll panel for setup choices
	setupcontrol[] setups = new setupcontrol[MAX_MODULES];													// control panels
	module[] modules = new module[MAX_MODULES];																// module objects
	String osName = System.getProperty("os.name");
	String osArch = System.getProperty("os.arch");
	String osVersion = System.getProperty("os.version");
	String userDirectory = System.getProperty("user.dir");													// application directory
	String fileSeparator = System.getProperty("file.separator");
	lptio lpt;																								// lpt driver
	public int oscode;																						// OS code
	/**
	 * 0 means tile and 1 means cascade; doagain repeats whichever layout was used last.
	 */
	int lastarrange;																						// arrangement display flag
	public int[] baseport = new int[MAX_MODULES];															// base port addresses
	/**
	 * Each element is a Vector: [0] the base type name, [1] the add-on count as a string, [2..]
	 * the add-on names.
	 */
	Vector vendormods = new Vector();																		// available module type info
	/**
	 * These are defaults, overwritten from bench.box by getports and handed to every new module
	 * through getparms.
	 */
	int maxplots = 8192;																					// absolute max plot points+logs
	int maxlogs = 8192;

	/**
	 * Reads callback.setup's height, so the setup pane must already exist; the port entry pane
	 * becomes the first element under the header.
	 */
	public modulemanager(benchmain callback) {
		this.callback = callback;
		setuppanel.setBounds(0,0,402,callback.setup.getHeight()-36);
		setuppanel.setheader(new setupheader());												// set panel header
		setuppanel.addElement(new portcontrol(this));											// add port pane
		callback.setup.add(setuppanel);
	}

	/**
	 * The row must exist before readconfig or writeconfig touch setups[mindex]; for slot 0 at base
	 * 0x378 the label reads LPT1 followed by the hex address from u.int_tohex.
	 */
	public void addmodule(int mindex) {
		setups[mindex] = new setupcontrol(this,mindex);											// create module control
		setuppanel.insertElement(setups[mindex]);												// add module to panel
		setups[mindex].port.setText("LPT"+(mindex+1)+"(" + u.int_tohex(baseport[mindex]) + ")");// update address text
		callback.maintabs.setSelectedComponent(callback.setup);									// go to setup pane
	}

	public void arrange() {
		for (int i=0;i<MAX_MODULES;i++) if (modules[i] != null) modules[i].arrange();				// setup displays for module
		setuppanel.setBounds(0,0,callback.setup.getWidth(),callback.setup.getHeight()-36);		// setup scroll panel
	}

	/**
	 * readvendor must run before any addmodule, because each setupcontrol fills its combo boxes
	 * from vendormods. Only the six OS names tested below choose a driver.
	 */
	public void config() {
		readvendor();
		if (osName.equals("Windows 95")) {									 					// create lpt i/o object
			oscode = 0;
			lpt = new lpt32();
			callback.splash.driver.setText("Windows 95/98/Me");
		} else if (osName.equals("Windows 98")) { oscode = 0; lpt = new lpt32(); callback.splash.driver.setText("Windows 95/98/Me"); }
		else if (osName.equals("Windows Me")) { oscode = 0; lpt = new lpt32(); callback.splash.driver.setText("Windows 95/98/Me"); }
		else if (osName.equals("Windows NT")) { oscode = 1; lpt = new lptnt(); callback.splash.driver.setText("Windows NT/2000/XP"); }
		else if (osName.equals("Windows 2000")) { oscode = 1; lpt = new lptnt(); callback.splash.driver.setText("Windows NT/2000/XP"); }
		else if (osName.equals("Windows XP")) { oscode = 1; lpt = new lptnt(); callback.splash.driver.setText("Windows NT/2000/XP"); }
		// Each call overwrites status; only the listports result is used, and its elements 1-3 are
		// the addresses of the driver's first three ports.
		int[] status = lpt.opendevice();												// open lpt interface
		status = lpt.getversion();														// get driver/interface versions
		status = lpt.listports();														// get installed lpt's
		for (int i=0;i<3;i++) baseport[i] = status[i+1];								// store back into base ports
		// Loads slots 3 and up from bench.box, so saved hand-added ports are probed along with the
		// driver's ports.
		getports();
		for (int i=0;i<MAX_MODULES;i++) {
			if (baseport[i] != 0) {														// if port was found
				if (i < 3) lpt.openport(i);												// open port
				// Writes all ones to the data register, waits 500 ms, then reads the status
				// register at base+1.
				lpt.outport(baseport[i],255);											// post a 1
				u.delay(500);
				status = lpt.inport(baseport[i]+1);										// read status port
				// Mask 0x28 keeps bits 3 and 5, and a port is accepted only with bit 5 set and bit
				// 3 clear. For example, status 0x27 masks to 0x20 and is kept, while 0x28 masks to
				// 0x08 and is dropped.
				if ((status[2]&0x28) != 0x20) {											// if not active low translator
					baseport[i] = 0;													// don't show it
					if (i < 3) lpt.closeport(i);										// close port
				} else addmodule(i);													// add module
			}
		}
		// Runs as a second pass after every row exists. cpenabled is still false while readconfig
		// restores the combos and checkbox, so the row's listener ignores those changes; a module
		// is built only here, when the saved type is not NONE_NONE and the row is enabled.
		for (int i=0;i<MAX_MODULES;i++) {
			if (baseport[i] != 0) {														// if port active
				if ((readconfig(i)) & (setups[i].enabled.isSelected()))	setmodule(i);	// setup the module
				setups[i].cpenabled = true;
			}
		}
		updatesources();
		callback.splash.dispose();
		tile();
		callback.center();
	}

	/**
	 * Reads the keys base.count, base.typeN, typeN.addons and typeN.addonJ into vendormods; if the
	 * file is absent, vendormods stays empty.
	 */
	private void readvendor() {
		String filename = callback.vendor + ".box";
		String vendorbox = callback.modmgr.userDirectory + callback.modmgr.fileSeparator + filename;
		File file = new File(vendorbox);
		if (file.exists()) {
			filebox box = new filebox();
			box.open(file);
			int basecnt = u.Str_int(box.read("base.count"));
			for (int i=0;i<basecnt;i++) {
				vendormods.addElement(new Vector());
				Vector vtmp = (Vector) vendormods.elementAt(i);
				vtmp.add(box.read("base.type" + i));
				int addoncount = u.Str_int(box.read("type"+i+".addons"));
				vtmp.addElement(addoncount+"");
				for (int j=0;j<addoncount;j++) {
					vtmp.addElement(box.read("type"+i+".addon"+j));
				}
			}
			box.clear();
		}
	}

	/**
	 * If the address matches one of the driver's three ports, that driver slot is opened and used;
	 * otherwise the first empty slot from 3 up receives it. The probe is the same as in config, a
	 * rejected address shows a dialog, and the method returns true only when a row was added.
	 */
	public boolean checkport(int address) {
		int portindex = -1;
		boolean rtn = false;
		int[] status = lpt.listports();
		for (int i=0;i<3;i++) {
			if (address == status[i+1]) { lpt.openport(i); portindex = i; }
		}
		lpt.outport(address,255);
		u.delay(500);
		status = lpt.inport(address+1);
		if ((status[2]&0x28) != 0x20) {
			if ((portindex > -1) & (portindex < 3)) lpt.closeport(portindex);
			u.portdialog(callback,u.int_tohex(address));
		} else {
			if (portindex == -1) {
				for (int i=3;i<MAX_MODULES;i++) {
					if (baseport[i] == 0) { portindex = i; break; }
				}
			}
			baseport[portindex] = address;
			addmodule(portindex);
			// The new row is live at once, unlike the rows made in config, which are enabled only
			// after their saved settings are restored.
			setups[portindex].cpenabled = true;
			rtn = true;
		}
		return rtn;
	}

	/**
	 * Takes the parameters from the row before deleting the old module, then lays the windows out
	 * again with the previous arrangement.
	 */
	public void setmodule(int mindex) {
		Vector sparms = setups[mindex].getparms();													// get module parms
		if (modules[mindex] != null) deletemodule(mindex);											// delete existing module
		modules[mindex] = new module(sparms);														// create module
		doagain();
	}

	/**
	 * Every module publishes its sources before any module reads them, so a module can use sources
	 * from a module in a higher slot.
	 */
	public void updatesources() {
		sourcelist.removeAllElements();																// setup source list
		for (int i=0;i<MAX_MODULES;i++) if (modules[i] != null) modules[i].getsources();
		for (int i=0;i<MAX_MODULES;i++) if (modules[i] != null) modules[i].setsources();
	}

	/**
	 * Returns the name of the first entry whose alias matches, or null when none does.
	 */
	public String getsigname(String alias) {
		String[] s;
		String sname = null;
		for (int i=0;i<sourcelist.size();i++) {										// for all source entries
			s = (String[]) sourcelist.elementAt(i);
			if (s[1].equals(alias)) { sname = s[0]; break; }
		}
		return sname;
	}

	/**
	 * Returns the position of the first entry with that signal name in sourcelist, or -1.
	 */
	public int getsigindex(String signal) {
		int irtn = -1;
		String[] s;
		for (int i=0;i<sourcelist.size();i++) {
			s = (String[]) sourcelist.elementAt(i);
			if (s[0].equals(signal)) { irtn = i; break; }
		}
		return irtn;
	}

	public void doagain() {
		if (lastarrange == 0) tile(); else cascade();
		callback.splash.requestFocus();
	}

	/**
	 * Places the visible windows on a 320x240 grid, moving right while more than 320 pixels remain
	 * past the current cell. On a 1024-wide screen x goes 0, 320, 640, then wraps to 0 with y 240,
	 * so three windows fit per row. Display slot [0] holds the meters, [1] the plots and [2] the
	 * logs, and only the plots are resized.
	 */
	public void tile() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();					// get screen dimensions
		int x = 0, y = 0;
		for (int i=0;i<MAX_MODULES;i++) {
			if (modules[i] != null) {
				Vector displays = modules[i].getdisplays();
				if (displays.elementAt(0) != null) {
					meterspanel meters = (meterspanel) displays.elementAt(0);
					if (meters.isVisible()) {
						meters.setLocation(x,y);
						if ((screen.width-(x+320)) > 320) x += 320;
						else { x = 0; y += 240; }
					}
				}
				if (displays.elementAt(1) != null) {
					plotpanel plots = (plotpanel) displays.elementAt(1);
					if (plots.isVisible()) {
						plots.setSize(320,240);
						plots.setLocation(x,y);
						if ((screen.width-(x+320)) > 320) x += 320;
						else { x = 0; y += 240; }
					}
				}
				if (displays.elementAt(2) != null) {
					logpanel logs = (logpanel) displays.elementAt(2);
					if (logs.isVisible()) {
						logs.setLocation(x,y);
						if ((screen.width-(x+320)) > 320) x += 320;
						else { x = 0; y += 240; }
					}
				}
			}
		}
		lastarrange = 0;
	}

	/**
	 * Each visible window is shifted 25 pixels right and down from the one before it, in slot and
	 * display order; the plots are resized to 320x240 as in tile.
	 */
	public void cascade() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int x = 0, y = 0;
		for (int i=0;i<MAX_MODULES;i++) {
			if (modules[i] != null) {
				Vector displays = modules[i].getdisplays();
				if (displays.elementAt(0) != null) {
					meterspanel meters = (meterspanel) displays.elementAt(0);
					if (meters.isVisible()) {
						meters.requestFocus();
						meters.setLocation(x,y);
						x += 25; y += 25;
					}
				}
				if (displays.elementAt(1) != null) {
					plotpanel plots = (plotpanel) displays.elementAt(1);
					if (plots.isVisible()) {
						plots.setSize(320,240);
						plots.requestFocus();
						plots.setLocation(x,y);
						x += 25; y += 25;
					}
				}
				if (displays.elementAt(2) != null) {
					logpanel logs = (logpanel) displays.elementAt(2);
					if (logs.isVisible()) {
						logs.requestFocus();
						logs.setLocation(x,y);
						x += 25; y += 25;
					}
				}
			}
		}
		lastarrange = 1;
	}

	/**
	 * Removes the module's objects and takes its slot out of the task manager's processing list.
	 */
	public void deletemodule(int mindex) {
		if (modules[mindex] != null) {														// if module exists
			modules[mindex].removeAll();													// remove all objects
			modules[mindex] = null;															// delete module object
			callback.taskmgr.purgemodule(mindex);											// remove module from processing list
			System.gc();																	// offer up garbage to collector
		}
	}

	public void closeall() {
		for (int i=0;i<MAX_MODULES;i++)	if (modules[i] != null)	modules[i].close();
	}

	/**
	 * Saves each row with a nonzero base port under keys LPTn.Port, .Enabled, .Name, .Base and
	 * .Addon, where n is the slot index plus 1, followed by the two size limits.
	 */
	public void writeconfig() {
		String benchbox = userDirectory + fileSeparator + "bench.box";						// configuration file
		File file = new File(benchbox);
		filebox box = new filebox();
		for (int i=0;i<MAX_MODULES;i++) {													// for all lpts
			if (baseport[i] != 0) {															// exists
				String portname = "LPT"+(i+1);
				box.write(portname+".Port",u.int_tohex(baseport[i]));
				box.write(portname+".Enabled",new Boolean(setups[i].enabled.isSelected()).toString());
				box.write(portname+".Name",setups[i].caption.getText());
				box.write(portname+".Base",setups[i].base.getSelectedItem().toString());
				box.write(portname+".Addon",setups[i].addon.getSelectedItem().toString());
			}
		}
		box.write("Maximum Plot Points",maxplots+"");
		box.write("Maximum Log Entries",maxlogs+"");
		box.close(file);
	}

	/**
	 * Only slots 3 and up are read here, because slots 0-2 come from the driver; a missing Port
	 * key empties the slot.
	 */
	public void getports() {
		String benchbox = userDirectory + fileSeparator + "bench.box";						// system file
		File file = new File(benchbox);
		if (file.exists()) {
			filebox box = new filebox();
			box.open(file);
			for (int i=3;i<MAX_MODULES;i++) {												// hardware ports only
				String portname = "LPT"+(i+1);
				String parm = box.read(portname+".Port");
				if (parm != null) { baseport[i] = u.HexString_int(parm); }					// get port address
				else { baseport[i] = 0;	}
			}
			maxplots = u.Str_int(box.read("Maximum Plot Points"));							// max points param
			maxlogs = u.Str_int(box.read("Maximum Log Entries"));							// max log entries param
			box.clear();
		}
	}

	/**
	 * Returns true only when the file holds this port and the restored type is not NONE_NONE.
	 */
	public boolean readconfig(int mindex) {
		boolean status = false;
		String benchbox = userDirectory + fileSeparator + "bench.box";						// system port file
		File file = new File(benchbox);
		if (file.exists()) {
			filebox box = new filebox();
			box.open(file);
			String portname = "LPT"+(mindex+1);
			String parm = box.read(portname+".Port");
			if (parm != null) {
				setups[mindex].caption.setText(box.read(portname+".Name"));
				// setmode runs after the base is set so the add-on list is rebuilt for that base
				// before the saved add-on is chosen; the second setmode then computes targettype
				// from the pair.
				setups[mindex].base.setSelectedItem(box.read(portname+".Base"));
				setups[mindex].setmode();
				setups[mindex].addon.setSelectedItem(box.read(portname+".Addon"));
				setups[mindex].setmode();
				setups[mindex].enabled.setSelected(new Boolean(box.read(portname+".Enabled")).booleanValue());
				if (!setups[mindex].targettype.equals("NONE_NONE")) { status = true; }
			}
			box.close(file);
		}
		return status;
	}

	/**
	 * Holds a text field and a label; pressing Enter in the field hands a hex base address to
	 * checkport.
	 */
	public static class portcontrol extends JPanel {
		JTextField address;
		JLabel add;
		final modulemanager manager;

		public portcontrol(modulemanager manager) {
			this.manager = manager;
			address = new JTextField();
			add = new JLabel();
			try { jbInit(); }
			catch(Exception e) { e.printStackTrace(); }
		}
		private void jbInit() throws Exception {
			this.setSize(new Dimension(190-5,18));
			address.setHorizontalAlignment(SwingConstants.CENTER);
			address.setBounds(new Rectangle(20,1,65,16));
			address.addKeyListener 
			(
				new KeyAdapter() {
					public void keyTyped(KeyEvent e) {
						address_keyTyped(e);
					}
				}
			);
			this.setLayout(null);
			add.setHorizontalAlignment(SwingConstants.CENTER);
			add.setHorizontalTextPosition(SwingConstants.CENTER);
			add.setText("Add Port");
			add.setBounds(new Rectangle(85,1,65,16));
			address.setToolTipText("Enter Port Base Address In Hex");
			this.add(address, null);
			this.add(add, null);
		}
		void address_keyTyped(KeyEvent e) {
			if (e.getKeyChar() == KeyEvent.VK_ENTER) {
				int addr = u.HexString_int(address.getText());
				// The address is used only when u.HexString_int does not return -1, and the field
				// is cleared either way.
				if (addr != -1) { manager.checkport(addr); }
				address.setText("");
			}
		}
	}

	/**
	 * Column titles whose x positions (0, 20, 85, 160, 235) match the widgets in setupcontrol.
	 */
	public class setupheader extends JPanel {
		Color bg = new Color(0,0,128);
		Color border = Color.lightGray;
		Color text = Color.white;
		JLabel setup1 = new JLabel();
		JLabel setup2 = new JLabel();
		JLabel setup3 = new JLabel();
		JLabel setup4 = new JLabel();
		JLabel setup6 = new JLabel();

		public setupheader() {
			this.setSize(new Dimension(210+100,16));
			this.setLayout(null);
			setup1.setBackground(bg);
			setup1.setForeground(text);
			setup1.setBorder(BorderFactory.createLineBorder(border));
			setup1.setOpaque(true);
			setup1.setHorizontalAlignment(SwingConstants.CENTER);
			setup1.setText("On");
			setup1.setBounds(new Rectangle(0,0,20,17));
			setup2.setBackground(bg);
			setup2.setForeground(text);
			setup2.setBorder(BorderFactory.createLineBorder(border));
			setup2.setOpaque(true);
			setup2.setHorizontalAlignment(SwingConstants.CENTER);
			setup2.setText("Port");
			setup2.setBounds(new Rectangle(20,0,65,16));
			setup6.setBackground(bg);
			setup6.setForeground(text);
			setup6.setBorder(BorderFactory.createLineBorder(border));
			setup6.setOpaque(true);
			setup6.setHorizontalAlignment(SwingConstants.CENTER);
			setup6.setText("Caption");
			setup6.setBounds(new Rectangle(85,0,75,16));
			setup3.setBackground(bg);
			setup3.setForeground(text);
			setup3.setBorder(BorderFactory.createLineBorder(border));
			setup3.setOpaque(true);
			setup3.setHorizontalAlignment(SwingConstants.CENTER);
			setup3.setText("Base Type");
			setup3.setBounds(new Rectangle(160,0,75,16));
			setup4.setBackground(bg);
			setup4.setForeground(text);
			setup4.setBorder(BorderFactory.createLineBorder(border));
			setup4.setOpaque(true);
			setup4.setHorizontalAlignment(SwingConstants.CENTER);
			setup4.setText("Add On");
			setup4.setBounds(new Rectangle(235,0,75,16));
			this.add(setup1, null);
			this.add(setup2, null);
			this.add(setup3, null);
			this.add(setup4, null);
			this.add(setup6, null);
		}
	}

	/**
	 * One row for each port slot, with an enable box, the address label, a caption and the base
	 * and add-on type combos; its choices decide targettype and drive module creation.
	 */
	public static class setupcontrol extends JPanel {
		int mindex;
		JComboBox base;
		JComboBox addon;
		JCheckBox enabled;
		JLabel port;
		JTextField caption;
		/**
		 * While this is false, item events from the row are ignored; it stays false until the
		 * owner finishes restoring settings.
		 */
		public boolean cpenabled;
		public String name;
		public int typeindex;
		public String targettype;
		int basecnt;
		Item itemlistener;
		Keys keylistener;
		final modulemanager manager;

		public setupcontrol(modulemanager manager, int mindex) {
			this.manager = manager;
			base = new JComboBox();
			addon = new JComboBox();
			enabled = new JCheckBox();
			port = new JLabel();
			caption = new JTextField();
			cpenabled = false;
			itemlistener = new Item();
			keylistener = new Keys();
			this.mindex = mindex;
			try { jbInit(); }
			catch(Exception e) { e.printStackTrace(); }
		}

		private void jbInit() throws Exception {
			this.setLayout(null);
			this.setSize(new Dimension(310,16));
			enabled.setHorizontalAlignment(SwingConstants.CENTER);
			enabled.setToolTipText("Enable/Disable Entire Module");
			enabled.setBounds(new Rectangle(0,0,20,16));
			port.setBackground(Color.white);
			port.setBorder(BorderFactory.createLoweredBevelBorder());
			port.setOpaque(true);
			port.setHorizontalAlignment(SwingConstants.CENTER);
			port.setBounds(new Rectangle(20,0,65,16));
			caption.setHorizontalAlignment(SwingConstants.CENTER);
			caption.setToolTipText("Enter New Module Name");
			caption.setBounds(new Rectangle(85,0,75,16));
			base.setToolTipText("Select Base Module Type");
			base.setBounds(new Rectangle(160,0,75,17));
			addon.setToolTipText("Select Add-On Module Type");
			addon.setBounds(new Rectangle(235,0,75,17));
			this.add(enabled, null);
			this.add(port, null);
			this.add(caption, null);
			this.add(base, null);
			this.add(addon, null);
			enabled.addItemListener(itemlistener);
			base.addItemListener(itemlistener);
			addon.addItemListener(itemlistener);
			caption.addKeyListener(keylistener);
			enabled.setSelected(true);
			caption.setText("Module " + new Integer(mindex+1).toString());
			for (int i=0;i<manager.vendormods.size();i++) {
				Vector vtmp = (Vector) manager.vendormods.elementAt(i);
				base.addItem((String) vtmp.elementAt(0));
			}
			// Starts on the last vendor type with its add-on list loaded; the add-on combo stays
			// hidden until setmode decides whether to show it.
			base.setSelectedIndex(manager.vendormods.size()-1);
			setaddon(manager.vendormods.size()-1);	
			addon.setVisible(false);						
		}

		/**
		 * Clears cpenabled while the add-on combo is rebuilt, so the events that causes do not
		 * start setupmodule, and restores it at the end. Base names are matched against vendormods
		 * by position, which works because the combo was filled from it in order. If the selected
		 * add-on is one of the base's add-ons, targettype becomes base_addon, e.g. X and Y give
		 * X_Y; otherwise the old targettype stays.
		 */
		public void setmode() {
			boolean cpstate = cpenabled;
			cpenabled = false;
			String sbase = "" + base.getSelectedItem();
			String saddon = "" + addon.getSelectedItem();
			for (int i=0;i<base.getItemCount();i++) {
				Vector vtmp = (Vector) manager.vendormods.elementAt(i);
				String stmp0 = (String) vtmp.elementAt(0);
				if (sbase.equals(stmp0)) {													// if valid base module
					int addoncnt = u.Str_int((String) vtmp.elementAt(1));
					// With only one add-on there is nothing to choose, so the combo is hidden.
					if (addoncnt == 1) addon.setVisible(false);
					else addon.setVisible(true);
					if (addon.getItemCount() != addoncnt) { setaddon(i); saddon = "" + addon.getSelectedItem(); }
					else {
						if (!checkaddon(i)) {
							setaddon(i);
							saddon = "" + addon.getSelectedItem();
						}
					}
					for (int j=0;j<addoncnt;j++) {
						String stmp1 = (String) vtmp.elementAt(j+2);
						if (saddon.equals(stmp1)) {
							targettype = sbase + "_" + saddon;
						}
					}
					break;
				}
			}
			cpenabled = cpstate;
		}

		/**
		 * Replaces the add-on list with the one for base ibase and selects its first entry.
		 */
		private void setaddon(int ibase) {
			if (addon.getItemCount() != 0) addon.removeAllItems();
			Vector vtmp = (Vector) manager.vendormods.elementAt(ibase);
			int addoncnt = u.Str_int((String) vtmp.elementAt(1));
			for (int j=0;j<addoncnt;j++) {
				String stmp = (String) vtmp.elementAt(j+2);
				addon.addItem(stmp);
			}
			addon.setSelectedIndex(0);
		}

		/**
		 * Compares only the first addoncnt entries by position against the vendor list.
		 */
		private boolean checkaddon(int ibase) {
			boolean match = true;
			Vector vtmp = (Vector) manager.vendormods.elementAt(ibase);
			int addoncnt = u.Str_int((String) vtmp.elementAt(1));
			for (int i=0;i<addoncnt;i++) {
				String stmp0 = (String) vtmp.elementAt(i+2);
				String stmp1 = (String) addon.getItemAt(i);
				if (!stmp0.equals(stmp1)) { match = false; break; }
			}
			return match;
		}

		/**
		 * A positional list: callback, manager, slot index, targettype, caption, maxplots,
		 * maxlogs.
		 */
		public Vector getparms() {
			Vector parms = new Vector();
			parms.addElement(manager.callback);
			parms.addElement(manager);
			parms.addElement(u.int_Int(mindex));
			parms.addElement(targettype);
			parms.addElement(caption.getText());
			parms.addElement(u.int_Int(manager.maxplots));
			parms.addElement(u.int_Int(manager.maxlogs));
			return parms;
		}

		/**
		 * Shows the wait cursor while working; the NONE_NONE type removes the module, and any
		 * other type rebuilds it and refreshes the sources.
		 */
		private void setupmodule() {
			manager.callback.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			setmode();
			if (targettype.equals("NONE_NONE")) { manager.deletemodule(mindex); }
			else {
				manager.setmodule(mindex);
				manager.updatesources();
			}
			manager.callback.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		/**
		 * Combos fire a deselect and then a select, so only SELECTED is acted on for them, while
		 * the checkbox acts on both states.
		 */
		class Item implements ItemListener {
			public void itemStateChanged(ItemEvent event) {
				Object object = event.getSource();
				if (cpenabled) {
					if (object == base & event.getStateChange() == ItemEvent.SELECTED) {
						if (enabled.isSelected()) setupmodule();
					} else if (object == addon & event.getStateChange() == ItemEvent.SELECTED) {
						if (enabled.isSelected()) setupmodule();
					} else if (object == enabled) {
						if (enabled.isSelected()) setupmodule();
						else manager.deletemodule(mindex);
					}

				}
			}
		}

		/**
		 * Enter pushes the caption to the running module, if there is one, and then rebuilds the
		 * source list.
		 */
		class Keys implements KeyListener {
			public void keyTyped(KeyEvent e) {
				if ((e.getKeyChar() == KeyEvent.VK_ENTER)) {
					if (manager.modules[mindex] != null) manager.modules[mindex].setcaption(caption.getText());
					manager.updatesources();
				}
			}
			public void keyPressed(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}
		}
	}
}
