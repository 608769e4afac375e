/*
 * Builds one data-acquisition module for one module index and runs its channels as polling tasks.
 * The constructor picks counts and setup rows from the target type string, restores saved
 * settings, turns on the row listeners, and then registers each control's task with the shared
 * task manager. Each task reads the hardware through the port driver, averages the reading and
 * writes the result into this module's arrays, such as analog, thermo, ambient and digital.
 * Enabled temperature and analog channels are listed as named sources, and digital outputs compare
 * a source's value with a threshold to drive their line. Settings are saved to and read from a box
 * file for each module index.
 */
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Each instance serves one module index. The nested control rows reach its fields through their
 * final owner reference, and their tasks write results back into its arrays.
 */
public class module{
   /**
    * Static, so every module shares one reference, and each constructor overwrites it with the one
    * from its own vector. The static nested classes reach the task manager, port driver and main
    * tabs through it.
    */
   static benchmain callback;
			/**
			 * Holds the shared sourcelist that getsources appends to and the digital rows read;
			 * channel listeners call its updatesources when an enable box or a caption changes.
			 */
			modulemanager manager;
/**
 * Zero-based. File names, task names and the splash text add one, so index 0 becomes module1 and
 * LPT1.
 */
public 	int mindex; 				// module ID
			String caption;				// user text for module header
			/**
			 * Raw key such as AD812_USC. settype and asynctasks branch on it, and readconfig
			 * applies stored settings only when the stored type.index equals it.
			 */
			String targettype;
			/**
			 * Setup tab content; rows appear in the order settype adds them, and arrange lays them
			 * out again when an analog or digital row changes height.
			 */
			ScrollList config=new ScrollList();
			/**
			 * Display name set by settype. It stays null when targettype matches no branch, and it
			 * is used in the window titles and under the type.name key.
			 */
			String type;
			meterspanel meters;
			/**
			 * Start-up visibility of the three windows. readconfig may overwrite these flags, and
			 * the constructor applies them only after enablecomponents.
			 */
			boolean showmeters=true;
			plotpanel plots;
			boolean showplots=false;
			logpanel logs;
			boolean showlogs=false;
			/**
			 * Set to true by listeners after changes that affect what the meters show, such as
			 * units, formats, captions and enable boxes.
			 */
			boolean meterdirty=false;
			JPanel print;
			String[] lowtargets=new String[4];
			String[] hightargets=new String[4];
			/**
			 * Latest averaged value for each analog channel, indexed by the module channel number
			 * cindex+index. addanalogcontrols sizes it to analogcount; it stays null for types
			 * without analog channels.
			 */
			float[] analog;
			/**
			 * Either 0 or 1, and 1 only on the ADS7870-based types that create vref. Every use of
			 * vref in module is guarded by this count.
			 */
			int vrefcount=0;
			int analogcount=0;
			/**
			 * One result per thermocouple, in the row's selected units plus offset, or the scaled
			 * raw value in '-' mode; written by the thermo tasks.
			 */
			float[] thermo;
			int thermocount=0;
			float ambient;
			int ambientcount=0;
			/**
			 * Per-line state of 0 or 1. Input tasks write it; for outputs the task drives the line
			 * from it on each exec, and the rules overwrite it.
			 */
			int[] digital;
			int digitalcount=0;
			/**
			 * DIO16 only: input states written by the input tasks, and output states that the
			 * output tasks drive and their rules overwrite.
			 */
			int[] digitalin;
			int digitalincount=0;
			int[] digitalout;
			int digitaloutcount=0;
			refvoltcontrol vref;
			/**
			 * Each control array exists only when its count is nonzero. Every loop over them in
			 * module is bounded by the matching count, so a null array is never indexed.
			 */
			analogcontrol[] an;
			digitalcontrol[] dg;
			thermocontrol[] tc;
			thermoheader th;
			ambientcontrol at;
			digitalinputcontrol[] din;
			digitaloutputcontrol[] dout;
			/**
			 * Built by a field initialiser before the constructor body runs, so settype can add it
			 * as the first row for every recognised type.
			 */
			displaycontrol displays=new displaycontrol(this);
			Vector controlparms=new Vector();
	
	/**
	 * setparms must hold, in this order, the benchmain, the modulemanager, the boxed module index,
	 * the targettype string and the caption. After this module appends itself at index 5, the same
	 * vector goes to the meter, plot and log panels.
	 */
	public module(Vector setparms){
	   callback=(benchmain)setparms.elementAt(0);
		manager=(modulemanager)setparms.elementAt(1);
	   mindex=u.Iobj_int(setparms.elementAt(2));
		this.targettype=(String)setparms.elementAt(3);
		caption=(String)setparms.elementAt(4);
	
		setparms.addElement(this);		// add myself to the vector
	
		// controlparms gets callback, this module and the boxed index, in that order.
		controlparms.addElement(callback);
		controlparms.addElement(this);
		controlparms.addElement(u.int_Int(mindex));
	
	
		// settype must run first: it fills config, creates the controls that readconfig,
		// enablecomponents and settasks walk, and sets type, which the titles below use.
		settype();
		// The panels are built after settype so their titles can include type, and before
		// readconfig, which calls plots.readconfig and logs.readconfig.
		meters=new meterspanel(setparms);
		plots=new plotpanel(setparms);
		logs=new logpanel(setparms);
		meters.setTitle("Meters/"+caption+"/"+type);
		plots.setTitle("Plots/"+caption+"/"+type);
		logs.setTitle("Log/"+caption+"/"+type);
		// The splash text uses the one-based port number, e.g. mindex 1 shows LPT2.
		callback.splash.status.setText("Initializing "+type+" on LPT"+(mindex+1));
		// The setup tab goes in at tab position 1, titled with the caption; setcaption later finds
		// it again by that title.
		callback.maintabs.add(config,caption,1);
		callback.maintabs.setSelectedIndex(callback.maintabs.indexOfTab("Setup"));
		// Runs while every control's cpenabled is still false, so the restored selections update
		// the widgets without running listeners or starting tasks.
		readconfig();				// make changes as a result of stored configuration
		// From here on the row listeners act, so a setSelected call that changes a state can
		// rebuild tasks.
		enablecomponents();
		// These run after enablecomponents so that the toggle listener applies the stored
		// visibility. setSelected fires the listener only when the state actually changes, and the
		// meters window is already shown while it is built, so setdisplay hides it when stored off.
		setdisplay(0,showmeters);
		displays.showplot.setSelected(showplots);
		displays.showlog.setSelected(showlogs);
		// The ADS7870 reset is queued before settasks registers the first conversion tasks.
		asynctasks();		// execute any asynchronous tasks
		settasks();			// initiate/attach tasks
		// Raised only after every row, window and task is in place.
		meterdirty=true;
	}
	
	/**
	 * Sets the counts, creates the controls and adds the setup rows for targettype, and row order
	 * on the tab follows the addElement order. A key that matches no branch leaves type null and
	 * every count at zero, so the module gets no rows and no tasks. The MSC01 and TSC5 keys of
	 * AD612 and AD812 share setmsc and settsc5, and both DIFF6 keys share setad612.
	 */
	private void settype(){
		if(targettype.equals("AD612_NONE")){
			type="AD612";
			setad612();
			}
		else if(targettype.equals("AD612_USC")){
			type="AD612 with USC";
			// Four analog channels become two pair controls on hardware channels 2-3 and 4-5, and
			// the four thermocouples get aliases 1-4.
			analogcount=4;
			thermocount=4;
			ambientcount=1;
			digitalcount=2;
			config.addElement(displays);
			// th must exist before addthermocontrols, because each thermocontrol constructor ends
			// in settype, which calls owner.th.scaleminus.
			th=new thermoheader();
			config.addElement(th);
			at=new ambientcontrol(this,u.LM50_LTC1296);
			config.addElement(at);
			addthermocontrols(1,u.MUX4_LTC1296);
			config.addElement(new analogheader0());
			addanalogcontrols(2,u.AD_LTC1296);	
			// Presets the first channel of pair 0 as a frequency input, with its caption, Hz units
			// and format index 0 (xxxx.). A matching stored configuration read later overwrites
			// these.
			an[0].caption0.setText("Frequency 0");
			an[0].units0.setSelectedItem("Hz");
			an[0].format0.setSelectedIndex(0);
			config.addElement(new digitalheader0());
			adddigitalcontrols(0,u.DIO_LPT);
			}
		else if(targettype.equals("AD612_MSC01-L")){
			type="AD612 with MSC01-L";
			// setmsc creates an[0]. Its second channel is captioned Frequency 0 there, and this
			// branch presets that channel's scale and format.
			setmsc();
			// With scale .075 a raw 1000 becomes 75 before averaging, and format index 1 shows one
			// decimal (xxx.x).
			an[0].scale1.setText(".075");
			an[0].format1.setSelectedIndex(1);
			}
		else if(targettype.equals("AD612_MSC01-M")){
			type="AD612 with MSC01-M";
			setmsc();
			// With .200, a raw 1000 becomes 200, shown with no decimals.
			an[0].scale1.setText(".200");
			an[0].format1.setSelectedIndex(0);
			}
		else if(targettype.equals("AD612_MSC01-H")){
			type="AD612 with MSC01-H";
			setmsc();
			// With .375, a raw 1000 becomes 375, shown with no decimals.
			an[0].scale1.setText(".375");
			an[0].format1.setSelectedIndex(0);
			}
		else if(targettype.equals("AD612_TSC5")){
			type="AD612 with TSC5";
			settsc5();
			}
		else if(targettype.equals("AD612_DIFF6")){
			// DIFF6 builds the same rows as the plain AD612.
			type="AD612 with DIFF6";
			setad612();
			}
		else if(targettype.equals("AD812_NONE")){
			type="AD812";
			// Eight analog channels become four pair controls on hardware channels 0-7; no
			// temperature rows.
			analogcount=8;
			digitalcount=4;
			config.addElement(displays);
			config.addElement(new analogheader0());
			addanalogcontrols(0,u.AD_LTC1296);
			config.addElement(new digitalheader0());		
			adddigitalcontrols(0,u.DIO_LPT);
			}
		else if(targettype.equals("AD812_USC")){
			type="AD812 with USC";
			// Same as AD612_USC except six analog channels, so three pairs on hardware channels
			// 2-7.
			analogcount=6;
			thermocount=4;
			ambientcount=1;
			digitalcount=2;
			config.addElement(displays);
			th=new thermoheader();
			config.addElement(th);
			at=new ambientcontrol(this,u.LM50_LTC1296);
			config.addElement(at);
			addthermocontrols(1,u.MUX4_LTC1296);
			config.addElement(new analogheader0());
			addanalogcontrols(2,u.AD_LTC1296);	
			an[0].caption0.setText("Frequency 0");
			an[0].units0.setSelectedItem("Hz");
			an[0].format0.setSelectedIndex(0);
			config.addElement(new digitalheader0());
			adddigitalcontrols(0,u.DIO_LPT);
			}
		else if(targettype.equals("AD812_MSC01-L")){
			type="AD812 with MSC01-L";
			setmsc();
			an[0].scale1.setText(".075");
			an[0].format1.setSelectedIndex(1);
			}
		else if(targettype.equals("AD812_MSC01-M")){
			type="AD812 with MSC01-M";
			setmsc();
			an[0].scale1.setText(".200");
			an[0].format1.setSelectedIndex(0);
			}
		else if(targettype.equals("AD812_MSC01-H")){
			type="AD812 with MSC01-H";
			setmsc();
			an[0].scale1.setText(".375");
			an[0].format1.setSelectedIndex(0);
			}
		else if(targettype.equals("AD812_TSC5")){
			type="AD812 with TSC5";
			settsc5();
			}
		else if(targettype.equals("AD812_DIFF6")){
			type="AD812 with DIFF6";
			setad612();
			}
		else if(targettype.equals("PG812_NONE")){
			type="PG812";
			analogcount=8;
			digitalcount=4;
			config.addElement(displays);
			// vrefcount 1 makes settasks, writeconfig and readconfig include vref. analogheader1
			// carries the Gain column that ADS7870 analog rows show.
			vrefcount=1;
	        vref=new refvoltcontrol(this);
			config.addElement(vref);
			config.addElement(new analogheader1());
			addanalogcontrols(0,u.AD_ADS7870);
			config.addElement(new digitalheader0());		
			adddigitalcontrols(0,u.DIO_ADS7870);
			}
		else if(targettype.equals("PG812_PGEX1")){
			// Thermocouple aliases run 0-3 and the analog pairs sit on hardware channels 2-7;
			// vrefcount 1 brings in the reference task.
			type="PG812 with PGEX1";
			analogcount=6;
			thermocount=4;
			ambientcount=1;
			digitalcount=4;
			vrefcount=1;
	        vref=new refvoltcontrol(this);
			config.addElement(displays);
			th=new thermoheader();
			config.addElement(th);
			at=new ambientcontrol(this,u.LM50_ADS7870);
			config.addElement(at);
			addthermocontrols(0,u.MUX4_ADS7870);
			config.addElement(new analogheader1());
			addanalogcontrols(2,u.AD_ADS7870);	
			an[0].caption0.setText("Frequency 0");
			an[0].units0.setSelectedItem("Hz");
			an[0].format0.setSelectedIndex(0);
			config.addElement(new digitalheader0());
			adddigitalcontrols(0,u.DIO_ADS7870);
			}
		else if(targettype.equals("TDA3_NONE")){
			type="TDA3";
			// One analog pair on hardware channels 4 and 5. The three thermocouples use NO_MUX
			// tasks, which pass their aliases 1-3 straight to the converter as channels.
			analogcount=2;
			thermocount=3;
			ambientcount=1;
			digitalcount=4;
			config.addElement(displays);
			th=new thermoheader();
			config.addElement(th);
			at=new ambientcontrol(this,u.LM335_LTC1296);
			config.addElement(at);
			addthermocontrols(1,u.NO_MUX_LTC1296);
			config.addElement(new analogheader0());
			addanalogcontrols(4,u.AD_LTC1296);	
			config.addElement(new digitalheader0());
			adddigitalcontrols(0,u.DIO_LPT);
			}
		else if(targettype.equals("TDA4_NONE")){
			type="TDA4";
			// Analog pairs on hardware channels 2-7 and thermocouple aliases 0-3, with the LM50
			// ambient sensor on the LTC1296.
			analogcount=6;
			thermocount=4;
			ambientcount=1;
			digitalcount=2;
			config.addElement(displays);
			th=new thermoheader();
			config.addElement(th);
			at=new ambientcontrol(this,u.LM50_LTC1296);
			config.addElement(at);
			addthermocontrols(0,u.MUX4_LTC1296);
			config.addElement(new analogheader0());
			addanalogcontrols(2,u.AD_LTC1296);	
			config.addElement(new digitalheader0());
			adddigitalcontrols(0,u.DIO_LPT);
			}
		else if(targettype.equals("PGT4_NONE")){
			type="PGT4";
			// Same channel layout as PG812_PGEX1: reference row, ADS7870 temperature and analog
			// tasks, and four ADS7870 digital lines.
			analogcount=6;
			thermocount=4;
			ambientcount=1;
			digitalcount=4;
			vrefcount=1;
			vref=new refvoltcontrol(this);
			config.addElement(displays);
			th=new thermoheader();
			config.addElement(th);
			at=new ambientcontrol(this,u.LM50_ADS7870);
			config.addElement(at);
			addthermocontrols(0,u.MUX4_ADS7870);
			config.addElement(new analogheader1());
			addanalogcontrols(2,u.AD_ADS7870);					
			config.addElement(new digitalheader0());		// add PGT4 header 
			adddigitalcontrols(0,u.DIO_ADS7870);			// add PGT4 digital controls
			}
		else if(targettype.equals("TDA8_NONE")){
			type="TDA8";
			// No analog channels, so an and analog stay null and every analog loop runs zero
			// times. Eight thermocouples use the 8-way multiplexer task.
			thermocount=8;
			ambientcount=1;
			digitalcount=1;
			config.addElement(displays);
			th=new thermoheader();
			config.addElement(th);
			at=new ambientcontrol(this,u.LM335_LTC1298);
			config.addElement(at);
			addthermocontrols(0,u.MUX8_LTC1298);
			config.addElement(new digitalheader0());		
			adddigitalcontrols(0,u.DIO_LPT);
			}
		else if(targettype.equals("DIO16_NONE")){
			type="DIO16";
			// DIO16 uses separate input and output arrays and rows in place of digital and dg.
			// digitalcount stays 0, so the dg loops are skipped, and the din and dout loops each
			// run 8 times.
			digitalincount=8;
			digitaloutcount=8;
			digitalout=new int[8];
			digitalin=new int[8];
			din=new digitalinputcontrol[digitalincount];
			dout=new digitaloutputcontrol[digitaloutcount];
			config.addElement(displays);
			config.addElement(new digitalheader1());
			for(int i=0;i<digitalincount;i++){
				din[i]=new digitalinputcontrol(this,i);
				config.addElement(din[i]);
				}
			config.addElement(new digitalheader2());
			for(int i=0;i<digitaloutcount;i++){
				dout[i]=new digitaloutputcontrol(this,i);
				config.addElement(dout[i]);
				}
			}
	}
	

/**
 * Five thermocouples read directly on hardware channels 1-5 through their aliases, with an LM335
 * ambient sensor, four digital lines and no analog rows.
 */
private void settsc5(){
	thermocount=5;
	ambientcount=1;
	digitalcount=4;		
	config.addElement(displays);
	th=new thermoheader();
	config.addElement(th);
	at=new ambientcontrol(this,u.LM335_LTC1296);
	config.addElement(at);
	addthermocontrols(1,u.NO_MUX_LTC1296);
	config.addElement(new digitalheader0());		
	adddigitalcontrols(0,u.DIO_LPT);
}

/**
 * One analog pair on hardware channels 1 and 2, three thermocouples through the 8-way multiplexer,
 * and three digital lines on bits 1-3. The thermo aliases 3-5 are stored, but the MUX8 tasks
 * choose their channel from cindex.
 */
private void setmsc(){
	analogcount=2;
	thermocount=3;
	ambientcount=1;
	digitalcount=3;
	config.addElement(displays);
	th=new thermoheader();
	config.addElement(th);
	at=new ambientcontrol(this,u.LM335_LTC1296);
	config.addElement(at);
	addthermocontrols(3,u.MUX8_LTC1298);
	config.addElement(new analogheader0());
	addanalogcontrols(1,u.AD_LTC1296);
	// Disabling the mode box stops the user from changing the pair's mode; readconfig can still
	// set it from the box, because setSelectedItem works on a disabled combo.
	an[0].mode.setEnabled(false);
	an[0].caption1.setText("Frequency 0");
	an[0].units1.setSelectedItem("Hz");
	config.addElement(new digitalheader0());		
	adddigitalcontrols(1,u.DIO_LPT);
}

/**
 * Six analog channels as three pairs on hardware channels 0-5, plus four digital lines; no
 * temperature rows.
 */
private void setad612(){
	analogcount=6;
	digitalcount=4;
	config.addElement(displays);	
	config.addElement(new analogheader0());
	addanalogcontrols(0,u.AD_LTC1296);
	config.addElement(new digitalheader0());		
	adddigitalcontrols(0,u.DIO_LPT);
}
/**
 * Allocates thermo and tc together, so index i refers to the same channel in both. cindex is i and
 * alias is i+offset; e.g. offset 1 with four channels gives aliases 1-4. The rows go into config
 * right after whatever the caller added last.
 */
private void addthermocontrols(int offset,int type){
	thermo=new float[thermocount];
	tc=new thermocontrol[thermocount];
	for(int i=0;i<thermocount;i++){
		tc[i]=new thermocontrol(this,i,i+offset,type);
		config.addElement(tc[i]);
		}
}

/**
 * Same pattern for digital lines. For LPT lines the alias is the control-port bit the task uses;
 * e.g. aliasoffset 1 with digitalcount 3 gives bits 1-3.
 */
private void adddigitalcontrols(int aliasoffset,int type){
	digital=new int[digitalcount];
	dg=new digitalcontrol[digitalcount];
	for(int i=0;i<digitalcount;i++){
		dg[i]=new digitalcontrol(this,i,i+aliasoffset,type);
		config.addElement(dg[i]);
		}
}

/**
 * Each analogcontrol covers two consecutive channels, so analogcount/2 controls are made, and
 * every count set in settype is even. Control i takes module channels 2i and 2i+1 at hardware
 * alias 2i+offset; e.g. analogcount 6 with offset 2 gives hardware pairs 2-3, 4-5 and 6-7.
 */
private void addanalogcontrols(int offset, int type){
	analog=new float[analogcount];
	an=new analogcontrol[analogcount/2];
	for(int i=0;i<analogcount/2;i++){
		an[i]=new analogcontrol(this,i*2,(i*2)+offset,type);
		config.addElement(an[i]);
		}
}



/**
 * Returns null when targettype matched no branch in settype.
 */
public String gettype(){
	return type;
}

/**
 * Builds a new Vector on each call, holding meters, plots, logs and print in that order.
 */
public Vector getdisplays(){
	Vector displays=new Vector();
	displays.addElement(meters);
	displays.addElement(plots);
	displays.addElement(logs);
	displays.addElement(print);
	return displays;
}

/**
 * display 0, 1 and 2 select meters, plots and logs; any other value does nothing. The matching
 * toggle is set too, and once cpenabled is true a change of toggle state runs its listener, which
 * repeats setVisible and calls modmgr.doagain.
 */
public void setdisplay(int display,boolean state){
	switch(display){
		case 0:
			meters.setVisible(state);
			// meters.settask runs on every call, whether the window is being shown or hidden.
			meters.settask();
			displays.showmeters.setSelected(state);
			break;
		case 1:
			plots.setVisible(state);
			displays.showplot.setSelected(state);
			break;
		case 2:
			logs.setVisible(state);
			displays.showlog.setSelected(state);
	}
}

/**
 * Must run while the old caption is still in the field, because the tab is found by its current
 * title. indexOfTab returns the first tab with that title, or -1 when none matches, and setTitleAt
 * then throws.
 */
public void setcaption(String ncaption){
	callback.maintabs.setTitleAt(callback.maintabs.indexOfTab(caption),ncaption);
	this.caption=ncaption;
	meters.setTitle("Meters/"+caption+"/"+type);
	plots.setTitle("Plots/"+caption+"/"+type);
	logs.setTitle("Log/"+caption+"/"+type);
}

/**
 * Writes the box file first, then closes the log panel.
 */
public void close(){
	writeconfig();
	logs.close();
}

/**
 * Called by analog and digital rows after they change height, so the setup rows are laid out
 * again.
 */
public void arrange(){
	config.arrange();
}

/**
 * Only the three ADS7870-based types queue a converter reset for this module index; every other
 * type queues nothing.
 */
public void asynctasks(){
	if(targettype.equals("PGT4_NONE")){
		callback.taskmgr.async_resetADS7870(mindex);
		}
	if(targettype.equals("PG812_NONE")){
		callback.taskmgr.async_resetADS7870(mindex);
		}
	if(targettype.equals("PG812_PGEX1")){
		callback.taskmgr.async_resetADS7870(mindex);
		}
}

/**
 * Each control's settask purges its task by name before adding one, so calling this again replaces
 * tasks instead of adding copies. The ambient task is added whenever ambientcount is nonzero;
 * thermo and analog rows add tasks only for enabled channels. Digital rows only purge here until
 * setsources has run once, because their settask also needs sourcesset and taskupdate.
 */
public void settasks(){
	if(vrefcount!=0)vref.settask();
	if(ambientcount!=0)at.settask();
	for(int i=0;i<thermocount;i++)tc[i].settask();
	for(int i=0;i<digitalcount;i++)dg[i].settask();
	for(int i=0;i<analogcount/2;i++)an[i].settasks();
	for(int i=0;i<digitaloutcount;i++)dout[i].settask();
	for(int i=0;i<digitalincount;i++)din[i].settask();
}

/**
 * Turns on listener handling for every row, the display toggles and the plot and log panels; until
 * then, item and key events on them are ignored. Digital rows set their flag again at the end of
 * setsources.
 */
private void enablecomponents(){
	if(ambientcount!=0)at.cpenabled=true;
	for(int i=0;i<thermocount;i++)tc[i].cpenabled=true;
	if(vrefcount!=0)vref.cpenabled=true;
	for(int i=0;i<analogcount/2;i++)an[i].cpenabled=true;
	for(int i=0;i<digitalcount;i++)dg[i].cpenabled=true;
	for(int i=0;i<digitalincount;i++)din[i].cpenabled=true;
	for(int i=0;i<digitaloutcount;i++)dout[i].cpenabled=true;
	displays.cpenabled=true;
	plots.cpenabled=true;
	logs.cpenabled=true;
}

/**
 * Purges every task of this module index, removes the setup tab and disposes the three windows.
 * config is null afterwards, so arrange, settype and anything else that uses config must not
 * follow.
 */
public void removeAll(){
	callback.taskmgr.purgemodule(mindex);
	callback.maintabs.remove(config);
	meters.dispose();
	plots.dispose();
	logs.dispose();
	config=null;
}

// refresh the source selections of the digital controls
public void setsources(){
	// Only dg and dout rows have source lists; for DIO16 digitalcount is 0, and for every other
	// type digitaloutcount is 0.
	for(int i=0;i<digitalcount;i++)
		dg[i].setsources();
	for(int i=0;i<digitaloutcount;i++)
		dout[i].setsources();

}

/**
 * Appends one {id, label} pair to manager.sourcelist for each enabled ambient, thermo and analog
 * channel; it does not clear the list and adds no digital lines. The id equals the channel's task
 * name, e.g. module1_thermo2, and the label joins the module and channel captions, e.g.
 * Bench/Oven. Digital rows match stored selections by this label, so a renamed caption no longer
 * matches.
 */
public void getsources(){
	if(ambientcount!=0)
		if(at.enabled.isSelected())manager.sourcelist.addElement(
			new String[]{"module"+(mindex+1)+"_ambient",caption+"/"+at.caption.getText()});
	for(int i=0;i<thermocount;i++)
		if(tc[i].enabled.isSelected())manager.sourcelist.addElement(
			new String[]{"module"+(mindex+1)+"_thermo"+i,caption+"/"+tc[i].caption.getText()});
	for(int i=0;i<analogcount/2;i++){
		if(an[i].enabled0.isSelected())manager.sourcelist.addElement(
			new String[]{"module"+(mindex+1)+"_analog"+(i*2),caption+"/"+an[i].caption0.getText()});
		// The odd channel is listed whenever its box is checked; the mode listener unchecks it
		// when a differential mode is chosen.
		if(an[i].enabled1.isSelected())manager.sourcelist.addElement(
			new String[]{"module"+(mindex+1)+"_analog"+((i*2)+1),caption+"/"+an[i].caption1.getText()});
		}
	// Plots and logs refresh their traces after the list has been extended.
	plots.updatetraces();
	logs.updatetraces();
}


/*****************************************************************/
/***************** Configuration Routines **********************/
/***************************************************************/
public void writeconfig(){
	// One box per module index, e.g. mindex 0 gives module1.box in the user directory. box.clear
	// runs before any key is written.
	String filename="module"+(mindex+1)+".box";
	String modulebox=callback.modmgr.userDirectory+callback.modmgr.fileSeparator+filename;
	File file=new File(modulebox);
	filebox box=new filebox();
	box.clear();
	// readconfig compares type.index, not type.name, with targettype.
	box.write("type.name",this.gettype());
	box.write("type.index",targettype);
	box.write("display.meters",u.bool_Str(displays.showmeters.isSelected()));
	box.write("display.plots",u.bool_Str(displays.showplot.isSelected()));
	box.write("display.logs",u.bool_Str(displays.showlog.isSelected()));
	// Each row writes keys prefixed with its kind and cindex, e.g. thermo2.units, so a box fits
	// only a module with the same targettype.
	if(ambientcount!=0)at.saveconfig(box);
	for(int i=0;i<thermocount;i++)tc[i].saveconfig(box);
	if(vrefcount!=0)vref.saveconfig(box);
	for(int i=0;i<analogcount/2;i++)an[i].saveconfig(box);
	for(int i=0;i<digitalcount;i++)dg[i].saveconfig(box);
	for(int i=0;i<digitaloutcount;i++)dout[i].saveconfig(box);
	for(int i=0;i<digitalincount;i++)din[i].saveconfig(box);
	plots.saveconfig(box);
	logs.saveconfig(box);
	box.close(file);
}

/**
 * A missing file, or one whose type.index differs from targettype, leaves every default from
 * settype in place. It runs from the constructor while cpenabled is false, so restored values
 * reach the widgets without starting tasks; settasks, after enablecomponents, picks them up.
 */
public void readconfig(){
	String filename="module"+(mindex+1)+".box";
	String modulebox=callback.modmgr.userDirectory+callback.modmgr.fileSeparator+filename;
	File file=new File(modulebox);
	String configtype;
	if(file.exists()){
		filebox box=new filebox();
		box.open(file);																	// open configuration file
		configtype=box.read("type.index");										// import type.index
		if(configtype.equals(targettype)){
			// Only the flags are stored here; the constructor applies them to the windows after
			// enablecomponents.
			showmeters=u.Str_bool(box.read("display.meters"));
			showplots=u.Str_bool(box.read("display.plots"));
			showlogs=u.Str_bool(box.read("display.logs"));
			if(ambientcount!=0)at.readconfig(box);
			for(int i=0;i<thermocount;i++)tc[i].readconfig(box);
			for(int i=0;i<analogcount/2;i++)an[i].readconfig(box);
			if(vrefcount!=0)vref.readconfig(box);
			for(int i=0;i<digitalcount;i++)dg[i].readconfig(box);
			for(int i=0;i<digitaloutcount;i++)dout[i].readconfig(box);
			for(int i=0;i<digitalincount;i++)din[i].readconfig(box);
			plots.readconfig(box);
			logs.readconfig(box);
			box.clear();
			}
		}
}
	
	
	
