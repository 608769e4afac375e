/*
 * Forwards item state changes from a component to the owner's vref0_itemStateChanged, so the owner
 * holds the handling logic.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class Vref0ItemListener implements ItemListener {
	module.refvoltcontrol owner;
	Vref0ItemListener(module.refvoltcontrol owner){
		this.owner = owner;
	}
	public void itemStateChanged(ItemEvent e){
		owner.vref0_itemStateChanged(e);
	}
}
