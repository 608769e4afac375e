/*
 * Shows a vertical stack of panels under an optional header inside a hand-laid-out viewport, with
 * its own 16-pixel scroll bars. Every add, insert, clear, header change and resize of this panel
 * calls arrange. arrange stacks the panels, sizes the content, decides which bars are needed and
 * clamps their values. Scrolling only moves the content panel, and for horizontal scrolling the
 * header too, by the negated bar values. The list, the bars and the four child panels are the
 * shared state that keeps layout and scroll offset in step.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class ScrollList extends JPanel {
    /**
     * The order in this list, not the child order of scrollpane, decides each panel's vertical
     * position in arrange.
     */
    private Vector list = new Vector();
    JScrollBar vscroll = new JScrollBar();
    /**
     * Viewport placed below the header; scrollpane is its only child and is moved inside it to
     * scroll.
     */
    JPanel scrollview = new JPanel();
    JPanel scrollpane = new JPanel();
    JPanel header = new JPanel();
    JScrollBar hscroll = new JScrollBar();

    public ScrollList() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends below all current panels; because all layouts are null, arrange stacks the panel by
     * the size the caller already gave it.
     */
    public void addElement(JPanel component) {
        list.addElement(component);
        scrollpane.add(component);
        arrange();
    }

    public Object elementAt(int i) {
        return list.elementAt(i);
    }

    public Object lastElement() {
        return list.lastElement();
    }

    /**
     * Places the panel one slot before the current last panel, which stays at the bottom; the list
     * must hold at least one panel, since size() - 1 is the insert index.
     */
    public void insertElement(JPanel component) {
        list.insertElementAt(component, list.size() - 1);
        scrollpane.add(component);
        arrange();
    }

    public int listsize() {
        return list.size();
    }

    /**
     * After clearing, arrange sizes the content to the header width and zero height, so both bars
     * are hidden and reset to 0.
     */
    public void removeAllElements() {
        list.removeAllElements();
        scrollpane.removeAll();
        arrange();
    }

    /**
     * Recomputes everything from current sizes, so it must run again after any change to a panel's
     * size, the header or this panel's size; child sizes are read as already set, never computed.
     */
    public void arrange() {
        int ytemp = 0;
        int wtemp = 0;
        int hh = 0;
        for (int i = 0; i < list.size(); i++) {
            JPanel l = (JPanel) list.elementAt(i);
            l.setLocation(0, ytemp);
            if (l.getWidth() > wtemp)
                wtemp = l.getWidth();
            ytemp = ytemp + l.getHeight();
        }
        // The content width also covers the header, so header and panels scroll horizontally as
        // one width.
        if (header.getWidth() > wtemp)
            wtemp = header.getWidth();
        scrollpane.setSize(wtemp, ytemp);
        hh = header.getHeight();
        header.setBounds(0, 0, wtemp, hh);
        // Each bar takes 16 pixels, and taking one bar can make the other needed, so each branch
        // checks the other dimension again after subtracting.
        int viewheight = getHeight() - hh;
        int viewwidth = getWidth();
        // Example: panel 200x100, header 20 high, content 150 wide and 300 high gives viewheight
        // 80; the width fits, so the else branch sets viewwidth to 184, and 184 still holds 150,
        // so no horizontal bar.
        if (viewwidth < wtemp) {
            viewheight = viewheight - 16;
            if (viewheight < ytemp)
                viewwidth = viewwidth - 16;
        }
        else if (viewheight < ytemp) {
            viewwidth = viewwidth - 16;
            if (viewwidth < wtemp)
                viewheight = viewheight - 16;
        }
        scrollview.setBounds(0, hh, viewwidth, viewheight);

        // manage vscroll here
        if (scrollview.getHeight() < ytemp) {
            // The bar sits in the 16 pixels freed at the right of the viewport.
            vscroll.setBounds(viewwidth, hh, 16, viewheight);
            vscroll.setMinimum(0);
            vscroll.setMaximum(ytemp);
            // Clamp so the view never runs past the end of the content, e.g. after it shrinks:
            // value 250, view 80 and content 300 give 220.
            if (vscroll.getValue() + scrollview.getHeight() > ytemp)
                vscroll.setValue(ytemp - scrollview.getHeight());
            vscroll.setVisibleAmount(scrollview.getHeight());
            vscroll.setVisible(true);
        }
        else {
            // Resetting to 0 puts the content back at its top while the bar is hidden.
            vscroll.setVisible(false);
            vscroll.setValue(0);
        }

        // manage hscroll here
        if (scrollview.getWidth() < wtemp) {
            hscroll.setBounds(0, hh + viewheight, viewwidth, 16);
            hscroll.setMinimum(0);
            hscroll.setMaximum(wtemp);
            if (hscroll.getValue() + scrollview.getWidth() > wtemp)
                hscroll.setValue(wtemp - scrollview.getWidth());
            hscroll.setVisibleAmount(scrollview.getWidth());
            hscroll.setVisible(true);
        }
        else {
            hscroll.setVisible(false);
            hscroll.setValue(0);
        }

        // Applies the possibly clamped offsets at once; the header moves only horizontally, so it
        // stays above the matching columns.
        scrollpane.setLocation(-hscroll.getValue(), -vscroll.getValue());
        header.setLocation(-hscroll.getValue(), 0);

        revalidate();
    }

    private void jbInit() throws Exception {
        setLayout(null);
        header.setLayout(null);
        // Zero size until setheader runs, so arrange reserves no header space.
        header.setSize(0, 0);
        scrollview.setLayout(null);
        scrollpane.setLayout(null);
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                this_componentResized(e);
            }
        });
        vscroll.addAdjustmentListener(new java.awt.event.AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                vscroll_adjustmentValueChanged(e);
            }
        });
        hscroll.addAdjustmentListener(new java.awt.event.AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                hscroll_adjustmentValueChanged(e);
            }
        });
        scrollview.add(scrollpane);
        hscroll.setOrientation(JScrollBar.HORIZONTAL);
        add(header);
        add(vscroll);
        add(scrollview);
        add(hscroll);
    }

    /**
     * Each call adds another child to header but sizes header to this panel alone; the location of
     * nheader is left as the caller set it.
     */
    public void setheader(JPanel nheader) {
        header.add(nheader);
        header.setSize(nheader.getWidth(), nheader.getHeight());
        arrange();
    }

    void this_componentResized(ComponentEvent e) {
        arrange();
    }

    void vscroll_adjustmentValueChanged(AdjustmentEvent e) {
        // update scrollview viewport here
        scrollpane.setLocation(-hscroll.getValue(), -vscroll.getValue());
    }

    void hscroll_adjustmentValueChanged(AdjustmentEvent e) {
        // update scrollview viewport here
        scrollpane.setLocation(-hscroll.getValue(), -vscroll.getValue());
        header.setLocation(-hscroll.getValue(), 0);
    }
}