	/**
	 * Row of toggles that show or hide the module's windows. Being static, it reaches the module
	 * through owner and the task machinery through the static callback. The Print button is placed
	 * but hidden, and it has no listener.
	 */
	public static class displaycontrol extends JPanel{
		 		final module owner;
				JToggleButton showmeters=new JToggleButton();
				JToggleButton showplot=new JToggleButton();
				JToggleButton showlog=new JToggleButton();
				JToggleButton showprint=new JToggleButton();
				Item item=new Item();
				boolean cpenabled=false;
		
		public displaycontrol(module owner){
			this.owner=owner;
			try{
				jbInit();
				}
			catch(Exception e){
				e.printStackTrace();
				}
		}
		
		/**
		 * Fixed pixel layout: four 85 by 18 buttons at x 5, 95, 185 and 275 in a 370 by 22 panel.
		 */
		private void jbInit() throws Exception{
			setLayout(null);
			setSize(370,22);
			showmeters.setText("Meters");
			showmeters.setFocusPainted(false);
			showmeters.setToolTipText("Show/Hide Meter Panel");
			showmeters.addItemListener(item);
			showmeters.setBounds(new Rectangle(5, 2, 85, 18));

			showplot.setText("Graphs");
			showplot.setFocusPainted(false);
			showplot.setToolTipText("Show/Hide Plot Panel");
			showplot.addItemListener(item);
			showplot.setBounds(new Rectangle(95, 2, 85, 18));

			showlog.setText("Logging");
			showlog.setFocusPainted(false);
			showlog.setToolTipText("Show/Hide Logger Panel");
			showlog.addItemListener(item);
			 showlog.setBounds(new Rectangle(185, 2, 85, 18));

			showprint.setText("Print");
			showprint.setFocusPainted(false);
			showprint.setBounds(new Rectangle(275, 2, 85, 18));
			showprint.setVisible(false);
			
			add(showmeters);
			add(showplot);
			add(showlog);
			add(showprint);
			}
		
	/**
	 * Ignores events until cpenabled is set. After that each toggle shows or hides its window and
	 * then calls modmgr.doagain; both select and deselect events act, because the button's current
	 * state is read, not the event type.
	 */
	class Item implements ItemListener{
			public void itemStateChanged(ItemEvent e){
	   	   Object source=e.getSource();
				if(cpenabled){
					if(source==showmeters){	
						owner.meters.setVisible(showmeters.isSelected());
						// The meters also get settask after a visibility change, as in setdisplay.
						owner.meters.settask();
						callback.modmgr.doagain();
						}
					else if(source==showplot){
						owner.plots.setVisible(showplot.isSelected());
						callback.modmgr.doagain();
						}
					else if(source==showlog){
						owner.logs.setVisible(showlog.isSelected());
						callback.modmgr.doagain();
						}
					}
			}
		}
}
	/**
	 * Header row for the temperature rows, with column bounds matching thermocontrol's fields,
	 * e.g. Caption at x 65 with width 100. The fifth and seventh columns start blank and are
	 * labelled Format and Scale only while scalecount is above zero.
	 */
	public class thermoheader extends JPanel{
		JLabel tc0=new JLabel();
		JLabel tc1=new JLabel();
		JLabel tc2=new JLabel();
		JLabel tc3=new JLabel();
		JLabel tc4=new JLabel();
		JLabel tc5=new JLabel();
		JLabel tc6=new JLabel();
		JLabel tc7=new JLabel();
		Color bg=new Color(102,0,0);	
		Color fg=Color.white;
		Color border=Color.lightGray;
		Border line=BorderFactory.createLineBorder(border);
		/**
		 * Number of thermo rows currently in raw ('-') mode, as counted through scaleplus and
		 * scaleminus.
		 */
		int scalecount=0;
		
		 public thermoheader(){
			setBounds(new Rectangle(0,0,415,16));
			setLayout(null);
			
			tc0.setBackground(bg);
			tc0.setForeground(fg);
			tc0.setBorder(line);
			tc0.setOpaque(true);
			tc0.setHorizontalAlignment(SwingConstants.CENTER);
			tc0.setText("On");
			tc0.setBounds(new Rectangle(0, 0, 20, 16));

			tc1.setBackground(bg);
			tc1.setForeground(fg);
			tc1.setBorder(line);
			tc1.setOpaque(true);
			tc1.setHorizontalAlignment(SwingConstants.CENTER);
			tc1.setText("TC");
			tc1.setBounds(new Rectangle(20, 0, 45, 16));

			tc2.setBackground(bg);
			tc2.setForeground(fg);
			tc2.setBorder(line);
			tc2.setOpaque(true);
			tc2.setHorizontalAlignment(SwingConstants.CENTER);
			tc2.setText("Caption");
			tc2.setBounds(new Rectangle(65, 0, 100, 16));

			tc3.setBackground(bg);
			tc3.setForeground(fg);
			tc3.setBorder(line);
			tc3.setOpaque(true);
			tc3.setHorizontalAlignment(SwingConstants.CENTER);
			tc3.setText("Units");
			tc3.setBounds(new Rectangle(165, 0, 60, 16));

			tc4.setBackground(bg);
			tc4.setForeground(fg);
			tc4.setBorder(line);
			tc4.setOpaque(true);
			tc4.setHorizontalAlignment(SwingConstants.CENTER);
			tc4.setText("");
			tc4.setBounds(new Rectangle(225, 0, 60, 16));

			tc5.setBackground(bg);
			tc5.setForeground(fg);
			tc5.setBorder(line);
			tc5.setOpaque(true);
			tc5.setHorizontalAlignment(SwingConstants.CENTER);
			tc5.setText("Avg");
			tc5.setBounds(new Rectangle(285, 0, 50, 16));

			tc6.setBackground(bg);
			tc6.setForeground(fg);
			tc6.setBorder(line);
			tc6.setOpaque(true);
			tc6.setHorizontalAlignment(SwingConstants.CENTER);
			tc6.setText("");
			tc6.setBounds(new Rectangle(335, 0, 40, 16));

			tc7.setBackground(bg);
			tc7.setForeground(fg);
			tc7.setBorder(line);
			tc7.setOpaque(true);
			tc7.setHorizontalAlignment(SwingConstants.CENTER);
			tc7.setText("Offset");
			tc7.setBounds(new Rectangle(375, 0, 40, 16));

			add(tc0,null);
			add(tc1,null);
			add(tc2,null);
			add(tc3,null);
			add(tc4,null);
			add(tc6,null);
			add(tc5,null);
			add(tc7,null);
			}

		/**
		 * Called when a thermo row switches to raw mode; it labels the Format and Scale columns
		 * that such a row shows.
		 */
		public void scaleplus(){
			scalecount++;
			tc4.setText("Format");
			tc6.setText("Scale");
			}

		/**
		 * Clamped at zero because every thermo row calls this once while being built in J mode.
		 * E.g. four rows make four calls and scalecount stays 0; one row set to '-' gives 1, and
		 * setting it back to J gives 0 and blank labels.
		 */
		public void scaleminus(){
			scalecount--;
			if(scalecount<=0){
				scalecount=0;
				tc4.setText("");
				tc6.setText("");
				}
			}
		 }
/**
 * Ambient temperature row. The thermo tasks of the same module call taskmgr.getvalue with this
 * row's task name and pass the result to u.tc_temp. cindex is fixed at 0, so its keys are
 * ambient0.*. The caption is a JLabel, so it is saved and restored but not edited here.
 */
public static class ambientcontrol extends JPanel{
	    final module owner;
		int cindex;							// channel index
		int commandindex;
		int type;
		String name;
		public JCheckBox enabled=new JCheckBox();
		public JComboBox units=new JComboBox();
		public JTextField zero=new JTextField();
		public JLabel caption=new JLabel();
		public boolean cpenabled=false;
		Item itemlistener=new Item();
		Keys keylistener=new Keys();

