/*
 * Forwards item state changes from a component to the owner's vref1_itemStateChanged, so the owner
 * holds the handling logic.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class Vref1ItemListener implements ItemListener {
	module.refvoltcontrol owner;
	Vref1ItemListener(module.refvoltcontrol owner){
		this.owner = owner;
	}
	public void itemStateChanged(ItemEvent e){
		owner.vref1_itemStateChanged(e);
	}
}
