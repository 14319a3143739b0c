package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class StepAction extends AbstractAction {
	private static final long serialVersionUID = 5985846817791362477L;
	StepAction(MenuModel host, String name) {
		super (name);
		this.owner = host;
	}
	final MenuModel owner;
	@Override
	public void actionPerformed(ActionEvent event) {
		owner.step();
	}
}