							/**
							 * Copied from the widgets by settask; the running task reads them on
							 * each exec, so they are set before the task is added.
							 */
							int cvtunits;
							float cvtoffset;

	public ambientcontrol(module owner,int type){
		super();
		this.owner=owner;
		cindex=0;
		this.type=type;
		// Task name and getsources id, e.g. module2_ambient for mindex 1; the thermo tasks build
		// the same string to look up the ambient value.
		name="module"+(owner.mindex+1)+"_ambient";
		setBounds(new Rectangle(0,17,415,16));
		setLayout(null);

		enabled.setHorizontalTextPosition(SwingConstants.LEFT);
		enabled.setHorizontalAlignment(SwingConstants.CENTER);
		enabled.setToolTipText("Enable/Disable Data Collection");
		enabled.setBounds(new Rectangle(0, 0, 20, 16));
		enabled.addItemListener(itemlistener);
			
		// The label borrows the offset field's border, font and colour so it looks like the text
		// fields beside it.
		caption.setBackground(Color.white);
		caption.setBorder(zero.getBorder());
		caption.setFont(zero.getFont());
		caption.setForeground(zero.getForeground());
		caption.setOpaque(true);
		caption.setText("Ambient");
		caption.setHorizontalAlignment(SwingConstants.LEFT);
		caption.setToolTipText("Enter New Name");
		caption.setBounds(new Rectangle(65, 0, 100, 16));

		units.setToolTipText("Select Units");
		units.setBounds(new Rectangle(165, 0, 60, 16));
		units.addItemListener(itemlistener);

		zero.setHorizontalAlignment(SwingConstants.LEFT);
		zero.setToolTipText("Enter Offset In Selected Units");
		zero.setBounds(new Rectangle(375, 0, 40, 16));
		zero.addKeyListener(keylistener);

		initdefault();
		
		add(enabled,null);
		add(caption,null);
		add(units,null);
		add(zero,null);		
		}

	/**
	 * The item order fixes the indexes the conversion methods switch on: 0 °C, 1 °F, 2 °K, 3 °R.
	 */
	public void initdefault(){
		enabled.setSelected(true);
		units.addItem("°C");
		units.addItem("°F");
		units.addItem("°K");
		units.addItem("°R");
		units.setSelectedIndex(0);
		zero.setText("0");
	}
		/**
		 * Purges by name, then adds a new task for the sensor type without checking enabled; a
		 * type that matches no case is only purged. The new task takes a reading in its
		 * constructor, so the average restarts from the current value.
		 */
		public void settask(){
			callback.taskmgr.purgetask(name);			 // clean up
			cvtunits=units.getSelectedIndex();
			// The offset is in the selected units and is added after conversion; e.g. 25.0 °C with
			// offset 0.5 gives 25.5.
			cvtoffset=u.Str_float(zero.getText());		// Get The Zero

				switch(type){
				case u.LM335_LTC1298:
					callback.taskmgr.addtask(new task_LM335_LTC1298());
					break;
				case u.LM335_LTC1296:
					callback.taskmgr.addtask(new task_LM335_LTC1296());
					break;
				case u.LM50_LTC1296:
					callback.taskmgr.addtask(new task_LM50_LTC1296());
					break;
				case u.LM50_ADS7870:
					callback.taskmgr.addtask(new task_LM50_ADS7870());
					}
		}

		/**
		 * Inner class of this row, so exec reads the row's current cvtunits and cvtoffset. The
		 * constructor seeds avg with a first reading, so the 20-sample average does not climb from
		 * zero.
		 */
		public class task_LM50_ADS7870 implements task{
			int[] status=new int[2];
			int baseport;
			/**
			 * -1 makes the first exec publish unless the average happens to be exactly -1.
			 */
			float lastvalue=-1;
			float avg;
			float value;

			public task_LM50_ADS7870(){
				baseport=callback.modmgr.baseport[owner.mindex];
				status=callback.modmgr.lpt.cvtADS7870(baseport,0,0,0);
				this.avg=status[1];
				}

			public void exec(long runtime){
				status=callback.modmgr.lpt.cvtADS7870(baseport,0,0,0);
				value=status[1];
				// Average
				avg=((avg*19)+value)/20;
				// owner.ambient is written only when the average moves, so repeated identical
				// values skip the conversion.
				if(avg!=lastvalue){
					owner.ambient=LM50_cvt_units(avg,cvtunits)+cvtoffset;
					lastvalue=avg;
					}
				}
				
			public String getname(){
				return name;
				}
			
			public int getpriority(){
				return 0;
				}
			
			/**
			 * Returns °C whatever the units and offset fields say; avg 750 gives 25.0. This is the
			 * value the thermo tasks request under this task's name.
			 */
			public float getvalue(){
				return (avg-500)/10;
				}
			}


		/**
		 * Same as the ADS7870 version, but the reading comes from the LTC1296 converter.
		 */
		public class task_LM50_LTC1296 implements task{
			int[] status=new int[2];
			int baseport;
			float lastvalue=-1;
			float avg;
			float value;

			public task_LM50_LTC1296(){
				baseport=callback.modmgr.baseport[owner.mindex];
				status=callback.modmgr.lpt.cvtLTC1296(baseport,0,0,5);
				this.avg=status[1];
				}

			public void exec(long runtime){
				status=callback.modmgr.lpt.cvtLTC1296(baseport,0,0,5);
				value=status[1];
				avg=((avg*19)+value)/20;
				if(avg!=lastvalue){
					owner.ambient=LM50_cvt_units(avg,cvtunits)+cvtoffset;
					lastvalue=avg;
					}
				}
				
			public String getname(){
				return name;
				}
			
			public int getpriority(){
				return 0;
				}

			public float getvalue(){
				return (avg-500)/10;
				}

			}





		/**
		 * LM335 on the LTC1298: same averaging, with conversion through LM335_cvt_units.
		 */
		public class task_LM335_LTC1298 implements task{
			int[] status=new int[2];
			int baseport;
			float lastvalue=-1;
			float avg;
			float value;

			public task_LM335_LTC1298(){
				baseport=callback.modmgr.baseport[owner.mindex];
				status=callback.modmgr.lpt.cvtLTC1298(baseport,0,15);
				this.avg=status[1];
				}


			public void exec(long runtime){
				status=callback.modmgr.lpt.cvtLTC1298(baseport,0,15);
				value=status[1];
				avg=((avg*19)+value)/20;
				if(avg!=lastvalue){
					owner.ambient=LM335_cvt_units(avg,cvtunits)+cvtoffset;
					lastvalue=avg;
					}
				}
				
			public String getname(){
				return name;
				}
			
			public int getpriority(){
				return 0;
				}

			public float getvalue(){
					// Independent of the units and offset fields; an avg of 2981.5 gives 25.0 °C,
					// as LM335_cvt_units does.
					return (avg-2731.5F)/10;
				}
			}

		
		/**
		 * LM335 on the LTC1296: same shape as the LTC1298 task, with only the converter call
		 * changed.
		 */
		public class task_LM335_LTC1296 implements task{
			int[] status=new int[2];
			int baseport;
			float lastvalue=-1;
			float avg;
			float value;

			public task_LM335_LTC1296(){
				baseport=callback.modmgr.baseport[owner.mindex];
				status=callback.modmgr.lpt.cvtLTC1296(baseport,0,0,5);
				this.avg=status[1];
				}

			public void exec(long runtime){
				status=callback.modmgr.lpt.cvtLTC1296(baseport,0,0,5);
				value=status[1];
				avg=((avg*19)+value)/20;
				if(avg!=lastvalue){
					owner.ambient=LM335_cvt_units(avg,cvtunits)+cvtoffset;
					lastvalue=avg;
					}
				}
				
			public String getname(){
				return name;
				}
			
			public int getpriority(){
				return 0;
				}

			public float getvalue(){
					return (avg-2731.5F)/10;
				}
			}

			/**
			 * rawvalue is taken as tenths of a kelvin: 2981.5 gives 77.0 °F, 298.15 K and 536.67
			 * °R. A units index outside 0-3 returns 0.
			 */
			public float LM335_cvt_units(float rawvalue,int units){
			float conversion=0;

			switch(units){
				case 0:  // °C Celsius
					conversion=(rawvalue-2731.5F)/10;
					break;
				case 1:  // °F Fahrenheit
					conversion=(((rawvalue*9)/5)-4596.7F)/10;
					break;
				case 2:  // °K Kelvin
					conversion=rawvalue/10F;
					break;
				case 3:  // °R Rankine
					conversion=(rawvalue*9)/50;
					break;
				}
			return conversion;
			}

		/**
		 * rawvalue is taken as 500 at 0 °C with 10 counts per degree. 750 gives 25.0 °C, 77.0 °F,
		 * 298.15 K and 536.67 °R.
		 */
		public float LM50_cvt_units(float rawvalue,int units){
			float conversion=rawvalue-500;

			switch(units){
				case 0:  // °C Celsius
					conversion=conversion/10F;
					break;
				case 1:  // °F Fahrenheit
					conversion=(((conversion*9)/50)+32);
					break;
				case 2:  // °K Kelvin
					conversion=(conversion+2731.5F)/10;
					break;
				case 3:  // °R Rankine
					conversion=((conversion*9)/50)+491.67F;
					break;
				}
			return conversion;
			}
			
	/**
	 * Units are stored as item text, so readconfig restores them with setSelectedItem; on this
	 * non-editable combo, text that is not in the list leaves the selection unchanged.
	 */
	public void saveconfig(filebox box){
		box.write("ambient"+cindex+".enabled",u.bool_Str(enabled.isSelected()));
		box.write("ambient"+cindex+".caption",caption.getText().toString());
		box.write("ambient"+cindex+".units",units.getSelectedItem().toString());
		box.write("ambient"+cindex+".offset",zero.getText().toString());
	}

	/**
	 * Runs while cpenabled is false, so these setters do not rebuild the task.
	 */
	public void readconfig(filebox box){
		enabled.setSelected(u.Str_bool(box.read("ambient"+cindex+".enabled")));
		caption.setText(box.read("ambient"+cindex+".caption"));
		units.setSelectedItem(box.read("ambient"+cindex+".units"));
		zero.setText(box.read("ambient"+cindex+".offset"));		
	}
		/**
		 * The units branch acts only on SELECTED, because a combo change also fires DESELECTED for
		 * the old item; the enable box acts on both states. Toggling it refreshes the source list
		 * and then rebuilds the task and the plot and log traces.
		 */
		class Item implements ItemListener{
			public void itemStateChanged(ItemEvent e) {
			Object source=e.getSource();
				if(cpenabled){
					if(source==units&e.getStateChange()==ItemEvent.SELECTED){
						settask();
						owner.meterdirty=true;
						}
					else if(source==enabled){
						owner.manager.updatesources();
						settask();
						owner.plots.updatetraces();
						owner.logs.updatetraces();
						owner.meterdirty=true;
						}
					}
			}
		}

		/**
		 * Only Enter in the offset field acts. When u.isnumber returns false the text becomes 0,
		 * and the task is rebuilt either way.
		 */
		class Keys implements KeyListener{
			public void keyPressed(KeyEvent e){
				}
				
			public void keyReleased(KeyEvent e){
				}
		
			public void keyTyped(KeyEvent e){
				if(cpenabled)
					if(e.getSource()==zero&e.getKeyChar()=='\n'){
						if(u.isnumber(zero.getText())){
							settask();
							}
						else {
							zero.setText("0");
							settask();
							}
						}
				}
			}
		
	}
	/**
	 * One thermocouple row. With type J, K or T the task converts through u.tc_temp, using the
	 * module's ambient task value, and then to the selected units; with '-' it publishes the raw
	 * average times scale plus offset. settask copies the widgets into the cvt fields, which the
	 * running task reads live.
	 */
	public static class thermocontrol extends JPanel{
	    final module owner;
		int cindex;							// channel index
		int commandindex;
		int type;
		/**
		 * Hardware channel, used only by the NO_MUX task; the multiplexed tasks select their
		 * channel from cindex.
		 */
		int alias; 
		String name;
		JCheckBox enabled=new JCheckBox();
		JComboBox units=new JComboBox();
		JTextField caption=new JTextField();
		JComboBox format=new JComboBox();
		JTextField scale=new JTextField();
		JTextField zero=new JTextField();
		JComboBox avg=new JComboBox();
		JComboBox tctype=new JComboBox();
		boolean cpenabled=false;
		Item itemlistener=new Item();
		Keys keylistener=new Keys();

							/**
							 * Copies of the widget values that the task reads on each exec.
							 * Listeners update some of them directly, so those changes apply on
							 * the next sample without a new task.
							 */
							int cvttctype;
							float cvtscale;
							float cvtoffset;
							float cvtaverage;
							int cvtunits;

	/**
	 * One 16 px row whose field bounds match thermoheader's columns; the task name is e.g.
	 * module1_thermo0 for mindex 0 and cindex 0.
	 */
	public thermocontrol(module owner,int cindex,int alias,int type){
		super();
		this.owner=owner;
		this.cindex=cindex;
		this.alias=alias;
		this.type=type;
		name="module"+(owner.mindex+1)+"_thermo"+cindex;

		setBounds(new Rectangle(0,17,415,16));
		setLayout(null);

		enabled.setHorizontalTextPosition(SwingConstants.LEFT);
		enabled.setHorizontalAlignment(SwingConstants.CENTER);
		enabled.setToolTipText("Enable/Disable Data Collection");
		enabled.setBounds(new Rectangle(0, 0, 20, 16));
		enabled.addItemListener(itemlistener);

		tctype.setToolTipText("Select Thermocouple Type");
		tctype.setBounds(new Rectangle(20, 0, 45, 16));
		tctype.addItemListener(itemlistener);

		caption.setHorizontalAlignment(SwingConstants.LEFT);
		caption.setToolTipText("Enter New Name");
		caption.setBounds(new Rectangle(65, 0, 100, 16));
		caption.addKeyListener(keylistener);

		units.setToolTipText("Select UnitS");
		units.setBounds(new Rectangle(165, 0, 60, 16));
		units.addKeyListener(keylistener);
			units.addItemListener(itemlistener);

		format.setToolTipText("Select Number of Decimal Places Displayed");
		format.setBounds(225, 0, 60, 16);
		format.addItemListener(itemlistener);

		avg.setToolTipText("Select Number of Samples to Average");
		avg.setBounds(new Rectangle(285, 0, 50, 16));
		avg.addItemListener(itemlistener);

		scale.setToolTipText("Enter Scale Factor");
		scale.setBounds(new Rectangle(335, 0, 40, 16));
		scale.addKeyListener(keylistener);

		zero.setHorizontalAlignment(SwingConstants.LEFT);
		zero.setToolTipText("Enter Offset In Selected Units");
		zero.setBounds(new Rectangle(375, 0, 40, 16));
		zero.addKeyListener(keylistener);

		initdefault();

		add(enabled,null);
		add(tctype,null);
		add(caption,null);			// caption for key entry
		add(units,null);
		add(format,null);
		add(avg,null);
		add(scale,null);
		add(zero,null);
		// Runs last, after initdefault has filled tctype. With the default J it hides scale and
		// format and calls owner.th.scaleminus, so th must already exist.
		settype();
		}

	/**
	 * tctype indexes 0-2 (J, K, T) take the tc_temp path and index 3 ('-') takes the raw path. The
	 * avg items are sample counts that settask parses into cvtaverage.
	 */
	public void initdefault(){
		enabled.setSelected(true);
		caption.setText("Thermo "+cindex);
		tctype.addItem("J");
		tctype.addItem("K");
		tctype.addItem("T");
		tctype.addItem("-");
		tctype.setSelectedIndex(0);
		units.addItem("°C");
		units.addItem("°F");
		units.addItem("°K");
		units.addItem("°R");
		units.setSelectedIndex(0);
		format.addItem("xxxx.");
		format.addItem("xxx.x");
		format.addItem("xx.xx");
		format.addItem("x.xxx");
		format.addItem(".xxxx");
		format.setSelectedIndex(0);
		avg.addItem("1");
		avg.addItem("2");
		avg.addItem("5");
		avg.addItem("10");
		avg.addItem("20");
		avg.addItem("50");
		avg.addItem("100");
		avg.addItem("200");
		avg.setSelectedIndex(0);
		scale.setText("1");
		zero.setText("0");
	}
	
		/**
		 * Only an enabled row gets a task. A disabled row is just purged, and its owner.thermo
		 * entry keeps the last value published.
		 */
		public void settask(){
			callback.taskmgr.purgetask(name);		// clean up leftovers
			if(enabled.isSelected()){
				cvttctype=tctype.getSelectedIndex();						  	// Get jct type
				cvtscale=u.Str_float(scale.getText()); 						// Get The scale
				cvtoffset=u.Str_float(zero.getText());						// Get The zero
				cvtunits=units.getSelectedIndex();								// get conversion units
				// A cvtaverage of 1 makes avg equal each new value: (avg*0+value)/1.
				cvtaverage=u.Str_float(avg.getSelectedItem().toString());	// Get Average 

				switch(type){
				case u.MUX8_LTC1298:
					callback.taskmgr.addtask(new task_MUX8_LTC1298());
					break;
				case u.NO_MUX_LTC1296:
					callback.taskmgr.addtask(new task_NO_MUX_LTC1296());
					break;
				case u.MUX4_LTC1296:
					callback.taskmgr.addtask(new task_MUX4_LTC1296());
					break;
				case u.MUX4_ADS7870:
					callback.taskmgr.addtask(new task_MUX4_ADS7870());
					}
				}
		}

		/**
		 * Selects the channel on the control port, does 32 port reads, then converts. A reading is
		 * used only if it lies within 25% of the previous raw reading: after 1000, 1200 (ratio
		 * 1.2) is used and 1300 (1.3) is dropped; lastconvert still becomes 1300, so a second 1300
		 * is used.
		 */
		public class task_MUX4_ADS7870 implements task{
			int[] status=new int[2];
			int baseport;
			int delay=32;
			int i;
			float temp;
			int mux;
			float lastvalue=-1;
			/**
			 * Starting at 1, the first reading passes the ratio check only if its raw value is
			 * exactly 1, so the first exec usually just primes lastconvert. After a raw 0 the next
			 * ratio is infinite or NaN, and both comparisons fail.
			 */
			float lastconvert=1;
			/**
			 * Starts at 0, so with cvtaverage N a steady input V first publishes V/N and then
			 * climbs; e.g. N 10 and V 25 give 2.5, then 4.75.
			 */
			float avg=0;
			float value;
			float ambient;


			public task_MUX4_ADS7870(){
				baseport=callback.modmgr.baseport[owner.mindex];
				// cindex 0-3 maps to 3, 2, 1, 0.
				mux=cindex^3;
				}

