/*
 * Static helpers used across the program: conversions between primitives, boxed objects and
 * strings, number formatting at zero to four decimal places, parsing of hex and color text,
 * centered modal message dialogs, and conversion of thermocouple readings. Thermocouple conversion
 * picks a segment from a count table and evaluates a cubic with that segment's coefficients. It
 * keeps the chosen index and the result in static fields shared by all callers. Each table family
 * (counts, a, b, c, d) has seven entries, matched by index.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.text.DecimalFormat;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class u{

	public static final int virtualtools=0,omega=1,keithley=2;

	/**
	 * Ten preset colors; Color_Str and Str_Color write and read colors as "r,g,b" text.
	 */
	public static final Color[] defaultcolors = {new Color(102,102,102),new Color(153,153,102),new Color(255,51,51),new Color(255,153,51),new Color(255,255,102),new Color(0,204,102),new Color(0,153,255),new Color(255,102,204),new Color(153,153,153),new Color(255,255,255)};

	//ports
	public static final int DIO_LPT = 0;
	public static final int DIO_ADS7870 = 1;
	//analog inputs
	public static final int AD_LTC1296 = 0;
	public static final int AD_ADS7870 = 1;
	//temperatures
	public static final int LM335_LTC1298 = 0;
	public static final int LM335_LTC1296 = 1;
	public static final int LM50_LTC1296 = 2;
	public static final int LM50_ADS7870 = 3;
	//multiplexers
	public static final int MUX8_LTC1298 = 0;
	public static final int NO_MUX_LTC1296 = 1;
	public static final int MUX4_LTC1296 = 2;
	public static final int MUX4_ADS7870 = 3;
	public static final int MUX8_ADS7870 = 4;

	/**
	 * The index is the number of decimal places, 0 to 4, and dr[i] is half a unit in the last
	 * place df[i] shows, for example 0.005 for two places.
	 */
	public static final DecimalFormat[] df = {new DecimalFormat("####."),new DecimalFormat("###.0"),new DecimalFormat("##.00"),new DecimalFormat("#.000"),new DecimalFormat(".0000")};
	public static final float[] dr = {0.5f,0.05f,0.005f,0.0005f,0.00005f};
	static{
		// The formats drop what lies past the last place, so adding dr rounds half up once; left
		// to their own half-even rounding, 751 with dr added would show as 752.
		for(int i=0;i<df.length;i++)df[i].setRoundingMode(java.math.RoundingMode.FLOOR);
		}

	//J type thermocouple binary conversion
	public static final int[] jcounts = {809, 1447, 2084, 2717, 3172, 3405, 4096};
	/**
	 * Row i of ja to jd holds the cubic coefficients for readings below jcounts[i]; the K and T
	 * tables below follow the same layout.
	 */
	public static final float[] ja = {-0.000000047884f, -0.000000070564f, -0.000000079354f,  0.000000133670f, -0.000000021008f,  0.000000054634f,  0.000000054634f};
	public static final float[] jb = { 0.000065342f   ,  0.00023484f   ,  0.00041366f   , -0.00096132f   ,  0.00018771f   , -0.00058419f   , -0.00058419f};
	public static final float[] jc = { 0.22625f       , -0.018143f     , -0.47508f      ,  2.5281f       , -0.33813f      ,  2.2836f       ,  2.2836f};
	public static final float[] jd = {-100.440f       , -1.65540f      ,311.73f         ,-1903.3f        ,504.37f         ,-2459.4f        ,-2459.4f};

	//K type thermocouple binary conversion
	public static final int[] kcounts = {744, 1203, 1684, 2170, 2659, 3130, 4096};
	public static final double[] ka = {-1.2468e-07, 2.2282e-07, -8.9195e-08, 7.1934e-08, -2.1843e-07, 1.6181e-07, -2.9583e-08};
	public static final double[] kb = { 0.00018041, -0.00065418, 0.0003832, -0.00041585, 0.0015763, -0.0013987, 0.000312190008116886};
	public static final double[] kc = { 0.23862,     0.95525,   -0.23173,   1.1057,   -3.472,    4.3396,    -0.76688};
	public static final double[] kd = {-126.05,    -340.36,      129.49,   -626.3,    2893.5,   -3991.8,      1099.0};

	//T type thermocouple binary conversion
	public static final int[] tcounts = {584, 845, 1138, 1455, 1790, 2142, 4096};
	public static final double[] ta = {-1.0455e-06, 2.6803e-07, -2.1507e-07, -5.8682e-08, 1.0917e-07, -2.1891e-08, -1.3113e-07};
	public static final double[] tb = {0.0013716, -0.00065941,  0.00059235,  0.00019636, -0.00054923,  0.00012524,  0.0009045199840329587};
	public static final double[] tc = {-0.25814,    0.81459,  -0.27977,    0.024815,  1.1409,    -0.024853,  -1.8706};
	public static final double[] td = {-58.803,   -254.21,     68.21,       3.9448,  -558.55,    118.76,     1570.5999755859375};

	/**
	 * Last segment chosen and last result of tc_temp; both are static, so every caller shares
	 * them.
	 */
	public static int tcindex = 0;
	public static double tctemp = 0;//temp

	public static void delay(int delaytime){
		long start = System.currentTimeMillis();
		// Busy-waits on the clock instead of sleeping, so the calling thread stays occupied for
		// the whole delay.
		while((System.currentTimeMillis()-start)<delaytime){}
		}

	public static int Iobj_int(Object Iobj){
		// Throws ClassCastException when the object is not an Integer; the other object casts
		// below behave the same way for their types.
		return ((Integer)Iobj).intValue();
		}

	public static boolean Bobj_bool(Object Bobj){
		return ((Boolean)Bobj).booleanValue();
		}

	public static String Sobj_str(Object Sobj){
		return (String)Sobj;
		}

	public static Integer int_Int(int ivalue){
		return new Integer(ivalue);
		}

	public static Boolean bool_Bool(boolean bvalue){
		return new Boolean(bvalue);
		}

	public static String bool_Str(boolean bvalue){
		String Sobj = "false";
		if(bvalue){Sobj = "true";}
		return Sobj;
		}

	public static Float Str_Float(String fstr){
		// Text that is not a number throws NumberFormatException here and in the other parsing
		// helpers below, except Str_bool.
		return new Float(fstr);
		}

	public static float Str_float(String fstr){
		return new Float(fstr).floatValue();
		}

	public static double Str_double(String dstr){
		return new Double(dstr).doubleValue();
		}

	public static int Str_int(String istr){
		return new Integer(istr).intValue();
		}

	public static boolean Str_bool(String sboolean){
		// Any text other than "true", in any letter case, gives false and throws nothing.
		return new Boolean(sboolean).booleanValue();
		}

	public static Float float_Float(float nfloat){
		return new Float(nfloat);
		}

	public static float FObj_float(Object Fobject){
		return ((Float)Fobject).floatValue();
		}

	public static String format_float(float f, int dp){
		//adding the rounding factor takes care of any roundoff errors introduced by the use of floats
		String fs = u.df[dp].format(f+u.dr[dp]);
		// Results too wide for the display, over five characters or over six with a minus sign,
		// become "++++" or "----": with dp 2, 123.456 becomes 123.461, shown as "123.46", six
		// characters, so "++++".
		if(fs.startsWith("-")){
			if(fs.length()>6){fs = "----";}}
		else{	if(fs.length()>5){fs = "++++";}}
		return fs;
		}

	public static String int_tohex(int ivalue){
		// Upper-case hex with no prefix or leading zeros; negative values come out as their
		// eight-digit two's-complement form.
		return Integer.toHexString(ivalue).toUpperCase();
		}

	public static int HexString_int(String hex){

		String key = "0123456789ABCDEF";
		// Upper-casing lets lower-case a to f match the key.
		String in = hex.toUpperCase();
		int value = 0;

		for(int i=0; i<in.length(); i++){
			char c = in.charAt(i);
			// The character's position in the key is its digit value.
			int cvalue = key.indexOf(c);
			if(cvalue==-1){
				// Any character outside the key, such as a space or the x of a "0x" prefix, beeps
				// and makes the result -1.
				value = -1;
				Toolkit.getDefaultToolkit().beep();
				break;
				}
			// Shifts in one digit: "1A" gives 1*16+10 = 26.
			value = value*16+cvalue;
			}
		return value;
		}

	public static boolean isnumber(String snumber){
		boolean rtn = true;
		try{//do the conversion
			// The parsed value is discarded; only whether parsing succeeds matters.
			Float fl = new Float(snumber);
			}
		catch (NumberFormatException e1){
			Toolkit.getDefaultToolkit().beep();
			rtn = false;
			}
		return rtn;
		}

	public static String Color_Str(Color ncolor){
		// Writes the red, green and blue parts in decimal, the form Str_Color reads back; alpha is
		// not written.
		return String.valueOf(new StringBuffer(String.valueOf(ncolor.getRed())).append(",").append(String.valueOf(ncolor.getGreen())).append(",").append(String.valueOf(ncolor.getBlue())));
		}

	public static Color Str_Color(String Scolor){
		String sblue = Scolor;
		// Splits at the first two commas: "255,51,51" gives red 255, then green 51 from "51,51",
		// then blue from what remains. Text with fewer than two commas makes substring throw
		// StringIndexOutOfBoundsException.
		int itemp = sblue.indexOf(",");
		String sred = sblue.substring(0,itemp);
		sblue = sblue.substring(itemp + 1, sblue.length());
		itemp = sblue.indexOf(",");
		String sgreen = sblue.substring(0,itemp);
		sblue = sblue.substring(itemp + 1, sblue.length());
		int rtemp = new Integer(sred).intValue();
		int gtemp = new Integer(sgreen).intValue();
		int btemp = new Integer(sblue).intValue();
		// The Color constructor throws IllegalArgumentException for a part outside 0 to 255.
		return new Color(rtemp,gtemp,btemp);
		}

	public static void ssmdialog(Frame callback, String mname, String dioname, boolean highlow){
		// Passing an array makes JOptionPane show each element on its own line.
		Object[] messages = new Object[3];
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Toolkit.getDefaultToolkit().beep();
		if(highlow){
			messages[0] = "The signal source specified for the 'Set High If'";}
		else{
			messages[0] = "The signal source specified for the 'Set Low If'";}
		messages[1] = String.valueOf(new StringBuffer("criteria in ").append(mname).append(" for ").append(dioname).append(" not found."));
		messages[2] = "          The function will be disabled.";
		JOptionPane mss = new JOptionPane(messages,JOptionPane.INFORMATION_MESSAGE);
		JDialog mssd = mss.createDialog(callback,"Signal Source Not Found");
		// Centers the dialog on the screen rather than on the owner frame. The dialog from
		// createDialog is modal, so setVisible blocks until the user closes it, and dispose then
		// releases it; each dialog method below follows the same steps.
		mssd.setLocation((screen.width-mssd.getWidth())/2,(screen.height-mssd.getHeight())/2);
		mssd.setVisible(true);
		mssd.dispose();
		}

	public static void portdialog(Frame callback, String paddress){
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Toolkit.getDefaultToolkit().beep();
		String message = "No module was found at port ".concat(String.valueOf(paddress));
		JOptionPane mss = new JOptionPane(message,JOptionPane.INFORMATION_MESSAGE);
		JDialog mssd = mss.createDialog(callback,"Module Not Found");
		mssd.setLocation((screen.width-mssd.getWidth())/2,(screen.height-mssd.getHeight())/2);
		mssd.setVisible(true);
		mssd.dispose();
		}

	public static void addmoduledialog(Frame callback, String modulename, String portname){
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Toolkit.getDefaultToolkit().beep();
		String message = String.valueOf(new StringBuffer("Installing ").append(modulename).append(" on port ").append(portname));
		JOptionPane mss = new JOptionPane(message,JOptionPane.INFORMATION_MESSAGE);
		JDialog mssd = mss.createDialog(callback,"Installing Module");
		mssd.setLocation((screen.width-mssd.getWidth())/2,(screen.height-mssd.getHeight())/2);
		mssd.setVisible(true);
		mssd.dispose();
		}

	public static void removemoduledialog(Frame callback, String modulename, String portname){
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Toolkit.getDefaultToolkit().beep();
		String message = String.valueOf(new StringBuffer("Removing module ").append(modulename).append(" from port ").append(portname));
		JOptionPane mss = new JOptionPane(message,JOptionPane.INFORMATION_MESSAGE);
		JDialog mssd = mss.createDialog(callback,"Removing Module");
		mssd.setLocation((screen.width-mssd.getWidth())/2,(screen.height-mssd.getHeight())/2);
		mssd.setVisible(true);
		mssd.dispose();
		}

	public static void plotdialog(Frame callback, int limit){
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Toolkit.getDefaultToolkit().beep();
		String message = String.valueOf(new StringBuffer("The maximum number of plot points (").append(limit).append(") has been reached."));
		JOptionPane mss = new JOptionPane(message,JOptionPane.INFORMATION_MESSAGE);
		JDialog mssd = mss.createDialog(callback,"Plot Limit Reached");
		mssd.setLocation((screen.width-mssd.getWidth())/2,(screen.height-mssd.getHeight())/2);
		mssd.setVisible(true);
		mssd.dispose();
		}

	public static void logdialog(Frame callback, int limit){
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Toolkit.getDefaultToolkit().beep();
		String message = String.valueOf(new StringBuffer("The maximum number of log entries (").append(limit).append(") has been reached."));
		JOptionPane mss = new JOptionPane(message,JOptionPane.INFORMATION_MESSAGE);
		JDialog mssd = mss.createDialog(callback,"Log Limit Reached");
		mssd.setLocation((screen.width-mssd.getWidth())/2,(screen.height-mssd.getHeight())/2);
		mssd.setVisible(true);
		mssd.dispose();
		}

	/**
	 * Types 0, 1 and 2 select the J, K and T tables, and ambient is added to the cubic's result.
	 */
	public static float tc_temp(int raw, int type, float ambient){

		switch(type){
			case 0://J
				// Picks the first segment whose upper count exceeds raw: raw 1000 on J is not
				// below 809 but is below 1447, so segment 1 is used. When no bound exceeds raw,
				// tcindex keeps its value from the previous call.
				for (int i = 0; i < 7 ; i++) {
					if(raw<u.jcounts[i]){
						tcindex = i;
						break;
						}
					}
				// Horner form of a*raw^3 + b*raw^2 + c*raw + d, using the chosen row.
				tctemp = (raw*(raw*(raw*u.ja[tcindex]+u.jb[tcindex])+u.jc[tcindex])+u.jd[tcindex]) + ambient;
				break;

			case 1://K
				for (int i = 0; i < 7 ; i++) {
					if(raw<u.kcounts[i]){
						tcindex = i;
						break;
						}
					}
				tctemp = (raw*(raw*(raw*u.ka[tcindex]+u.kb[tcindex])+u.kc[tcindex])+u.kd[tcindex]) + ambient;
				break;

			case 2://T
				for (int i = 0; i < 7 ; i++) {
					if(raw<u.tcounts[i]){
						tcindex = i;
						break;
						}
					}
				tctemp = (raw*(raw*(raw*u.ta[tcindex]+u.tb[tcindex])+u.tc[tcindex])+u.td[tcindex]) + ambient;
				break;
			}
		// Any type other than 0, 1 or 2 leaves tctemp unchanged, so the previous result is
		// returned.
		return (float)tctemp;
		}
	}
