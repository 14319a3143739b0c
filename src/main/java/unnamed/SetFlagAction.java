/*
 * Swing action that sets the flag on the shared Settings singleton to true each time it fires;
 * firing it again leaves the flag true.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class SetFlagAction extends AbstractAction {
	private static final long serialVersionUID = -5290487863856268655L;
	SetFlagAction(MenuHost host, String name) {
		super (name);
		this.owner = host;
	}
	final MenuHost owner;
	@Override
	public void actionPerformed(ActionEvent event) {
		Settings.getInstance().setFlag(true);
	}
}