			public void exec(long runtime){				
				// Writes mux as the whole control-port value; the LTC tasks instead keep the bits
				// they mask in.
				status=callback.modmgr.lpt.outport(baseport+2,mux);
				// Let mux settle
				i=0;
				while(i<delay){
					status=callback.modmgr.lpt.inport(baseport+2);
					i++;
					}
				status=callback.modmgr.lpt.cvtADS7870(baseport,0,0,1);
				temp=status[1]/lastconvert;
				if(temp<(1F+0.25F)&&temp>(1F-0.25F)){
					if(cvttctype<3){
						ambient=callback.taskmgr.getvalue("module"+(owner.mindex+1)+"_ambient");
						// Only this task doubles the raw count before u.tc_temp.
						value=u.tc_temp(status[1]*2,cvttctype,ambient);
						avg=((avg*(cvtaverage-1))+value)/cvtaverage;
						if(avg!=lastvalue){
							// convertunits already adds cvtoffset, so no offset is added here.
							owner.thermo[cindex]=convertunits(avg);
							lastvalue=avg;
							}
						}
					else{
						value=status[1];
						avg=((avg*(cvtaverage-1))+value)/cvtaverage;
						if(avg!=lastvalue){
							// Raw path: scale and offset are applied after averaging; e.g. avg
							// 2000, scale 0.5 and offset 3 give 1003.
							owner.thermo[cindex]=(avg*cvtscale)+cvtoffset;
							lastvalue=avg;
							}
						}
					}
				// Updated even when the ratio check rejects the reading, so a lasting step is
				// accepted on the next exec.
				lastconvert=status[1];
				}

				
			public String getname(){
				return name;
				}
			
			public int getpriority(){
				// Thermo tasks report 1, the ambient and analog tasks 0, and the digital tasks 2.
				return 1;
				}

			public float getvalue(){
				// The average before convertunits, or before scale and offset in '-' mode.
				return avg;
				}
			}


		/**
		 * Rewrites only bits 2 and 3 of the control port: the value read is masked with 0xF3, and
		 * setchannelindex puts 4, 0, 12 or 8 into those bits.
		 */
		public class task_MUX4_LTC1296 implements task{
			int[] status=new int[2];
			int channelindex;
			int baseport;
			int delay=32;
			int i;
			float temp;
			float lastvalue=-1;
			float lastconvert=1;
			float avg=0;
			float value;
			float ambient;

			public task_MUX4_LTC1296(){
				baseport=callback.modmgr.baseport[owner.mindex];
				setchannelindex();
				}

			public void exec(long runtime){				

				status=callback.modmgr.lpt.inport(baseport+2);
				// status[2] holds the value that inport read; e.g. a port value of 0x0D with
				// cindex 3 gives 0x0D&0xF3 = 0x01, then 0x01|8 = 0x09.
				status=callback.modmgr.lpt.outport(baseport+2,(status[2]&0XF3)|channelindex);
				// Let mux settle
				i=0;
				while(i<delay){
					status=callback.modmgr.lpt.inport(baseport+2);
					i++;
					}
					
				status=callback.modmgr.lpt.cvtLTC1296(baseport,0,1,5);
				temp=status[1]/lastconvert;
				if(temp<(1F+0.25F)&&temp>(1F-0.25F)){
					if(cvttctype<3){
						ambient=callback.taskmgr.getvalue("module"+(owner.mindex+1)+"_ambient");
						value=u.tc_temp(status[1],cvttctype,ambient);
						avg=((avg*(cvtaverage-1))+value)/cvtaverage;
						if(avg!=lastvalue){
							owner.thermo[cindex]=convertunits(avg);
							lastvalue=avg;
							}
						}
					else{
						value=status[1];
						avg=((avg*(cvtaverage-1))+value)/cvtaverage;
						if(avg!=lastvalue){
							owner.thermo[cindex]=(avg*cvtscale)+cvtoffset;
							lastvalue=avg;
							}
						}
					}
				lastconvert=status[1];
				}

			/**
			 * A cindex outside 0-3 leaves channelindex at 0, the same as cindex 1.
			 */
			private void setchannelindex(){
				switch(cindex){
					case 0:
						channelindex=4;
						break;
					case 1:
						channelindex=0;
						break;
					case 2:
						channelindex=12;
						break;
					case 3:
						channelindex=8;
						break;
					}
				}
				
			public String getname(){
				return name;
				}
			
			public int getpriority(){
				return 1;
				}


			public float getvalue(){
				return avg;
				}
			}

		/**
		 * Masks with 0xF1, which keeps bit 0 and bits 4-7, and puts an even value from 0 to 14
		 * into bits 1-3.
		 */
		public class task_MUX8_LTC1298 implements task{
			int[] status=new int[2];
			int channelindex;
			int baseport;
			int delay=32;
			int i;
			float temp;
			float lastvalue=-1;
			float lastconvert=1;
			float avg=0;
			float value;
			float ambient;

			public task_MUX8_LTC1298(){
				baseport=callback.modmgr.baseport[owner.mindex];
				setchannelindex();
				}


			public void exec(long runtime){				
				status=callback.modmgr.lpt.inport(baseport+2);
				status=callback.modmgr.lpt.outport(baseport+2,(status[2]&0XF1)|channelindex);
				// Let mux settle
				i=0;
				while(i<delay){
					status=callback.modmgr.lpt.inport(baseport+2);
					i++;
					}

				status=callback.modmgr.lpt.cvtLTC1298(baseport,1,15);
				temp=status[1]/lastconvert;
				if(temp<(1F+0.25F)&&temp>(1F-0.25F)){
					if(cvttctype<3){
						ambient=callback.taskmgr.getvalue("module"+(owner.mindex+1)+"_ambient");
						value=u.tc_temp(status[1],cvttctype,ambient);
						avg=((avg*(cvtaverage-1))+value)/cvtaverage;
						if(avg!=lastvalue){
							owner.thermo[cindex]=convertunits(avg);
							lastvalue=avg;
							}
						}
					else{
						value=status[1];
						avg=((avg*(cvtaverage-1))+value)/cvtaverage;
						if(avg!=lastvalue){
							owner.thermo[cindex]=(avg*cvtscale)+cvtoffset;
							lastvalue=avg;
							}
						}
					}
				lastconvert=status[1];
				}

		/**
		 * cindex 0-7 maps to 10, 2, 14, 6, 8, 0, 12, 4; a cindex above 7 leaves 0, the same as
		 * cindex 5.
		 */
		private void setchannelindex(){
			switch(cindex){
				case 0:
					channelindex=10;
					break;
				case 1:
					channelindex=2;
					break;
				case 2:
					channelindex=14;
					break;
				case 3:
					channelindex=6;
					break;
				case 4:
					channelindex=8;
					break;
				case 5:
					channelindex=0;
					break;
				case 6:
					channelindex=12;
					break;
				case 7:
					channelindex=4;
					break;
				}
			}

			
		public String getname(){
			return name;
			}

		public int getpriority(){
			return 1;
			}

		public float getvalue(){
			return avg;
			}
		}

		/**
		 * No multiplexer step and no 25% check: the alias goes to the converter as the channel,
		 * and every reading is averaged in.
		 */
		public class task_NO_MUX_LTC1296 implements task{
			int[] status=new int[2];
			int baseport;
			float lastvalue=-1;
			float avg=0;
			float value;
			float ambient;

			public task_NO_MUX_LTC1296(){
				baseport=callback.modmgr.baseport[owner.mindex];
				}

			public void exec(long runtime){
				status=callback.modmgr.lpt.cvtLTC1296(baseport,0,alias,5);
				if(cvttctype<3){
					ambient=callback.taskmgr.getvalue("module"+(owner.mindex+1)+"_ambient");
					value=u.tc_temp(status[1],cvttctype,ambient);
					avg=((avg*(cvtaverage-1))+value)/cvtaverage;
					if(avg!=lastvalue){
						owner.thermo[cindex]=convertunits(avg);
						lastvalue=avg;
						}
					}
				else{
					value=status[1];
					avg=((avg*(cvtaverage-1))+value)/cvtaverage;
					if(avg!=lastvalue){
						owner.thermo[cindex]=(avg*cvtscale)+cvtoffset;
						lastvalue=avg;
						}
					}
				}
				
			public String getname(){
				return name;
				}
	
			public int getpriority(){
				return 1;
				}
	
			public float getvalue(){
				return avg;
				}
			}

		/**
		 * Treats value as Celsius and adds cvtoffset after converting, so the offset is in the
		 * selected units; 25.0 gives 77.0 °F, 298.15 K or 536.67 °R. A cvtunits outside 0-3
		 * returns 0, without the offset.
		 */
		private float convertunits(float value){
			float conversion=0;
			switch(cvtunits){
				case 0:
					conversion=value+cvtoffset;
					break;
				case 1:
					conversion=((value*9)/5)+32+cvtoffset;
					break;
				case 2:
					conversion=value+273.15F+cvtoffset;
					break;
				case 3:
					conversion=((value*9)/5)+491.67F+cvtoffset;
				}
			return conversion;
			}

	/**
	 * For J, K and T it refills units with the four temperature entries, selects °C and locks the
	 * box; for '-' it unlocks units for free text and shows scale and format. A switch among J, K
	 * and T calls scaleminus each time, and the clamp at zero absorbs the extra calls.
	 */
	private void settype(){
		if(tctype.getSelectedIndex()<3){
			units.removeAllItems();
			units.addItem("°C");
			units.addItem("°F");
			units.addItem("°K");
			units.addItem("°R");
			units.setSelectedIndex(0);
			units.setEditable(false);
			scale.setVisible(false);
			format.setVisible(false);
			owner.th.scaleminus();
			}
		else{
			units.setEditable(true);
			scale.setVisible(true);
			format.setVisible(true);
			owner.th.scaleplus();
			}
		}

	/**
	 * Combo values are stored as item text, so readconfig must find the same text in each list.
	 */
	public void saveconfig(filebox box){
		box.write("thermo"+cindex+".enabled",u.bool_Str(enabled.isSelected()));
		box.write("thermo"+cindex+".caption",caption.getText().toString());
		box.write("thermo"+cindex+".tctype",tctype.getSelectedItem().toString());
		box.write("thermo"+cindex+".units",units.getSelectedItem().toString());
		box.write("thermo"+cindex+".format",format.getSelectedItem().toString());
		box.write("thermo"+cindex+".average",avg.getSelectedItem().toString());
		box.write("thermo"+cindex+".scale",scale.getText().toString());
		box.write("thermo"+cindex+".offset",zero.getText().toString());
	}

	/**
	 * Runs with cpenabled false, so setting tctype does not reach the listener and settype does
	 * not run; the visibility below is set by hand instead. For a stored '-' row, scaleplus keeps
	 * th's column labels in step.
	 */
	public void readconfig(filebox box){
		enabled.setSelected(u.Str_bool(box.read("thermo"+cindex+".enabled")));
		caption.setText(box.read("thermo"+cindex+".caption"));
		tctype.setSelectedItem(box.read("thermo"+cindex+".tctype"));
		units.setSelectedItem(box.read("thermo"+cindex+".units"));
		avg.setSelectedItem(box.read("thermo"+cindex+".average"));
		format.setSelectedItem(box.read("thermo"+cindex+".format"));
		scale.setText(box.read("thermo"+cindex+".scale"));
		zero.setText(box.read("thermo"+cindex+".offset"));
			if(tctype.getSelectedIndex()<3){
				scale.setVisible(false);
				format.setVisible(false);
				}
			else{
				units.setEditable(true);
				scale.setVisible(true);
				format.setVisible(true);
				owner.th.scaleplus();
				}
	}
		
		/**
		 * An avg change only updates cvtaverage, which the running task uses on its next exec.
		 * Toggling enabled refreshes the sources and rebuilds both this task and the ambient task,
		 * which restarts the ambient average. A tctype change sets cvttctype for the live task and
		 * swaps the columns without rebuilding the task, so the average carries across the change
		 * of path.
		 */
		class Item implements ItemListener{
			public void itemStateChanged(ItemEvent e) {
			Object source=e.getSource();
				if(cpenabled){
					if(source==avg&e.getStateChange()==ItemEvent.SELECTED){
						cvtaverage=u.Str_float(avg.getSelectedItem().toString()); 						// Get Average 
						}
					else if(source==enabled){
						owner.manager.updatesources();
						settask();
						owner.at.settask();
						owner.meterdirty=true;
						owner.logs.updatetraces();
						owner.plots.updatetraces();
						}
					else if(source==units&e.getStateChange()==ItemEvent.SELECTED){
						// The units change also rebuilds the task, which restarts its average from
						// 0.
						cvtunits=units.getSelectedIndex();
						settask();
						owner.meterdirty=true;
						}
					else if(source==tctype&e.getStateChange()==ItemEvent.SELECTED){
						cvttctype=tctype.getSelectedIndex(); 
						settype();
						}
					else if(source==format&e.getStateChange()==ItemEvent.SELECTED){
						owner.logs.updatetraces();
						owner.plots.updatetraces();
						owner.meterdirty=true;
						}
					}
			}
		}

		class Keys implements KeyListener{
			public void keyPressed(KeyEvent e){
				}
				
			public void keyReleased(KeyEvent e){
				}
		
			public void keyTyped(KeyEvent e){
				if(cpenabled){
					// A numeric offset is taken, and invalid text is reset to "0"; either way the
					// task is rebuilt, which restarts its average from 0, so the new value shows on
					// a steady input.
					if(e.getSource()==zero&e.getKeyChar()=='\n'){
						if(u.isnumber(zero.getText())){
							cvtoffset=u.Str_float(zero.getText());
							settask();
							}
						else {
							zero.setText("0");
							cvtoffset=0;
							settask();
							}
						}
					else if(e.getSource()==caption){
						// Enter with a non-empty caption refreshes the source list, because the
						// source labels include this caption.
						if(e.getKeyChar()=='\n'&!caption.getText().equals("")){
							owner.manager.updatesources();
							owner.meterdirty=true;
							}
						}
					else if(e.getSource()==scale&e.getKeyChar()=='\n'){
						// Invalid scale text becomes 1; in both cases the task is rebuilt with the
						// new cvtscale.
						if(u.isnumber(scale.getText())){
								cvtscale=u.Str_float(scale.getText());
							settask();
							}
						else{
							scale.setText("1");
								cvtscale=1;
							settask();
							}
						}
					}
			}
		}
		
	}
	/**
	 * Two radio buttons in one ButtonGroup, so exactly one stays selected, even when the selected
	 * one is clicked again. The item handlers set cvref only once cpenabled is set.
	 */
	public static class refvoltcontrol extends JPanel{
    	final module owner;
		/**
		 * Set to Vref0 in jbInit; unlike the channel task names, it carries no module number.
		 */
		String name;
		JRadioButton vref0=new JRadioButton();
		JRadioButton vref1=new JRadioButton();
		ButtonGroup group=new ButtonGroup();
		JLabel l0=new JLabel();
		boolean cpenabled=false;
		/**
		 * 0 selects 2.048 and 1 selects 2.500. The task reads it on each exec, so the radio
		 * handlers change the reference without a new task.
		 */
		int cvref;
		
	public refvoltcontrol(module owner){
		super();
		this.owner=owner;
		try{
			jbInit();
			}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * The label covers x 0-100 and the two buttons sit at 100 and 175, each 75 px wide; vref0
	 * starts selected.
	 */
	private void jbInit() throws Exception{
	    setLayout(null);
		setSize(550,17);
		name="Vref0";
		vref0.setSelected(true);
		vref0.setBorder(null);
		vref0.setText("2.048");
		vref0.setHorizontalAlignment(SwingConstants.CENTER);
		vref0.setBounds(new Rectangle(100, 0, 75, 16));
		vref0.addItemListener(
				new ItemListener(){
					public void itemStateChanged(ItemEvent e){
						vref0_itemStateChanged(e);
					}
				});
		vref1.setBorder(null);
		vref1.setText("2.500");
		vref1.setHorizontalAlignment(SwingConstants.CENTER);
		vref1.setBounds(new Rectangle(175, 0, 75, 16));
		vref1.addItemListener(
				new ItemListener(){
					public void itemStateChanged(ItemEvent e){
						vref1_itemStateChanged(e);
					}
				});
		l0.setBackground(new Color(128,0,0));
		l0.setForeground(Color.white);
		l0.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		l0.setOpaque(true);
		l0.setHorizontalAlignment(SwingConstants.CENTER);
		l0.setBounds(new Rectangle(0, 0, 100, 16));
		l0.setText("Volts Full Scale");
		add(l0,null);
		add(vref0,null);
		add(vref1,null);
		group.add(vref0);
		group.add(vref1);
		}
	
	/**
	 * Reads the selection itself, so cvref is correct even if the handlers never ran while
	 * cpenabled was false.
	 */
	public void settask(){
		callback.taskmgr.purgetask(name);	// get rid of old task
		if(vref0.isSelected())
			cvref=0;
		else cvref=1;
		callback.taskmgr.addtask(new task_setRef_ADS7870());
	}
	
	/**
	 * Sends the reference selection to the converter on every exec, not only when it changes.
	 */
	public class task_setRef_ADS7870 implements task{
		int baseport;
		
		public task_setRef_ADS7870(){
			baseport=callback.modmgr.baseport[owner.mindex];
			}
			
		public void exec(long runTime){
			callback.modmgr.lpt.setRefADS7870(baseport,cvref);
			}
		
		public String getname(){
			return name;
			}
		public int getpriority(){
			return 0;
			}
		public float getvalue(){
			return 0;
			}
		}

	/**
	 * vref.low true selects 2.048; any other value selects 2.500.
	 */
	public void readconfig(filebox box){
		if(u.Str_bool(box.read("vref.low"))){
			vref0.setSelected(true);
			vref1.setSelected(false);
			}
		else{
			vref0.setSelected(false);
			vref1.setSelected(true);
			}
	}

	public void saveconfig(filebox box){
		box.write("vref.low",u.bool_Str(vref0.isSelected()));
	}
			
	/**
	 * Acts only while this button is selected, so the deselect event of the same button changes
	 * nothing.
	 */
	void vref0_itemStateChanged(ItemEvent e){
		if(cpenabled){
			if(vref0.isSelected()){
				cvref=0;
				vref1.setSelected(false);
				}
			}
	}

	void vref1_itemStateChanged(ItemEvent e){
		if(cpenabled){
			if(vref1.isSelected()){
				cvref=1;
				vref0.setSelected(false);
				}
			}
	}
}
	
	
	/**
	 * Column headings for LTC1296 analog rows. The x positions and widths equal analogcontrol's
	 * bounds for that type, so both must change together.
	 */
	public class analogheader0 extends JPanel{
		JLabel ad1=new JLabel();
		JLabel ad2=new JLabel();
		JLabel ad3=new JLabel();
		JLabel ad4=new JLabel();
		JLabel ad5=new JLabel();
		JLabel ad6=new JLabel();
		JLabel ad7=new JLabel();
		JLabel ad8=new JLabel();
		Color bg=new Color(0,0,102);	
		Color fg=Color.white;
		Color border=Color.lightGray;
		Border line=BorderFactory.createLineBorder(border);

