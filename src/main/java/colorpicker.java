/*
 * Dialog offering a fixed palette of 216 colour cells. Pressing a cell stores its colour in
 * rtncolor and hides the dialog, and showDialog shows the dialog and returns rtncolor. One shared
 * ColorMouse listener handles hover highlighting and the pick for every cell, reaching back into
 * the dialog for its borders, cells and result.
 */
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class colorpicker
    extends JDialog {
    JPanel picker = new JPanel();
    int blocksize = 16;
    int BORDER_WIDTH;
    ColorMouse colorMouse = new ColorMouse(this);
    Border lineblack = BorderFactory.createLineBorder(Color.black);
    Border linewhite = BorderFactory.createLineBorder(Color.white);

    public colorpicker(JFrame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public colorpicker() {
        this(null, "", false);
    }

    /**
     * Indexed by colour: 36 per red step, 6 per green step, 1 per blue step.
     */
    JLabel[] lColor = new JLabel[216];
    int index = 0;
    int red = 0;
    int green = 0;
    int blue = 0;
    int xtemp = 0;
    int ytemp = 0;

    void jbInit() throws Exception {
        getContentPane().setLayout(null);
        picker.setLayout(null);
        picker.setBackground(Color.darkGray);

        // 6 levels per rgb channel, 216 colours in a 24-wide grid
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                for (int k = 0; k < 6; k++) {
                    index = k + j * 6 + i * 36;
                    // Steps of 51 give channel values 0, 51, 102, 153, 204 and 255. Example: i 1,
                    // j 2, k 3 give index 51, colour (51, 102, 153), column 3 and row 2, so
                    // position (48, 32).
                    red = i * 51;
                    green = j * 51;
                    blue = k * 51;
                    xtemp = (index % 24) * blocksize;
                    ytemp = (index / 24) * blocksize;

                    lColor[index] = new JLabel();
                    lColor[index].addMouseListener(colorMouse);
                    lColor[index].setOpaque(true);
                    lColor[index].setBorder(lineblack);
                    picker.add(lColor[index]);
                    lColor[index].setBackground(new Color(red, green, blue));
                    lColor[index].setBounds(xtemp, ytemp, blocksize, blocksize);
                }
            }
        }
        // After the loops xtemp and ytemp still hold the corner of cell 215, (368, 128), so the
        // grid is 384 by 144 and the dialog adds 10 and 34 pixels to that.
        picker.setBounds(0, 0, xtemp + blocksize, ytemp + blocksize);
        getContentPane().add(picker);
        setSize(xtemp + blocksize + 10, ytemp + blocksize + 34);
    }

    /**
     * Kept between calls; black until a cell is first pressed.
     */
    Color rtncolor = Color.black;

    public Color showDialog() {
        // For a modal dialog setVisible blocks until a cell press hides it; the no-argument
        // constructor makes a non-modal one, for which this returns at once with the current
        // rtncolor.
        setVisible(true);
        return rtncolor;
    }

    public static class ColorMouse
        extends MouseAdapter {
        final colorpicker owner;

        public ColorMouse(colorpicker owner) {
            this.owner = owner;
        }

        public void mouseEntered(MouseEvent event) {
            JLabel source = (JLabel) event.getSource();
            // The white border marks the cell under the pointer; mouseExited puts the black one
            // back.
            source.setBorder(owner.linewhite);
            source.repaint();
        }

        public void mouseExited(MouseEvent event) {
            JLabel source = (JLabel) event.getSource();
            source.setBorder(owner.lineblack);
            source.repaint();
        }

        public void mousePressed(MouseEvent event) {
            JLabel source = (JLabel) event.getSource();
            int index = 0;
            // If the source is not among the cells, index stays 0 and the colour of cell 0, black,
            // is returned.
            for (int i = 0; i < 216; i++) {
                if (source == owner.lColor[i]) {
                    index = i;
                    break;
                }
            }
            owner.rtncolor = owner.lColor[index].getBackground();
            owner.setVisible(false);
        }
    }
}
