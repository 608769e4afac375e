/*
 * Lays out a fixed strip with a "Volts Full Scale" caption followed by two radio buttons, 2.048
 * and 2.500, with 2.048 selected at start. The panel keeps the choice only in the buttons'
 * selection state. Its item handlers just make sure that when one button is on, the other is off.
 */
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class refvoltpanel extends JPanel {

	JRadioButton vref0 = new JRadioButton();
	JRadioButton vref1 = new JRadioButton();
	ButtonGroup group = new ButtonGroup();
	JLabel l0 = new JLabel();

	public refvoltpanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// With no layout manager each component stays where setBounds puts it: the caption spans x
		// 0 to 100 and the two 75-pixel buttons start at 100 and 175, all inside the 550 by 17
		// panel.
		this.setLayout(null);
		this.setSize(550, 17);
		vref0.setSelected(true);
		vref0.setBorder(null);
		vref0.setText("2.048");
		vref0.setHorizontalAlignment(SwingConstants.CENTER);
		vref0.setBounds(new Rectangle(100, 0, 75, 16));
		vref0.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				vref0_itemStateChanged(e);
			}
		});
		vref1.setBorder(null);
		vref1.setText("2.500");
		vref1.setHorizontalAlignment(SwingConstants.CENTER);
		vref1.setBounds(new Rectangle(175, 0, 75, 16));
		vref1.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				vref1_itemStateChanged(e);
			}
		});
		l0.setBackground(SystemColor.activeCaption);
		l0.setForeground(Color.white);
		l0.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		l0.setOpaque(true);
		l0.setHorizontalAlignment(SwingConstants.CENTER);
		l0.setBounds(new Rectangle(0, 0, 100, 16));
		l0.setText("Volts Full Scale");
		this.add(l0, null);
		this.add(vref0, null);
		this.add(vref1, null);
		group.add(vref0);
		group.add(vref1);
	}

	/**
	 * The group keeps the two buttons exclusive, and clicking the selected one keeps it selected.
	 * Deselecting the other button fires its own handler, which does nothing because that button
	 * is no longer selected, so the calls stop there.
	 */
	void vref0_itemStateChanged(ItemEvent e) {
		if (vref0.isSelected()) {
			vref1.setSelected(false);
		}
	}

	/**
	 * Mirror of the vref0 handler, with the two buttons' roles swapped.
	 */
	void vref1_itemStateChanged(ItemEvent e) {
		if (vref1.isSelected()) {
			vref0.setSelected(false);
		}
	}
}
