/*
 * Shows a hex entry field next to an "Add Port" label. Pressing Enter parses the field's text as
 * hexadecimal and, if it parses, passes the number to the module manager's checkport. The field is
 * cleared after every Enter, whether the text was valid or not.
 */
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class portcontrol extends JPanel {

	JTextField address = new JTextField();
	JLabel add = new JLabel();

	modulemanager tcallback;

	public portcontrol(modulemanager tcallback) {
		this.tcallback = tcallback;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setSize(185, 18);
		address.setHorizontalAlignment(SwingConstants.CENTER);
		address.setBounds(new Rectangle(20, 1, 65, 16));
		address.addKeyListener(new KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				address_keyTyped(e);
			}
		});
		this.setLayout(null);
		add.setHorizontalAlignment(SwingConstants.CENTER);
		add.setHorizontalTextPosition(SwingConstants.CENTER);
		add.setText("Add Port");
		add.setBounds(new Rectangle(85, 1, 65, 16));
		this.add(address, null);
		this.add(add, null);
	}

	void address_keyTyped(KeyEvent e) {
		if (e.getKeyChar() == KeyEvent.VK_ENTER) {
			// Invalid characters make HexString_int beep and return -1, so nothing is sent; "378"
			// gives 3*256+7*16+8 = 888.
			int addr = u.HexString_int(address.getText());
			if (addr != -1) {
				tcallback.checkport(addr);
			}
			address.setText("");
		}
	}
}