		 public analogheader0(){
			setSize(415,16);
			setLayout(null);

			ad1.setBackground(bg);
			ad1.setForeground(fg);
			ad1.setBorder(line);
			ad1.setOpaque(true);
			ad1.setHorizontalAlignment(SwingConstants.CENTER);
			ad1.setText("On");
			ad1.setBounds(0, 0, 20, 16);

			ad2.setBackground(bg);
			ad2.setForeground(fg);
			ad2.setBorder(line);
			ad2.setOpaque(true);
			ad2.setHorizontalAlignment(SwingConstants.CENTER);
			ad2.setText("Mode");
			ad2.setBounds(20, 0, 45, 16);

			ad3.setBackground(bg);
			ad3.setForeground(fg);
			ad3.setBorder(line);
			ad3.setOpaque(true);
			ad3.setHorizontalAlignment(SwingConstants.CENTER);
			ad3.setText("Caption");
			ad3.setBounds(65, 0, 100, 16);

			ad4.setBackground(bg);
			ad4.setForeground(fg);
			ad4.setBorder(line);
			ad4.setOpaque(true);
			ad4.setHorizontalAlignment(SwingConstants.CENTER);
			ad4.setText("Units");
			ad4.setBounds(165, 0, 60, 16);

			ad5.setBackground(bg);
			ad5.setForeground(fg);
			ad5.setBorder(line);
			ad5.setOpaque(true);
			ad5.setHorizontalAlignment(SwingConstants.CENTER);
			ad5.setText("Format");
			ad5.setBounds(225, 0, 60, 16);

			ad6.setBackground(bg);
			ad6.setForeground(fg);
			ad6.setBorder(line);
			ad6.setOpaque(true);
			ad6.setHorizontalAlignment(SwingConstants.CENTER);
			ad6.setText("Avg");
			ad6.setBounds(285, 0, 50, 16);

			ad7.setBackground(bg);
			ad7.setForeground(fg);
			ad7.setBorder(line);
			ad7.setOpaque(true);
			ad7.setHorizontalAlignment(SwingConstants.CENTER);
			ad7.setText("Scale");
			ad7.setBounds(335, 0, 40, 16);

			ad8.setBackground(bg);
			ad8.setForeground(fg);
			ad8.setBorder(line);
			ad8.setOpaque(true);
			ad8.setHorizontalAlignment(SwingConstants.CENTER);
			ad8.setText("Offset");
			ad8.setBounds(375, 0, 40, 16);

			add(ad1);
			add(ad2);
			add(ad3);
			add(ad4);
			add(ad5);
			add(ad6);
			add(ad7);
			add(ad8);
			}
		 }
	

	/**
	 * ADS7870 variant: a 35 px Gain column at x 165 moves Units through Offset 35 px to the right,
	 * matching analogcontrol's gain layout. With the null layout each label keeps its own bounds,
	 * so the add order does not matter.
	 */
	public class analogheader1 extends JPanel{
		JLabel ad1=new JLabel();
		JLabel ad2=new JLabel();
		JLabel ad3=new JLabel();
		JLabel ad4=new JLabel();
		JLabel ad5=new JLabel();
		JLabel ad6=new JLabel();
		JLabel ad7=new JLabel();
		JLabel ad8=new JLabel();
		JLabel ad9=new JLabel();
		Color bg=new Color(0,0,102);	
		Color fg=Color.white;
		Color border=Color.lightGray;
		Border line=BorderFactory.createLineBorder(border);

		 public analogheader1(){
			setSize(450,16);
			setLayout(null);

			ad1.setBackground(bg);
			ad1.setForeground(fg);
			ad1.setBorder(line);
			ad1.setOpaque(true);
			ad1.setHorizontalAlignment(SwingConstants.CENTER);
			ad1.setText("On");
			ad1.setBounds(0, 0, 20, 16);

			ad2.setBackground(bg);
			ad2.setForeground(fg);
			ad2.setBorder(line);
			ad2.setOpaque(true);
			ad2.setHorizontalAlignment(SwingConstants.CENTER);
			ad2.setText("Mode");
			ad2.setBounds(20, 0, 45, 16);

			ad3.setBackground(bg);
			ad3.setForeground(fg);
			ad3.setBorder(line);
			ad3.setOpaque(true);
			ad3.setHorizontalAlignment(SwingConstants.CENTER);
			ad3.setText("Caption");
			ad3.setBounds(65, 0, 100, 16);

			ad9.setBackground(bg);
			ad9.setForeground(fg);
			ad9.setBorder(line);
			ad9.setOpaque(true);
			ad9.setHorizontalAlignment(SwingConstants.CENTER);
			ad9.setText("Gain");
			ad9.setBounds(165, 0, 35, 16);

			ad4.setBackground(bg);
			ad4.setForeground(fg);
			ad4.setBorder(line);
			ad4.setOpaque(true);
			ad4.setHorizontalAlignment(SwingConstants.CENTER);
			ad4.setText("Units");
			ad4.setBounds(200, 0, 60, 16);

			ad5.setBackground(bg);
			ad5.setForeground(fg);
			ad5.setBorder(line);
			ad5.setOpaque(true);
			ad5.setHorizontalAlignment(SwingConstants.CENTER);
			ad5.setText("Format");
			ad5.setBounds(260, 0, 60, 16);

			ad6.setBackground(bg);
			ad6.setForeground(fg);
			ad6.setBorder(line);
			ad6.setOpaque(true);
			ad6.setHorizontalAlignment(SwingConstants.CENTER);
			ad6.setText("Avg");
			ad6.setBounds(320, 0, 50, 16);

			ad7.setBackground(bg);
			ad7.setForeground(fg);
			ad7.setBorder(line);
			ad7.setOpaque(true);
			ad7.setHorizontalAlignment(SwingConstants.CENTER);
			ad7.setText("Scale");
			ad7.setBounds(370, 0, 40, 16);

			ad8.setBackground(bg);
			ad8.setForeground(fg);
			ad8.setBorder(line);
			ad8.setOpaque(true);
			ad8.setHorizontalAlignment(SwingConstants.CENTER);
			ad8.setText("Offset");
			ad8.setBounds(410, 0, 40, 16);

			add(ad1);
			add(ad2);
			add(ad3);
			add(ad4);
			add(ad5);
			add(ad6);
			add(ad7);
			add(ad8);
			add(ad9);
			}
		 }
	
	/**
	 * One two-row control for module channels cindex and cindex+1, at hardware channels alias and
	 * alias+1. Settings are copied into cvtmode, cvtgain, average, scale and offset, which the
	 * running tasks read on each exec; several listeners update these arrays directly, so the
	 * change applies on the next sample without a new task.
	 */
	public static class analogcontrol extends JPanel{
		final module owner;
		int cindex;
		int alias;
		int type;
		/**
		 * Task names for the two channels, e.g. module1_analog2 and module1_analog3 for cindex 2;
		 * getsources uses the same strings as ids.
		 */
		String[] name=new String[2];
		boolean cpenabled=false;

		JCheckBox enabled0=new JCheckBox();
		JCheckBox enabled1=new JCheckBox();
		JComboBox mode=new JComboBox(); 				// single ended or differential
		JTextField caption0=new JTextField();
		JTextField caption1=new JTextField();
		/**
		 * Created only when type is not AD_LTC1296, so they are null for LTC1296 rows; every use
		 * below that dereferences them sits in a branch for the other type.
		 */
		JComboBox gain0;
		JComboBox gain1;
		JComboBox units0=new JComboBox();
		JComboBox units1=new JComboBox();
		JComboBox format0=new JComboBox();
		JComboBox format1=new JComboBox();
		JComboBox avg0=new JComboBox();
		JComboBox avg1=new JComboBox();
		JTextField scale0=new JTextField();
		JTextField scale1=new JTextField();
		JTextField zero0=new JTextField();
		JTextField zero1=new JTextField();
		
							Item itemlistener=new Item();
							Keys keylistener=new Keys();
							/**
							 * Holds the selected gain index, not the gain itself: item "5" is
							 * index 3, and that index goes to cvtADS7870.
							 */
							int[] cvtgain=new int[2];	
							int cvtmode;						// single ended or differential	
							float[] average=new float[2];		// number of samples to average
							float[] scale=new float[2];		// scale factor
							float[] offset=new float[2];		// offset added after scaling
	
	// type: 0 = LTC1296 single ended or differential
	//       1 = ADS7870 
	public analogcontrol(module owner,int cindex,int alias,int type){
		super();
		this.owner=owner;
		this.cindex=cindex;
		this.alias=alias;
		this.type=type;
		name[0]="module"+(owner.mindex+1)+"_analog"+cindex;
		name[1]="module"+(owner.mindex+1)+"_analog"+(cindex+1);

		// Two 16 px rows at y 0 and y 17; setlarge shrinks the panel to one row for the
		// differential modes.
		setSize(450,34);
		setLayout(null);

		enabled0.setHorizontalAlignment(SwingConstants.CENTER);
		enabled0.setToolTipText("Enable/Disable Data Collection");
		enabled0.addItemListener(itemlistener);

		enabled1.setHorizontalAlignment(SwingConstants.CENTER);
		enabled1.setToolTipText("Enable/Disable Data Collection");
		enabled1.addItemListener(itemlistener);

		mode.setToolTipText("Select SE for Single Ended, D+ or D- for Differential");
		mode.addItemListener(itemlistener);

		caption0.setHorizontalAlignment(SwingConstants.LEFT);
		caption0.setToolTipText("Enter New Name");
		caption0.addKeyListener(keylistener);

		caption1.setHorizontalAlignment(SwingConstants.LEFT);
		caption1.setToolTipText("Enter New Name");
		caption1.addKeyListener(keylistener);

		units0.setToolTipText("Enter Or Select Units");
		units0.addItemListener(itemlistener);
		units0.setEditable(true);
		units0.getEditor().getEditorComponent().addKeyListener(keylistener);

		units1.setToolTipText("Enter Or Select Units");
		units1.addItemListener(itemlistener);
		units1.setEditable(true);
		units1.getEditor().getEditorComponent().addKeyListener(keylistener);

		format0.setToolTipText("Select Number Of Decimal Places To Display");
		format0.addItemListener(itemlistener);

		format1.setToolTipText("Select Number Of Decimal Places To Display");
		format1.addItemListener(itemlistener);

		avg0.setToolTipText("Select Number Of Sample to Average");
		avg0.addItemListener(itemlistener);

		avg1.setToolTipText("Select Number Of Sample to Average");
		avg1.addItemListener(itemlistener);

		scale0.setHorizontalAlignment(SwingConstants.LEFT);
		scale0.setToolTipText("Enter Scale Factor");
		scale0.addKeyListener(keylistener);

		scale1.setHorizontalAlignment(SwingConstants.LEFT);
		scale1.setToolTipText("Enter Scale Factor");
		scale1.addKeyListener(keylistener);

		zero0.setHorizontalAlignment(SwingConstants.LEFT);
		zero0.setToolTipText("Enter Offset After Scaling");
		zero0.addKeyListener(keylistener);
		
		zero1.setHorizontalAlignment(SwingConstants.LEFT);
		zero1.setToolTipText("Enter Offset After Scaling");
		zero1.addKeyListener(keylistener);

		enabled0.setBounds(new Rectangle(0, 0, 20, 16));
		enabled1.setBounds(new Rectangle(0, 17, 20, 16));
		mode.setBounds(new Rectangle(20, 0, 45, 16));
		caption0.setBounds(new Rectangle(65, 0, 100, 16));
		caption1.setBounds(new Rectangle(65, 17, 100, 16));
			// LTC1296 rows use the narrower column set that matches analogheader0.
			if(type==u.AD_LTC1296){
				units0.setBounds(new Rectangle(165, 0, 60, 16));
				units1.setBounds(new Rectangle(165, 17, 60, 16));
				format0.setBounds(225, 0, 60, 16);
				format1.setBounds(225, 17, 60, 16);
				avg0.setBounds(new Rectangle(285, 0, 50, 16));
				avg1.setBounds(new Rectangle(285, 17, 50, 16));
				scale0.setBounds(new Rectangle(335, 0, 40, 16));
				scale1.setBounds(new Rectangle(335, 17, 40, 16));
				zero0.setBounds(new Rectangle(375, 0, 40, 16));
				zero1.setBounds(new Rectangle(375, 17, 40, 16));
				}
		else{
			// If gain supported
			gain0=new JComboBox();
			gain1=new JComboBox();
			gain0.setToolTipText("Select Gain");
			gain0.addItemListener(itemlistener);
			gain1.setToolTipText("Select Gain");
			gain1.addItemListener(itemlistener);
			gain0.setBounds(new Rectangle(165, 0, 35, 16));
			gain1.setBounds(new Rectangle(165, 17, 35, 16));
			units0.setBounds(new Rectangle(200, 0, 60, 16));
			units1.setBounds(new Rectangle(200, 17, 60, 16));
			format0.setBounds(260, 0, 60, 16);
			format1.setBounds(260, 17, 60, 16);
			avg0.setBounds(new Rectangle(320, 0, 50, 16));
			avg1.setBounds(new Rectangle(320, 17, 50, 16));
			scale0.setBounds(new Rectangle(370, 0, 40, 16));
			scale1.setBounds(new Rectangle(370, 17, 40, 16));
			zero0.setBounds(new Rectangle(410, 0, 40, 16));
			zero1.setBounds(new Rectangle(410, 17, 40, 16));
			add(gain0);
			add(gain1);
			}
		add(enabled0);
		add(enabled1);
		add(mode);
		add(caption0);
		add(caption1);
		add(units0);
		add(units1);
		add(format0);
		add(format1);
		add(avg0);
		add(avg1);
		add(scale0);
		add(scale1);
		add(zero0);
		add(zero1);

		initdefault();
	}

	/**
	 * mode index 0 is SE and indexes 1-2 are differential. settasks passes the index to the
	 * converter as cvtmode and adds the second channel's task only for index 0.
	 */
	public void initdefault(){
		enabled0.setSelected(true);
		enabled1.setSelected(true);
		caption0.setText("Analog "+cindex);
		caption1.setText("Analog "+(cindex+1));
		mode.addItem("SE");
		mode.addItem("D+");
		mode.addItem("D-");
		// Units are display text only; the tasks apply scale and offset but never read units, so
		// count is just the default label.
		units0.addItem("count");		// default 
		units0.addItem("V");
		units0.addItem("mV");
		units0.addItem("uV");
		units0.addItem("A");
		units0.addItem("mA");
		units0.addItem("uA");
		units0.addItem("Hz");
		units0.addItem("°C");
		units0.addItem("°F");
		units0.addItem("°K");
		units0.addItem("°R");
		units0.setSelectedIndex(0);
		units1.addItem("count");		// default 
		units1.addItem("V");
		units1.addItem("mV");
		units1.addItem("uV");
		units1.addItem("A");
		units1.addItem("mA");
		units1.addItem("uA");
		units1.addItem("Hz");
		units1.addItem("°C");
		units1.addItem("°F");
		units1.addItem("°K");
		units1.addItem("°R");
		units1.setSelectedIndex(0);
		format0.addItem("xxxx.");
		format0.addItem("xxx.x");
		format0.addItem("xx.xx");
		format0.addItem("x.xxx");
		format0.addItem(".xxxx");
		format0.setSelectedIndex(0);
		format1.addItem("xxxx.");
		format1.addItem("xxx.x");
		format1.addItem("xx.xx");
		format1.addItem("x.xxx");
		format1.addItem(".xxxx");
		format1.setSelectedIndex(0);
		avg0.addItem("1");
		avg0.addItem("2");
		avg0.addItem("5");
		avg0.addItem("10");
		avg0.addItem("20");
		avg0.addItem("50");
		avg0.addItem("100");
		avg0.addItem("200");
		avg0.setSelectedIndex(0);
		avg1.addItem("1");
		avg1.addItem("2");
		avg1.addItem("5");
		avg1.addItem("10");
		avg1.addItem("20");
		avg1.addItem("50");
		avg1.addItem("100");
		avg1.addItem("200");
		avg1.setSelectedIndex(0);
		scale0.setText("1");
		scale1.setText("1");
		zero0.setText("0");
		zero1.setText("0");
		// add default gain settings
		if(type==u.AD_ADS7870){
			gain0.addItem("1");
			gain0.addItem("2");
			gain0.addItem("4");
			gain0.addItem("5");
			gain0.addItem("8");
			gain0.addItem("10");
			gain0.addItem("16");
			gain0.addItem("20");
			gain1.addItem("1");
			gain1.addItem("2");
			gain1.addItem("4");
			gain1.addItem("5");
			gain1.addItem("8");
			gain1.addItem("10");
			gain1.addItem("16");
			gain1.addItem("20");
			}
			
	}

	public void setcaption0(String caption){
		caption0.setText(caption);
		}
		
	public void setcaption1(String caption){
		caption1.setText(caption);
		}
		
	public String getcaption0(){
		return caption0.getText();
		}
		
	public String getcaption1(){
		return caption1.getText();
		}

	/**
	 * Rebuilds both tasks from the widgets. In SE both channels can run; in D+ or D- only channel
	 * 0 gets a task, and cvtmode tells the converter to read the pair. Gains are read only in the
	 * ADS7870 branches, because LTC1296 rows have no gain boxes.
	 */
	public void settasks(){
			//	clean up first
			callback.taskmgr.purgetask(name[0]);
			callback.taskmgr.purgetask(name[1]);
			// set data settings from current configuration
			cvtmode=mode.getSelectedIndex();												
			average[0]=u.Str_float(avg0.getSelectedItem().toString());
			average[1]=u.Str_float(avg1.getSelectedItem().toString());
			scale[0]=u.Str_float(scale0.getText());
			scale[1]=u.Str_float(scale1.getText());
			offset[0]=u.Str_float(zero0.getText());
			offset[1]=u.Str_float(zero1.getText());
		if(enabled0.isSelected()){
			if(type==u.AD_LTC1296)
				callback.taskmgr.addtask(new task_cvt_LTC1296(0));
			else{
				cvtgain[0]=gain0.getSelectedIndex();
				cvtgain[1]=gain1.getSelectedIndex();
				callback.taskmgr.addtask(new task_cvt_ADS7870(0));
				}
			}
		if(enabled1.isSelected()&mode.getSelectedIndex()==0){
			if(type==u.AD_LTC1296)
				callback.taskmgr.addtask(new task_cvt_LTC1296(1));
			else {
				cvtgain[0]=gain0.getSelectedIndex();
				cvtgain[1]=gain1.getSelectedIndex();
				callback.taskmgr.addtask(new task_cvt_ADS7870(1));
				}
			}
		}
		
		/**
		 * Scales and offsets each raw sample before averaging, so the average smooths the
		 * converted value; e.g. raw 1000, scale 0.2 and offset 5 give 205, and with average 2 from
		 * avg 0 the first value published is 102.5.
		 */
		public class task_cvt_LTC1296 implements task{
			int index;
			int[] status=new int[2];
			int baseport;
			float lastvalue=-1;
			float avg=0;
			float value;
			
