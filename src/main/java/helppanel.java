/*
 * Builds a help window that loads a JavaHelp set from a help folder under the working directory.
 * It shows a table-of-contents navigator above a content viewer in a split pane. Each load step
 * catches and drops its exceptions, so a failed load leaves hs or nav null instead of stopping
 * construction.
 */
import java.awt.BorderLayout;
import java.net.URL;

import javax.help.HelpSet;
import javax.help.JHelpContentViewer;
import javax.help.JHelpTOCNavigator;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

public class helppanel extends JFrame{
	
	benchmain callback;
	URL hsURL, tocURL;
	HelpSet hs;
	JHelpContentViewer viewer;
	JHelpTOCNavigator nav;
	JSplitPane panes = new JSplitPane();
	String url;
    String userDirectory = System.getProperty("user.dir");
    String fileSeparator = System.getProperty("file.separator");
    /**
     * A file: URL prefix ending in a separator, so a file name such as help.hs can be appended
     * directly.
     */
    String helpsystem = "file:" + userDirectory + fileSeparator +"help"+ fileSeparator;
	
	
	public helppanel(benchmain callback){
		this.callback = callback;
		
		url = helpsystem + "help.hs";
		try{
	        hsURL = new URL(url);
			// If either the URL or the HelpSet constructor throws, hs stays null and construction
			// continues.
			hs = new HelpSet(null, hsURL);
		}catch (Exception ee){
			
		}
	     
		setSize(640,480);
		setIconImage(callback.vtools.getImage());
		setTitle("Data Bench Help");
		

		viewer = new JHelpContentViewer(hs);
		try{
			viewer.setCurrentID("top");
		}catch (Exception ee){
			
		}
		
		try{	     
		     url = helpsystem + "vt_toc.xml";
		     tocURL = new URL(url);
		}catch (Exception ee){
			
		}
		
		try {
			// The navigator is built on the viewer's model, so picking a TOC entry changes the
			// page the viewer shows.
			nav = (JHelpTOCNavigator)hs.getNavigatorView("TOC").createNavigator(viewer.getModel());
		}catch(Exception ee){
		
		}

		panes.setBottomComponent(viewer);
   		panes.setTopComponent(nav);
   		
   		getContentPane().add(panes, BorderLayout.CENTER);
	}
}
