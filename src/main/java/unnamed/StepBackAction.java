package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class StepBackAction extends AbstractAction {
	private static final long serialVersionUID = 4477947459317147515L;
	StepBackAction(MenuModel host, String name) {
		super (name);
		this.owner = host;
	}
	final MenuModel owner;
	@Override
	public void actionPerformed(ActionEvent event) {
		owner.stepBack();
	}
}