			public task_cvt_LTC1296(int index){
				this.index=index;
				baseport=callback.modmgr.baseport[owner.mindex];
				}
			
			public void exec(long runtime){
				// The converter channel is alias+index, so the second channel of a pair reads the
				// next hardware input.
				status=callback.modmgr.lpt.cvtLTC1296(baseport,cvtmode,alias+index,5);
				value=status[1];
				value=(value*scale[index])+offset[index];
				avg=((avg*(average[index]-1))+value)/average[index];
				if(avg!=lastvalue){
					// The value goes to slot cindex+index, the module channel number, not the
					// hardware alias.
					owner.analog[cindex+index]=avg;
					lastvalue=avg;
					}
				}
			
			public String getname(){
				return name[index];
				}
			
			public int getpriority(){
				return 0;
				}
				
			public float getvalue(){
				return avg;
				}
			}

		public class task_cvt_ADS7870 implements task{
			int[] status=new int[2];
			int baseport;
			float lastvalue=-1;
			float avg=0;
			float value;
			int index;
			
			public task_cvt_ADS7870(int index){
				this.index=index;
				baseport=callback.modmgr.baseport[owner.mindex];
				}	

			public void exec(long runtime){
				// Same flow as the LTC1296 task, with the channel's gain index passed first.
				status=callback.modmgr.lpt.cvtADS7870(baseport,cvtgain[index],cvtmode,alias+index);
				value=status[1];
				value=(value*scale[index])+offset[index];
				avg=((avg*(average[index]-1))+value)/average[index];
				if(avg!=lastvalue){
					owner.analog[cindex+index]=avg;
					lastvalue=avg;
					}
				}
			
			public String getname(){
				return name[index];
				}
			
			public int getpriority(){
				return 0;
				}
				
			public float getvalue(){
				return avg;
				}
			}

		/**
		 * Changes only the height and asks the owner to lay out the tab again; the second row's
		 * fields stay in place and fall outside a 17 px panel.
		 */
		public void setlarge(boolean nstate){
			if(nstate)setSize(450,34);
			else setSize(450,17);
			owner.arrange();
			}
			
	/**
	 * Mode is stored once, under the first channel's key. Gain keys are written only for ADS7870
	 * rows, and readconfig reads them under the same condition.
	 */
	public void saveconfig(filebox box){
		box.write("analog"+cindex+".mode",mode.getSelectedItem().toString());
		box.write("analog"+cindex+".enabled",u.bool_Str(enabled0.isSelected()));
		box.write("analog"+cindex+".caption",caption0.getText().toString());
		box.write("analog"+cindex+".units",units0.getSelectedItem().toString());
		box.write("analog"+cindex+".format",format0.getSelectedItem().toString());
		box.write("analog"+cindex+".average",avg0.getSelectedItem().toString());
		box.write("analog"+cindex+".scale",scale0.getText().toString());
		box.write("analog"+cindex+".offset",zero0.getText().toString());

		box.write("analog"+(cindex+1)+".enabled",u.bool_Str(enabled1.isSelected()));
		box.write("analog"+(cindex+1)+".caption",caption1.getText().toString());
		box.write("analog"+(cindex+1)+".units",units1.getSelectedItem().toString());
		box.write("analog"+(cindex+1)+".format",format1.getSelectedItem().toString());
		box.write("analog"+(cindex+1)+".average",avg1.getSelectedItem().toString());
		box.write("analog"+(cindex+1)+".scale",scale1.getText().toString());
		box.write("analog"+(cindex+1)+".offset",zero1.getText().toString());
		if (type==u.AD_ADS7870){
			box.write("analog"+cindex+".gain",gain0.getSelectedItem().toString());
			box.write("analog"+(cindex+1)+".gain",gain1.getSelectedItem().toString());
			}
	}

	/**
	 * Runs with cpenabled false, so the mode listener does not resize the row and settasks does
	 * not run; the height is set from the restored mode below. If the stored unit text is not what
	 * the combo reports after setSelectedItem, it is appended and selected.
	 */
	public void readconfig(filebox box){
		mode.setSelectedItem(box.read("analog"+cindex+".mode"));
		enabled0.setSelected(u.Str_bool(box.read("analog"+cindex+".enabled")));
		caption0.setText(box.read("analog"+cindex+".caption"));
		String s=box.read("analog"+cindex+".units");
		units0.setSelectedItem(s);
		if(!units0.getSelectedItem().toString().equals(s)){
			units0.addItem(s);
			units0.setSelectedItem(s);				
			}
		format0.setSelectedItem(box.read("analog"+cindex+".format"));
		avg0.setSelectedItem(box.read("analog"+cindex+".average"));
		scale0.setText(box.read("analog"+cindex+".scale"));
		zero0.setText(box.read("analog"+cindex+".offset"));
		 
		enabled1.setSelected(u.Str_bool(box.read("analog"+(cindex+1)+".enabled")));
		caption1.setText(box.read("analog"+(cindex+1)+".caption"));
		s=box.read("analog"+(cindex+1)+".units");
		units1.setSelectedItem(s);
		if(!units1.getSelectedItem().toString().equals(s)){
			units1.addItem(s);
			units1.setSelectedItem(s);				
			}
		format1.setSelectedItem(box.read("analog"+(cindex+1)+".format"));
		avg1.setSelectedItem(box.read("analog"+(cindex+1)+".average"));
		scale1.setText(box.read("analog"+(cindex+1)+".scale"));
		zero1.setText(box.read("analog"+(cindex+1)+".offset"));
		if(mode.getSelectedIndex()!=0)setlarge(false);
		else setlarge(true);
		if(type==u.AD_ADS7870){
			gain0.setSelectedItem(box.read("analog"+cindex+".gain"));
			gain1.setSelectedItem(box.read("analog"+(cindex+1)+".gain"));
			}
	}

		/**
		 * A mode change first resizes the row and checks or unchecks the second channel, which
		 * runs the enabled1 branch with its own settasks, and then calls settasks again. Gain and
		 * avg changes only update the arrays the live tasks read. Units and format changes leave
		 * tasks alone, since neither affects the published values.
		 */
		class Item implements ItemListener{
			public void itemStateChanged(ItemEvent e) {
			Object source=e.getSource();
				if(cpenabled){
					if(source==mode&e.getStateChange()==ItemEvent.SELECTED){
						if(mode.getSelectedIndex()!=0){
							setlarge(false);
							enabled1.setSelected(false);
							}
						else{
							setlarge(true);
							enabled1.setSelected(true);
							}
						settasks();
						owner.meterdirty=true;
						owner.plots.updatetraces();
						}
					else if(source==gain0&e.getStateChange()==ItemEvent.SELECTED){
						cvtgain[0]=gain0.getSelectedIndex();
						}
					else if(source==gain1&e.getStateChange()==ItemEvent.SELECTED){
						cvtgain[1]=gain1.getSelectedIndex();
						}
					else if(source==units0&e.getStateChange()==ItemEvent.SELECTED){
						owner.meterdirty=true;
						}
					else if(source==units1&e.getStateChange()==ItemEvent.SELECTED){
						owner.meterdirty=true;
						}
					else if(source==format0&e.getStateChange()==ItemEvent.SELECTED){
						owner.logs.updatetraces();
						owner.meterdirty=true;
						}
					else if(source==format1&e.getStateChange()==ItemEvent.SELECTED){
						owner.logs.updatetraces();
						owner.meterdirty=true;
						}
					else if(source==avg0&e.getStateChange()==ItemEvent.SELECTED){
						average[0]=u.Str_float(avg0.getSelectedItem().toString());
						}
					else if(source==avg1&e.getStateChange()==ItemEvent.SELECTED){
						average[1]=u.Str_float(avg1.getSelectedItem().toString());
						}
					else if(source==enabled0){
						owner.meterdirty=true;
						owner.plots.updatetraces();
						owner.logs.updatetraces();
						owner.manager.updatesources();
						settasks();
						}
					else if(source==enabled1){
						owner.meterdirty=true;
						owner.plots.updatetraces();
						owner.logs.updatetraces();
						owner.manager.updatesources();
						settasks();
						}
					}
			}
		}

		/**
		 * Enter in a units editor appends the typed text to the list, even when it is already
		 * listed. Enter in scale or offset fields updates the live arrays, and invalid text resets
		 * to 1 or 0. Enter with a non-empty caption refreshes the source list.
		 */
		class Keys implements KeyListener{
			public void keyPressed(KeyEvent e){
				}
				
			public void keyReleased(KeyEvent e){
				}
		
			public void keyTyped(KeyEvent e){
				Object source=e.getSource();
				if(cpenabled){
					if(source==units0.getEditor().getEditorComponent()){	
						if(e.getKeyChar()=='\n'){
							units0.addItem(units0.getSelectedItem());
							owner.meterdirty=true;
							}
						}
					else if(source==units1.getEditor().getEditorComponent()){	
						if(e.getKeyChar()=='\n'){
							units1.addItem(units1.getSelectedItem());
							owner.meterdirty=true;
							}
						}
					// extract scale and offset settings
					else if(source==scale0){		
						if(e.getKeyChar()=='\n'){		// if enter pressed read scale entry
							if(u.isnumber(scale0.getText())){
								scale[0]=u.Str_float(scale0.getText());
								}
							else {
								scale0.setText("1");
								scale[0]=1;
								}
							}
						}
						else if(source==scale1){		
							if(e.getKeyChar()=='\n'){		// if enter pressed read scale entry
								if(u.isnumber(scale1.getText())){
									scale[1]=u.Str_float(scale1.getText());
									}
								else {
									scale1.setText("1");
									scale[1]=1;
									}
								}
							}
					else if(source==zero0){
						if(e.getKeyChar()=='\n'){
							if(u.isnumber(zero0.getText())){
								offset[0]=u.Str_float(zero0.getText());
								}
							else {
								zero0.setText("0");
								offset[0]=0;
								}
							}
						}
					else if(source==zero1){
						if(e.getKeyChar()=='\n'){
							if(u.isnumber(zero1.getText())){
								offset[1]=u.Str_float(zero1.getText());
								}
							else {
								zero1.setText("0");
								offset[1]=0;
								}
							}
						}
					else if(source==caption0){
						if(e.getKeyChar()=='\n'&!caption0.getText().equals("")){
							owner.manager.updatesources();
							owner.meterdirty=true;
							}
						}
					else if(source==caption1){
						if(e.getKeyChar()=='\n'&!caption1.getText().equals("")){
							owner.manager.updatesources();
							owner.meterdirty=true;
							}
						}
					}
			}
		}
	}
	

	/**
	 * Headings On, Mode and Caption over the first three fields of digitalcontrol at x 0, 20 and
	 * 95.
	 */
	public class digitalheader0 extends JPanel{
		JLabel l0=new JLabel();
		JLabel l1=new JLabel();
		JLabel l2=new JLabel();
		Color bg0=new Color(0,51,0);
		Color fg0=Color.white;
		Color border=Color.lightGray;
		Border line=BorderFactory.createLineBorder(border);

		public digitalheader0(){
			super();
			try{
				jbInit();
			}
			catch(Exception e){
				e.printStackTrace();
				}
			}

		private void jbInit() throws Exception{
			setSize(195,17);
			setLayout(null);
			l0.setBorder(line);
			l0.setOpaque(true);
			l0.setBackground(bg0);
			l0.setForeground(fg0);
			l0.setHorizontalAlignment(SwingConstants.CENTER);
			l0.setText("On");
			l0.setBounds(new Rectangle(0, 0, 20, 16));
			
			l1.setBorder(line);
			l1.setOpaque(true);
			l1.setBackground(bg0);
			l1.setForeground(fg0);
			l1.setHorizontalAlignment(SwingConstants.CENTER);
			l1.setText("Mode");
			l1.setBounds(new Rectangle(20, 0, 75, 16));

			l2.setBorder(line);
			l2.setOpaque(true);
			l2.setBackground(bg0);
			l2.setForeground(fg0);
			l2.setHorizontalAlignment(SwingConstants.CENTER);
			l2.setText("Caption");
			l2.setBounds(new Rectangle(95, 0, 100, 16));

			add(l0);
			add(l1);
			add(l2);
		}
		}
	/**
	 * One digital line, set as input or output. An output can be driven by two rules, each
	 * comparing a source's value with a number: Set Low If clears the line and Set High If sets
	 * it. Rules need the source list, so a task is created only after setsources has run once.
	 */
	public static class digitalcontrol extends JPanel{
			final module owner;
						int cindex;
						int alias;
						int type;
						boolean cpenabled=false;
						String name;
						Color bg0=new Color(0,51,0);
						Color fg0=Color.white;
						Color border=Color.lightGray;
						Color bg1=new Color(153,204,153);
						Color fg1=Color.black;
						Border line=BorderFactory.createLineBorder(border);
						JCheckBox enabled=new JCheckBox();
						JComboBox mode=new JComboBox();							// input or output
						JTextField caption=new JTextField();
						JCheckBox setlo=new JCheckBox();
						JCheckBox sethi=new JCheckBox();
						JComboBox sethisource=new JComboBox();
						JComboBox setlosource=new JComboBox();
						JComboBox sethioperator=new JComboBox();
						JComboBox setlooperator=new JComboBox();
						JTextField sethivalue=new JTextField();
						JTextField setlovalue=new JTextField();
						JLabel dio4=new JLabel();
						JLabel dio5=new JLabel();
						JLabel dio6=new JLabel();
						JLabel dio7=new JLabel();

						// task properties
						Item itemlistener=new Item();
						Keys keylistener=new Keys();
						/**
						 * Source labels read from the box. They are used only when setsources
						 * finds its lists empty, to restore the earlier selections.
						 */
						String oplo0target;
						String ophi0target;
						/**
						 * Source ids, which are task names such as module1_analog0; the output
						 * task passes them to taskmgr.getvalue.
						 */
						String losource;
						String hisource;
						int looperator;
						int hioperator;
						float lovalue;
						float hivalue;
						/**
						 * False until the first setsources, so settask purges but adds no task;
						 * this is why settasks at start-up only purges digital rows.
						 */
						boolean sourcesset=false;
						boolean taskupdate=false;

	/**
	 * The row is one line tall until Output is chosen; the task name is e.g. module1_digital0.
	 */
	public digitalcontrol(module owner,int cindex,int alias,int type){
		super();
		this.owner=owner;
		this.cindex=cindex;
		this.alias=alias;
		this.type=type;
		setLayout(null);
		setSize(370,17);

		name="module"+(owner.mindex+1)+"_digital"+cindex;

		enabled.setHorizontalAlignment(SwingConstants.CENTER);
		enabled.setToolTipText("Enable/Disable Data Colection");
		enabled.setBounds(new Rectangle(0, 0, 20, 16));
		enabled.addItemListener(itemlistener);

		mode.setToolTipText("Select Data Direction");
		mode.setBounds(new Rectangle(20, 0, 75, 16));
		mode.addItemListener(itemlistener);
					
		caption.setHorizontalAlignment(SwingConstants.LEFT);
		caption.setToolTipText("Enter New Name");
		caption.setBounds(new Rectangle(95, 0, 100, 16));
		caption.addKeyListener(keylistener);

		setlo.setText("Set Low If");
		setlo.addItemListener(itemlistener);
		setlo.setToolTipText("Enable/Disable Function");
		setlo.setBounds(new Rectangle(4, 34, 96, 16));

		sethi.setText("Set High If");
		sethi.addItemListener(itemlistener);
		sethi.setToolTipText("Enable/Disable Function");
		sethi.setBounds(new Rectangle(4, 51, 96, 16));

		sethisource.addItemListener(itemlistener);
		sethisource.setToolTipText("Select Input Source");
		sethisource.setBounds(new Rectangle(100, 51, 150, 16));

		setlosource.addItemListener(itemlistener);
		setlosource.setToolTipText("Select Input Source");
		setlosource.setBounds(new Rectangle(100, 34, 150, 16));
		
		sethioperator.addItemListener(itemlistener);
		sethioperator.setToolTipText("Select Operator");
		sethioperator.setBounds(new Rectangle(250, 51, 50, 16));

		setlooperator.addItemListener(itemlistener);
		setlooperator.setToolTipText("Select Operator");
		setlooperator.setBounds(new Rectangle(250, 34, 50, 16));
		
		sethivalue.addKeyListener(keylistener);
		sethivalue.setText("0");
		sethivalue.setHorizontalAlignment(SwingConstants.LEFT);
		sethivalue.setToolTipText("Enter Value");
		sethivalue.setBounds(new Rectangle(300, 51, 75, 16));

		setlovalue.addKeyListener(keylistener);
		setlovalue.setText("0");
		setlovalue.setHorizontalAlignment(SwingConstants.LEFT);
		setlovalue.setToolTipText("Enter Value");
		setlovalue.setBounds(new Rectangle(300, 34, 75, 16));

		dio4.setBackground(bg1);
		dio4.setForeground(fg1);
		dio4.setBorder(line);
		dio4.setOpaque(true);
		dio4.setHorizontalAlignment(SwingConstants.CENTER);
		dio4.setText("Action");
		dio4.setBounds(new Rectangle(0, 17, 100, 16));

		dio5.setBackground(bg1);
		dio5.setForeground(fg1);
		dio5.setBorder(line);
		dio5.setOpaque(true);
		dio5.setHorizontalAlignment(SwingConstants.CENTER);
		dio5.setText("Source");
		dio5.setBounds(new Rectangle(100, 17, 150, 16));

		dio6.setBackground(bg1);
		dio6.setForeground(fg1);
		dio6.setBorder(line);
		dio6.setOpaque(true);
		dio6.setHorizontalAlignment(SwingConstants.CENTER);
		dio6.setText("Op");
		dio6.setBounds(new Rectangle(250, 17, 50, 16));

		dio7.setBackground(bg1);
		dio7.setForeground(fg1);
		dio7.setBorder(line);
		dio7.setOpaque(true);
		dio7.setHorizontalAlignment(SwingConstants.CENTER);
		dio7.setText("Value");
		dio7.setBounds(new Rectangle(300, 17, 75, 16));

		add(enabled);
		add(mode);
		add(caption);
		add(dio4);
		add(sethi);
		add(setlo);
		add(dio5);
		add(sethisource);
		add(setlosource);
		add(dio6);
		add(sethioperator);
		add(setlooperator);
		add(dio7);
		add(sethivalue);
		add(setlovalue);
		initdefault();
		}
	
