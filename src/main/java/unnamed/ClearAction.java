package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Empties the rows of all tabs of the main frame. */
class ClearAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final Component owner;
	final MainFrame frame;

	ClearAction(final Component owner, final String name, final MainFrame frame) {
		super(name);
		this.owner = owner;
		this.frame = frame;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		frame.getController().clear();
		frame.updateView();
	}
}
