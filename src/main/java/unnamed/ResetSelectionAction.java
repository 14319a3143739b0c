/*
 * Swing action that clears the selection in the shared configuration singleton. It selects index
 * -1 with a null value each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ResetSelectionAction extends AbstractAction {
	private static final long serialVersionUID = -5290487863856268655L;
	ResetSelectionAction(MenuHost host, String name) {
		super (name);
		this.owner = host;
	}
	final MenuHost owner;
	@Override
	public void actionPerformed(ActionEvent event) {
		Core.AppConfig.getInstance().select(-1, null);
	}
}