	/**
	 * Operator order fixes the test method index: 0 '=', 1 '>', 2 '<', 3 '>=', 4 '<='. The rule
	 * fields start hidden because the mode starts as Input.
	 */
	private void initdefault(){
		caption.setText("Digital "+cindex);
		mode.addItem("Input");
		mode.addItem("Output");
		mode.setSelectedIndex(0);
		enabled.setSelected(true);
		sethi.setSelected(false);
		setlo.setSelected(false);
		setlooperator.addItem("=");
		setlooperator.addItem(">");
		setlooperator.addItem("<");
		setlooperator.addItem(">=");
		setlooperator.addItem("<=");
		setlooperator.setSelectedIndex(0);
		sethioperator.addItem("=");
		sethioperator.addItem(">");
		sethioperator.addItem("<");
		sethioperator.addItem(">=");
		sethioperator.addItem("<=");
		sethioperator.setSelectedIndex(0);
		showoutput(false);
	}

	private void showoutput(boolean nstate){
		dio4.setVisible(nstate);
		dio5.setVisible(nstate);
		dio6.setVisible(nstate);
		dio7.setVisible(nstate);
		sethi.setVisible(nstate);
		setlo.setVisible(nstate);
		sethisource.setVisible(nstate);
		setlosource.setVisible(nstate);
		sethioperator.setVisible(nstate);
		setlooperator.setVisible(nstate);
		sethivalue.setVisible(nstate);
		setlovalue.setVisible(nstate);
		}
		
	/**
	 * 68 px shows the rule header at y 17 and the two rule rows at y 34 and 51; 17 px clips them
	 * away.
	 */
	private void setlarge(boolean nstate){
		if(nstate)setSize(370,68);
		else setSize(370,17);
		owner.arrange();
		}

	public void setsources(){
		// refill the source lists and restore the previous selections
		int ltargetindex=-1;
		int htargetindex=-1;
		String ltarget;
		String htarget;

		// Listeners and settask stay off during the rebuild, because removeAllItems and addItem
		// fire item events.
		taskupdate=false;
		cpenabled=false;			// disables listeners during update
		// purge this channel's task when it is an enabled output
		if(mode.getSelectedIndex()==1&enabled.isSelected())
			callback.taskmgr.purgetask("module"+(owner.mindex+1)+"_digital"+cindex);

		// Remembers the current labels, or the stored labels on the first fill, then rebuilds both
		// lists and selects by label. A checked rule whose label is gone is passed to u.ssmdialog
		// and unchecked. If two sources share a label the later one wins, since the loop keeps
		// overwriting the index and the id.
		if(owner.manager.sourcelist.size()!=0){
			sethi.setEnabled(true);
			setlo.setEnabled(true);
			if(setlosource.getItemCount()==0){
				ltarget=oplo0target;
				htarget=ophi0target;
				}
			else{
				ltarget=(String)setlosource.getSelectedItem();
				htarget=(String)sethisource.getSelectedItem();
				}
			if(setlosource.getItemCount()!=0){
				setlosource.removeAllItems();
				sethisource.removeAllItems();
				}
			for(int i=0;i<owner.manager.sourcelist.size();i++){
				String[] stemp=(String[])owner.manager.sourcelist.elementAt(i);
				setlosource.addItem(stemp[1]);
				sethisource.addItem(stemp[1]);
				if(stemp[1].equals(ltarget)){
					ltargetindex=i;
					losource=stemp[0];
					}
				if(stemp[1].equals(htarget)){
					htargetindex=i;
					hisource=stemp[0];
					}
				}
			if(ltargetindex!=-1)
				setlosource.setSelectedIndex(ltargetindex);
			else if(setlo.isSelected()){
				u.ssmdialog(callback,owner.caption,caption.getText(),false);
				setlo.setSelected(false);
				}
			if(htargetindex!=-1)sethisource.setSelectedIndex(htargetindex);
			else if(sethi.isSelected()){
				u.ssmdialog(callback,owner.caption,caption.getText(),true);
				sethi.setSelected(false);
				}
			}
		// default for no entries available
		else{
			// With an empty source list, any checked rule goes to u.ssmdialog and is unchecked,
			// and both rule boxes stay disabled until sources return.
			setlosource.removeAllItems();
			sethisource.removeAllItems();
			if(setlo.isSelected()){
				u.ssmdialog(callback,owner.caption,caption.getText(),false);
				setlo.setSelected(false);
				}
			if(sethi.isSelected()){
				u.ssmdialog(callback,owner.caption,caption.getText(),true);
				sethi.setSelected(false);
				}
			sethi.setEnabled(false);
			setlo.setEnabled(false);
			}
		// The flags and cpenabled come back on before settask, so the task is built from the
		// restored selections.
		sourcesset=true;
		taskupdate=true;
		cpenabled=true;
		settask();
	}

	/**
	 * Queues the ADS7870 direction setting for this line; LPT lines need no such step.
	 */
	public void setDIOMode(){
		if(type==u.DIO_ADS7870)
			callback.taskmgr.addtaskasync(new task_setDIOModeADS7870());
	}
		
	/**
	 * Purges by name, then builds a task only when the row is enabled and setsources has run. With
	 * no selection the index is -1, elementAt throws, and the catch keeps the previous losource or
	 * hisource. ADS7870 lines queue a direction update before their polling task.
	 */
	public void settask(){
			callback.taskmgr.purgetask(name);
			if(enabled.isSelected()&sourcesset&taskupdate){
				looperator=setlooperator.getSelectedIndex();
				hioperator=sethioperator.getSelectedIndex();
				lovalue=u.Str_float(setlovalue.getText());			// convert value to float
				hivalue=u.Str_float(sethivalue.getText());
				try{
					String[] stemp=(String[])owner.manager.sourcelist.elementAt(setlosource.getSelectedIndex());
					losource=stemp[0];
					}
				catch(Exception e){ }
				try{
					String[] stemp=(String[])owner.manager.sourcelist.elementAt(sethisource.getSelectedIndex());
					hisource=stemp[0];
					}
				catch(Exception e){ }
				if(type==u.DIO_LPT)
					callback.taskmgr.addtask(new task_DIO_LPT());
				else{
					callback.taskmgr.addtaskasync(new task_setDIOModeADS7870());
					callback.taskmgr.addtask(new task_DIO_ADS7870());
					}
				}
		}


	/**
	 * Runs once as an async task; mode is read when it executes, not when it is queued.
	 */
	public class task_setDIOModeADS7870 implements taskasync{
		int[] status;
		int baseport;

		public task_setDIOModeADS7870(){
			baseport=callback.modmgr.baseport[owner.mindex];
			}	

		public void exec(){
			status=callback.modmgr.lpt.setDIOModeADS7870(baseport,mode.getSelectedIndex(),cindex);
			}
		}

	/**
	 * Uses bit alias of the control port at baseport+2. getLPT flips the bits of 0x0B on every
	 * read, and set and clear flip the same bits again before writing, so they work in the
	 * unflipped view and write back the other low bits as they were read.
	 */
	public class task_DIO_LPT implements task{
		module mcallback;
		float hisourcevalue;
		float losourcevalue;
		int portbase;
		int lastvalue;
		byte DIOValue;
		int[] status;
		int bitmask;
		int bitmasknot;

		public task_DIO_LPT(){
			mcallback=owner;																		// Use the parents callback
			portbase=callback.modmgr.baseport[owner.mindex];							
			// E.g. alias 2 gives bitmask 4 (0100) and bitmasknot 11 (1011); alias must be 0-3 for
			// the mask to stay within the four bits that are written.
			bitmask=1<<alias;
			bitmasknot=(bitmask^0x0F)&0x0F;
			}

		/**
		 * Input: calls set, then reads the bit, and publishes only changes; lastvalue starts at 0,
		 * the array's initial value. Output: first drives the line from owner.digital, then
		 * applies the low rule and then the high rule, so when both match in one exec the line
		 * ends high and digital is 1.
		 */
		public void exec(long runtime){
			if(mode.getSelectedIndex()==0){														// If it is an input
				set();
				get();
				if(DIOValue!=lastvalue){
					mcallback.digital[cindex]=DIOValue;
					lastvalue=DIOValue;
					}
				}																									// if it is an output
			else{
				if(mcallback.digital[cindex]==0)
					clear();
				else set();
				if(setlo.isSelected()){
					losourcevalue=callback.taskmgr.getvalue(losource);
					if(test(looperator,losourcevalue,lovalue)){
						clear();
						mcallback.digital[cindex]=0;
						}
					}
				if(sethi.isSelected()){
					hisourcevalue=callback.taskmgr.getvalue(hisource);
					if(test(hioperator,hisourcevalue,hivalue)){
						set();
						mcallback.digital[cindex]=1;
						}
					}
				}
			}

		private int getLPT(){
			status=callback.modmgr.lpt.inport(portbase+2);
			// status[2] holds the port value. Only the low four bits are kept after the flip; e.g.
			// a port value of 0x0B reads as 0.
			return (status[2]^0X0B)&0x0F;
			}

		/**
		 * E.g. a port value of 0x0F reads as 4. Clearing bit 2 gives 0, which is flipped to 0x0B
		 * for the write, and 0x0B reads back as 0.
		 */
		private void clear(){
			int pvt=getLPT();
			pvt=(pvt&bitmasknot)^0x0B;
			pvt&=0x0F;
			status=callback.modmgr.lpt.outport(portbase+2,pvt);
			}

		/**
		 * E.g. a port value of 0x0B reads as 0. Setting bit 2 gives 4, which is flipped to 0x0F
		 * for the write, and 0x0F reads back as 4.
		 */
		private void set(){
			int pvt=getLPT();
			pvt|=bitmask;
			pvt=pvt^0x0B;
			pvt&=0x0F;
			status=callback.modmgr.lpt.outport(portbase+2,pvt);
			}

		private void get(){
			if((getLPT()&bitmask)==0)DIOValue=0;
			else DIOValue=1;
			}

		/**
		 * method is the operator index, and any other value returns false. The floats are widened
		 * to double, so '=' needs an exact match; an averaged 24.999998 does not equal 25.
		 */
		private boolean test(int method,double value0,double value1){
			boolean result=false;

			switch(method){
				case 0:
					if(value0==value1)result=true;
					break;
				case 1:
					if(value0>value1)result=true;
					break;
				case 2:
					if(value0<value1)result=true;
					break;
				case 3:
					if(value0>=value1)result=true;
					break;
				case 4:
					if(value0<=value1)result=true;
				}
			return result;
			}

		public String getname(){
			return name;
			}

		public float getvalue(){
			return DIOValue;
			}

		public int getpriority(){
			return 2;
			}
		}

	/**
	 * Same rule logic as the LPT task, but the driver calls address the line by cindex, and input
	 * mode reads without first setting the line.
	 */
	public class task_DIO_ADS7870 implements task{
		module mcallback;
		float hisourcevalue;
		float losourcevalue;
		int portbase;
		int lastvalue;
		byte DIOValue;
		int[] status;

		public task_DIO_ADS7870(){
			mcallback=owner;																		// Use the parents callback
			portbase=callback.modmgr.baseport[owner.mindex];							
			}

		public void exec(long runtime){
			if(mode.getSelectedIndex()==0){														// If it is an input
				get();
				if(DIOValue!=lastvalue){
					mcallback.digital[cindex]=DIOValue;
					lastvalue=DIOValue;
					}
				}																									// if it is an output
			else{
				if(mcallback.digital[cindex]==0)
					clear();
				else set();
				if(setlo.isSelected()){
					losourcevalue=callback.taskmgr.getvalue(losource);
					if(test(looperator,losourcevalue,lovalue)){
						clear();
						mcallback.digital[cindex]=0;
						}
					}
				if(sethi.isSelected()){
					hisourcevalue=callback.taskmgr.getvalue(hisource);
					if(test(hioperator,hisourcevalue,hivalue)){
						set();
						mcallback.digital[cindex]=1;
						}
					}
				}
			}

		private void clear(){
			status=callback.modmgr.lpt.setDIOADS7870(portbase,0,cindex);
			}
			
		private void set(){
			status=callback.modmgr.lpt.setDIOADS7870(portbase,1,cindex);
			}
			
		private void get(){
			status=callback.modmgr.lpt.getDIOADS7870(portbase,cindex);
			// status[1] carries the line value, narrowed to a byte.
			DIOValue=(byte)status[1];
			}

		private boolean test(int method,double value0,double value1){
			boolean result=false;

			switch(method){
				case 0:
					if(value0==value1)result=true;
					break;
				case 1:
					if(value0>value1)result=true;
					break;
				case 2:
					if(value0<value1)result=true;
					break;
				case 3:
					if(value0>=value1)result=true;
					break;
				case 4:
					if(value0<=value1)result=true;
				}
			return result;
			}

		public String getname(){
			return name;
			}

		public float getvalue(){
			return DIOValue;
			}

		public int getpriority(){
			return 2;
			}
		}

	/**
	 * Sources are saved by label, not by id. With no selection, getSelectedItem returns null,
	 * toString throws, and null is written instead.
	 */
	public void saveconfig(filebox box){
		box.write("digital"+cindex+".enabled",u.bool_Str(enabled.isSelected()));
		box.write("digital"+cindex+".caption",caption.getText().toString());
		box.write("digital"+cindex+".mode",mode.getSelectedItem().toString()+"");
		box.write("digital"+cindex+".set low enabled",u.bool_Str(setlo.isSelected()));
		try{
			box.write("digital"+cindex+".set low source",setlosource.getSelectedItem().toString());
			}
		catch(Exception e){
			box.write("digital"+cindex+".set low source",null);
			}
		box.write("digital"+cindex+".set low operation",setlooperator.getSelectedItem().toString());
		box.write("digital"+cindex+".set low value",setlovalue.getText());
		box.write("digital"+cindex+".set high enabled",u.bool_Str(sethi.isSelected()));
		try{
			box.write("digital"+cindex+".set high source",sethisource.getSelectedItem().toString());
			}
		catch(Exception e){
			box.write("digital"+cindex+".set high source",null);
			}
		box.write("digital"+cindex+".set high operation",sethioperator.getSelectedItem().toString()+"");
		box.write("digital"+cindex+".set high value",sethivalue.getText());
	}

	/**
	 * Stored source labels only go into oplo0target and ophi0target, because the lists stay empty
	 * until setsources matches them. The layout follows the restored mode here, since the listener
	 * is off.
	 */
	public void readconfig(filebox box){
		enabled.setSelected(u.Str_bool(box.read("digital"+cindex+".enabled")));
		caption.setText(box.read("digital"+cindex+".caption"));
		mode.setSelectedItem(box.read("digital"+cindex+".mode"));
		setlo.setSelected(u.Str_bool(box.read("digital"+cindex+".set low enabled")));
		oplo0target=box.read("digital"+cindex+".set low source");
		setlooperator.setSelectedItem(box.read("digital"+cindex+".set low operation"));
		setlovalue.setText(box.read("digital"+cindex+".set low value"));		
		sethi.setSelected(u.Str_bool(box.read("digital"+cindex+".set high enabled")));
		ophi0target=box.read("digital"+cindex+".set high source");
		sethioperator.setSelectedItem(box.read("digital"+cindex+".set high operation"));
		sethivalue.setText(box.read("digital"+cindex+".set high value"));		
		if(mode.getSelectedIndex()==0){
			setlarge(false);
			showoutput(false);
			}
		else {
			showoutput(true);
			setlarge(true);
			}
	}
		
	/**
	 * With cpenabled set, every item event on this row ends in settask, so a change to mode,
	 * enable, rule boxes, sources or operators rebuilds the task from the widgets. While
	 * setsources runs, cpenabled is false and nothing happens.
	 */
	class Item implements ItemListener{
		public void itemStateChanged(ItemEvent event) {
			Object object=event.getSource();
			if(cpenabled){
				if(object==mode&event.getStateChange()==ItemEvent.SELECTED){
					if(mode.getSelectedIndex()==0){
						showoutput(false);
						setlarge(false);
						}
					else {
						showoutput(true);
						setlarge(true);
						}
					owner.meterdirty=true;
					}
				else if(object==enabled){
					owner.plots.updatetraces();
					owner.logs.updatetraces();
					owner.meterdirty=true;
					}
				settask();
				}
			}
		}

	/**
	 * Enter in a value field updates lovalue or hivalue, which the running task reads on its next
	 * exec; empty text is ignored and the old value kept.
	 */
	class Keys implements KeyListener{
		public void keyPressed(KeyEvent e){
			}
			
		public void keyReleased(KeyEvent e){
			}
	
		public void keyTyped(KeyEvent e){
			Object object=e.getSource();
			if(cpenabled){
				if(object==setlovalue){
					if(e.getKeyChar()=='\n'&!setlovalue.getText().equals(""))
						lovalue=u.Str_float(setlovalue.getText());
					}
				else if(object==sethivalue){
					if(e.getKeyChar()=='\n'&!sethivalue.getText().equals(""))
						hivalue=u.Str_float(sethivalue.getText());
					}
				}
			}
		}
	}

	/**
	 * Heading for the DIO16 input rows. The label bounds are set before setLayout(null), but the
	 * layout is null by the time the labels are added, so the bounds are used.
	 */
	public class digitalheader1 extends JPanel{
		JLabel l0=new JLabel();
		JLabel l1=new JLabel();
		Color bg0=new Color(51,0,0);
		Color fg0=Color.white;
		Color border=Color.lightGray;
		Border line=BorderFactory.createLineBorder(border);

		public digitalheader1(){
			super();
			try{
				jbInit();
			}
			catch(Exception e){
				e.printStackTrace();
				}
			}

		private void jbInit() throws Exception{
			setSize(120,17);
			l0.setBorder(line);
			l0.setOpaque(true);
			l0.setBackground(bg0);
			l0.setForeground(fg0);
			l0.setHorizontalAlignment(SwingConstants.CENTER);
			l0.setText("On");
			l0.setBounds(new Rectangle(0, 0, 20, 16));
			
			setLayout(null);
			l1.setBorder(line);
			l1.setOpaque(true);
			l1.setBackground(bg0);
			l1.setForeground(fg0);
			l1.setHorizontalAlignment(SwingConstants.CENTER);
			l1.setText("Caption");
			l1.setBounds(new Rectangle(20, 0, 100, 16));
			add(l0,null);
			add(l1,null);

		}

	}

		/**
		 * Same two columns as digitalheader1, for the DIO16 output rows, in the colour of
		 * digitalheader0.
		 */
		public class digitalheader2 extends JPanel{
		JLabel l0=new JLabel();
		JLabel l1=new JLabel();
		Color bg0=new Color(0,51,0);
		Color fg0=Color.white;
		Color border=Color.lightGray;
		Border line=BorderFactory.createLineBorder(border);

		public digitalheader2(){
			super();
			try{
				jbInit();
			}
			catch(Exception e){
				e.printStackTrace();
				}
			}

		private void jbInit() throws Exception{
			setSize(120,17);
			l0.setBorder(line);
			l0.setOpaque(true);
			l0.setBackground(bg0);
			l0.setForeground(fg0);
			l0.setHorizontalAlignment(SwingConstants.CENTER);
			l0.setText("On");
			l0.setBounds(new Rectangle(0, 0, 20, 16));
			
			setLayout(null);
			l1.setBorder(line);
			l1.setOpaque(true);
			l1.setBackground(bg0);
			l1.setForeground(fg0);
			l1.setHorizontalAlignment(SwingConstants.CENTER);
			l1.setText("Caption");
			l1.setBounds(new Rectangle(20, 0, 100, 16));
			add(l0,null);
			add(l1,null);

		}

	}
	/**
	 * One DIO16 input line with only an enable box and a caption. The caption has no key listener,
	 * so a new name is saved but triggers no refresh.
	 */
	public static class digitalinputcontrol extends JPanel{
		final module owner;
					int cindex;
					boolean cpenabled=false;
					JCheckBox enabled=new JCheckBox();
					JTextField caption=new JTextField();
					String name;
					Item itemlistener=new Item();

	
		public digitalinputcontrol(module owner,int cindex){
			super();
			this.owner=owner;
			this.cindex=cindex;
			name="module"+(owner.mindex+1)+"_digitalin"+cindex;
			setLayout(null);
			setSize(370,19);
			enabled.setHorizontalAlignment(SwingConstants.CENTER);
			enabled.setToolTipText("Enable/Disable Data Collection");
			enabled.setBounds(new Rectangle(0, 0, 20, 16));
			enabled.addItemListener(itemlistener);
			caption.setHorizontalAlignment(SwingConstants.LEFT);
			caption.setToolTipText("Enter New Name");
			caption.setBounds(new Rectangle(20, 0, 100, 16));
			add(enabled);
			add(caption);
			initdefault();
		}
		
		private void initdefault(){
			caption.setText("DigitalIn "+cindex);
			enabled.setSelected(true);
		}
	
		public void settask(){
			callback.taskmgr.purgetask(name);
			if(enabled.isSelected()){
				callback.taskmgr.addtask(new task_DIO16_IN());
				}
		}

	/**
	 * Writes the line's mux address to baseport+2, then reads baseport+1 and takes bit 7 as the
	 * state. cindex^3 maps 0-7 to 3, 2, 1, 0, 7, 6, 5, 4.
	 */
	public class task_DIO16_IN implements task{
		module mcallback;
		int portbase;
		int[] status;
		int muxaddress;
		int value;
		
		public task_DIO16_IN(){
			mcallback=owner;
			portbase=callback.modmgr.baseport[owner.mindex];
			muxaddress=cindex^3;
			}
			
		public void exec(long runtime){
			callback.modmgr.lpt.outport(portbase+2,muxaddress);
			status=callback.modmgr.lpt.inport(portbase+1);
			// A port value with bit 7 set, e.g. 0x90, gives 1; 0x7F gives 0.
			if((status[2]&0X80)==0)
				mcallback.digitalin[cindex]=0;
			else mcallback.digitalin[cindex]=1;
			}
			
		public String getname(){
			return name;
			}
		
		public float getvalue(){
			// Returns the owner's array entry, so it reports the last value exec stored.
			return mcallback.digitalin[cindex];
			}
			
		public int getpriority(){
			return 2;
			}
		}

	public void saveconfig(filebox box){
		box.write("digitalin"+cindex+".enabled",u.bool_Str(enabled.isSelected()));
		box.write("digitalin"+cindex+".caption",caption.getText().toString());
	}

	public void readconfig(filebox box){
		enabled.setSelected(u.Str_bool(box.read("digitalin"+cindex+".enabled")));
		caption.setText(box.read("digitalin"+cindex+".caption"));
	}
	
		/**
		 * Only the enable box acts: it rebuilds the task and refreshes the plot and log traces.
		 */
		class Item implements ItemListener{
			public void itemStateChanged(ItemEvent event) {
				Object object=event.getSource();
				if(cpenabled){
					if(object==enabled){
						settask();
						owner.plots.updatetraces();
						owner.logs.updatetraces();
						owner.meterdirty=true;
						}
				}
			}
		}
	}
	/**
	 * One DIO16 output line that always shows its two rules. It works like a digitalcontrol in
	 * output mode: the rules are copied into fields the task reads, and a task exists only after
	 * setsources has run.
	 */
	public static class digitaloutputcontrol extends JPanel{
		final module owner;
					int cindex;
					String name;
					boolean cpenabled=false;
					Color bg0=new Color(0,51,0);
					Color fg0=Color.white;
					Color border=Color.lightGray;
					Color bg1=new Color(153,204,153);
					Color fg1=Color.black;
					Border line=BorderFactory.createLineBorder(border);
					JCheckBox enabled=new JCheckBox();
					JTextField caption=new JTextField();
					JCheckBox setlo=new JCheckBox();
					JCheckBox sethi=new JCheckBox();
					JComboBox sethisource=new JComboBox();
					JComboBox setlosource=new JComboBox();
					JComboBox sethioperator=new JComboBox();
					JComboBox setlooperator=new JComboBox();
					JTextField sethivalue=new JTextField();
					JTextField setlovalue=new JTextField();
					JLabel dio4=new JLabel();
					JLabel dio5=new JLabel();
					JLabel dio6=new JLabel();
					JLabel dio7=new JLabel();

							Item itemlistener=new Item();
							Keys keylistener=new Keys();
							String oplo0target;
							String ophi0target;
							String losource;
							String hisource;
							int looperator;
							int hioperator;
							float lovalue;
							float hivalue;
							boolean sourcesset=false;
							boolean taskupdate=false;
			
		public digitaloutputcontrol(module owner,int cindex){
			super();
			this.owner=owner;
			this.cindex=cindex;
			name="module"+(owner.mindex+1)+"_digitalout"+cindex;
			setLayout(null);
			setSize(370,17);

			enabled.setHorizontalAlignment(SwingConstants.CENTER);
			enabled.setToolTipText("Enable/Disable Data Collection");
			enabled.setBounds(new Rectangle(0, 0, 20, 16));
			enabled.addItemListener(itemlistener);

			caption.setHorizontalAlignment(SwingConstants.LEFT);
			caption.setToolTipText("Enter New Name");
			caption.setBounds(new Rectangle(20, 0, 100, 16));
			caption.addKeyListener(keylistener);

			setlo.setText("Set Low If");
			setlo.addItemListener(itemlistener);
			setlo.setToolTipText("Enable/Disable Function");
			setlo.setBounds(new Rectangle(4, 34, 96, 16));

			setlosource.addItemListener(itemlistener);
			setlosource.setToolTipText("Select Input Source");
			setlosource.setBounds(new Rectangle(100, 34, 150, 16));

			setlooperator.addItemListener(itemlistener);
			setlooperator.setToolTipText("Select Operator");
			setlooperator.setBounds(new Rectangle(250, 34, 50, 16));

			setlovalue.addKeyListener(keylistener);
			setlovalue.setText("0");
			setlovalue.setHorizontalAlignment(SwingConstants.LEFT);
			setlovalue.setToolTipText("Enter Value");
			setlovalue.setBounds(new Rectangle(300, 34, 75, 16));

			sethi.setText("Set High If");
			sethi.addItemListener(itemlistener);
			sethi.setToolTipText("Enable/Disable Function");
			sethi.setBounds(new Rectangle(4, 51, 96, 16));

			sethisource.addItemListener(itemlistener);
			sethisource.setToolTipText("Select Input Source");
			sethisource.setBounds(new Rectangle(100, 51, 150, 16));

			sethioperator.addItemListener(itemlistener);
			sethioperator.setToolTipText("Select Operator");
			sethioperator.setBounds(new Rectangle(250, 51, 50, 16));

			sethivalue.addKeyListener(keylistener);
			sethivalue.setText("0");
			sethivalue.setHorizontalAlignment(SwingConstants.LEFT);
			sethivalue.setToolTipText("Enter Value");
			sethivalue.setBounds(new Rectangle(300, 51, 75, 16));

			dio4.setBackground(bg1);
			dio4.setForeground(fg1);
			dio4.setBorder(line);
			dio4.setOpaque(true);
			dio4.setHorizontalAlignment(SwingConstants.CENTER);
			dio4.setText("Action");
			dio4.setBounds(new Rectangle(0, 17, 100, 16));

			dio5.setBackground(bg1);
			dio5.setForeground(fg1);
			dio5.setBorder(line);
			dio5.setOpaque(true);
			dio5.setHorizontalAlignment(SwingConstants.CENTER);
			dio5.setText("Source");
			dio5.setBounds(new Rectangle(100, 17, 150, 16));

			dio6.setBackground(bg1);
			dio6.setForeground(fg1);
			dio6.setBorder(line);
			dio6.setOpaque(true);
			dio6.setHorizontalAlignment(SwingConstants.CENTER);
			dio6.setText("Op");
			dio6.setBounds(new Rectangle(250, 17, 50, 16));

			dio7.setBackground(bg1);
			dio7.setForeground(fg1);
			dio7.setBorder(line);
			dio7.setOpaque(true);
			dio7.setHorizontalAlignment(SwingConstants.CENTER);
			dio7.setText("Value");
			dio7.setBounds(new Rectangle(300, 17, 75, 16));

			add(enabled);
			add(caption);
			add(dio4);
			add(sethi);
			add(setlo);
			add(dio5);
			add(sethisource);
			add(setlosource);
			add(dio6);
			add(sethioperator);
			add(setlooperator);
			add(dio7);
			add(sethivalue);
			add(setlovalue);
			initdefault();
			}

		private void initdefault(){
			caption.setText("DigitalOut "+cindex);
			enabled.setSelected(true);
			sethi.setSelected(false);
			setlo.setSelected(false);
			setlooperator.addItem("=");
			setlooperator.addItem(">");
			setlooperator.addItem("<");
			setlooperator.addItem(">=");
			setlooperator.addItem("<=");
			setlooperator.setSelectedIndex(0);
			sethioperator.addItem("=");
			sethioperator.addItem(">");
			sethioperator.addItem("<");
			sethioperator.addItem(">=");
			sethioperator.addItem("<=");
			sethioperator.setSelectedIndex(0);
			// The row stays 70 px tall, so both rule rows show from the start.
			setSize(370,70);
		}

		/**
		 * Same rebuild as digitalcontrol.setsources, without its separate purge step, since
		 * settask at the end purges by name anyway.
		 */
		public void setsources(){
			// refill the source lists and restore the previous selections
			int ltargetindex=-1;
			int htargetindex=-1;
			String ltarget;
			String htarget;
	
			taskupdate=false;
			cpenabled=false;			// disables listeners during update
			if(owner.manager.sourcelist.size()!=0){
				sethi.setEnabled(true);
				setlo.setEnabled(true);

				if(setlosource.getItemCount()==0){
					ltarget=oplo0target;
					htarget=ophi0target;
					}
				else{
					ltarget=(String)setlosource.getSelectedItem();
					htarget=(String)sethisource.getSelectedItem();
					}
					
				if(setlosource.getItemCount()!=0){
					setlosource.removeAllItems();
					sethisource.removeAllItems();
					}

				for(int i=0;i<owner.manager.sourcelist.size();i++){
					String[] stemp=(String[])owner.manager.sourcelist.elementAt(i);
					setlosource.addItem(stemp[1]);
					sethisource.addItem(stemp[1]);
					if(stemp[1].equals(ltarget)){
						ltargetindex=i;
						losource=stemp[0];
						}
					if(stemp[1].equals(htarget)){
						htargetindex=i;
						hisource=stemp[0];
						}
				}
				if(ltargetindex!=-1)
					setlosource.setSelectedIndex(ltargetindex);
				else if(setlo.isSelected()){
					u.ssmdialog(callback,owner.caption,caption.getText(),false);
					setlo.setSelected(false);
					}
				if(htargetindex!=-1)sethisource.setSelectedIndex(htargetindex);
				else if(sethi.isSelected()){
					u.ssmdialog(callback,owner.caption,caption.getText(),true);
					sethi.setSelected(false);
					}
				}

			else{
				setlosource.removeAllItems();
				sethisource.removeAllItems();
				if(setlo.isSelected()){
					u.ssmdialog(callback,owner.caption,caption.getText(),false);
					setlo.setSelected(false);
					}
				if(sethi.isSelected()){
					u.ssmdialog(callback,owner.caption,caption.getText(),true);
					sethi.setSelected(false);
					}
				sethi.setEnabled(false);
				setlo.setEnabled(false);
				}
			sourcesset=true;
			taskupdate=true;
			cpenabled=true;
			settask();
		}

		/**
		 * Same checks as digitalcontrol.settask; with no selection the catch keeps the previous
		 * source id.
		 */
		public void settask(){
				callback.taskmgr.purgetask(name);
				if(enabled.isSelected()&sourcesset&taskupdate){

					looperator=setlooperator.getSelectedIndex();
					hioperator=sethioperator.getSelectedIndex();
					lovalue=u.Str_float(setlovalue.getText());			// convert value to float
					hivalue=u.Str_float(sethivalue.getText());
					
					try{
						String[] stemp=(String[])owner.manager.sourcelist.elementAt(setlosource.getSelectedIndex());
						losource=stemp[0];
						}
					catch(Exception e){ }
					try{
						String[] stemp=(String[])owner.manager.sourcelist.elementAt(sethisource.getSelectedIndex());
						hisource=stemp[0];
						}
					catch(Exception e){ }
					
					callback.taskmgr.addtask(new task_DIO16_OUT());
				}
			}


		/**
		 * Each exec drives the line from owner.digitalout, then applies the low rule and then the
		 * high rule, so the high rule wins when both match.
		 */
		public class task_DIO16_OUT implements task{
			module mcallback;
			float hisourcevalue;
			float losourcevalue;
			int portbase;
			int[] status;
			int muxaddress;
			
			public task_DIO16_OUT(){
				mcallback=owner;
				portbase=callback.modmgr.baseport[owner.mindex];
				// cindex^3 maps 0-7 to 3, 2, 1, 0, 7, 6, 5, 4.
				muxaddress=cindex^3;
				}

			public void exec(long runtime){
				if(mcallback.digitalout[cindex]==0)
					clear();
				else set();
				if(setlo.isSelected()){
					losourcevalue=callback.taskmgr.getvalue(losource);
					if(test(looperator,losourcevalue,lovalue)){
						clear();
						mcallback.digitalout[cindex]=0;
						}
					}
				if(sethi.isSelected()){
					hisourcevalue=callback.taskmgr.getvalue(hisource);
					if(test(hioperator,hisourcevalue,hivalue)){
						set();
						mcallback.digitalout[cindex]=1;
						}
					}
				}
			
			/**
			 * Selects the line's mux address, then writes three values to the data port. clear
			 * writes 253, 252, 253 and set writes 255, 254, 255; the two differ only in bit 1, and
			 * in both bit 0 goes 1, 0, 1.
			 */
			private void clear(){
				callback.modmgr.lpt.outport(portbase+2,muxaddress);
				callback.modmgr.lpt.outport(portbase,253);
				callback.modmgr.lpt.outport(portbase,252);
				callback.modmgr.lpt.outport(portbase,253);
				}
			
			private void set(){
				callback.modmgr.lpt.outport(portbase+2,muxaddress);
				callback.modmgr.lpt.outport(portbase,255);
				callback.modmgr.lpt.outport(portbase,254);
				callback.modmgr.lpt.outport(portbase,255);
				}
			
			private boolean test(int method,double value0,double value1){
				boolean result=false;

				switch(method){
					case 0:
						if(value0==value1)result=true;
						break;
					case 1:
						if(value0>value1)result=true;
						break;
					case 2:
						if(value0<value1)result=true;
						break;
					case 3:
						if(value0>=value1)result=true;
						break;
					case 4:
						if(value0<=value1)result=true;
					}
				return result;
				}

			public String getname(){
				return name;
				}
			
			public float getvalue(){
				return mcallback.digitalout[cindex];
				}
				
			public int getpriority(){
				return 2;
				}
			}


	/**
	 * Same keys as digitalcontrol but with the digitalout prefix and no mode; a missing selection
	 * is saved as null.
	 */
	public void saveconfig(filebox box){
		box.write("digitalout"+cindex+".enabled",u.bool_Str(enabled.isSelected()));
		box.write("digitalout"+cindex+".caption",caption.getText().toString());
		box.write("digitalout"+cindex+".set low enabled",u.bool_Str(setlo.isSelected()));
		try{
		box.write("digitalout"+cindex+".set low source",setlosource.getSelectedItem().toString());
			}
		catch(Exception e){
			box.write("digitalout"+cindex+".set low source",null);
			}
		box.write("digitalout"+cindex+".set low operation",setlooperator.getSelectedItem().toString());
		box.write("digitalout"+cindex+".set low value",setlovalue.getText());
		box.write("digitalout"+cindex+".set high enabled",u.bool_Str(sethi.isSelected()));
		try{
			box.write("digitalout"+cindex+".set high source",sethisource.getSelectedItem().toString());
			}
		catch(Exception e){
			box.write("digitalout"+cindex+".set high source",null);
			}
		box.write("digitalout"+cindex+".set high operation",sethioperator.getSelectedItem().toString()+"");
		box.write("digitalout"+cindex+".set high value",sethivalue.getText());
	}

	/**
	 * There is no mode here, so the row's height is left alone.
	 */
	public void readconfig(filebox box){
		enabled.setSelected(u.Str_bool(box.read("digitalout"+cindex+".enabled")));
		caption.setText(box.read("digitalout"+cindex+".caption"));
		setlo.setSelected(u.Str_bool(box.read("digitalout"+cindex+".set low enabled")));
		oplo0target=box.read("digitalout"+cindex+".set low source");
		setlooperator.setSelectedItem(box.read("digitalout"+cindex+".set low operation"));
		setlovalue.setText(box.read("digitalout"+cindex+".set low value"));		
		sethi.setSelected(u.Str_bool(box.read("digitalout"+cindex+".set high enabled")));
		ophi0target=box.read("digitalout"+cindex+".set high source");
		sethioperator.setSelectedItem(box.read("digitalout"+cindex+".set high operation"));
		sethivalue.setText(box.read("digitalout"+cindex+".set high value"));		
		}
		
		/**
		 * With cpenabled set, any item change on this row ends in settask.
		 */
		class Item implements ItemListener{
			public void itemStateChanged(ItemEvent event) {
				Object object=event.getSource();
				if(cpenabled){
					if(object==enabled){
						owner.plots.updatetraces();
						owner.logs.updatetraces();
						owner.meterdirty=true;
						}
					settask();
					}
				}
			}
		/**
		 * Enter on a non-empty value field rebuilds the task, which reads both values from the
		 * fields again.
		 */
		class Keys implements KeyListener{
			public void keyPressed(KeyEvent e){
				}
				
			public void keyReleased(KeyEvent e){
				}
		
			public void keyTyped(KeyEvent e){
				Object object=e.getSource();
				if(cpenabled){
					if(object==setlovalue){
						if(e.getKeyChar()=='\n'&!setlovalue.getText().equals("")){
							settask();
							}
						}
					else if(object==sethivalue){
						if(e.getKeyChar()=='\n'&!sethivalue.getText().equals("")){
							settask();
							}
						}
					}
				}
			}
		}

	}
