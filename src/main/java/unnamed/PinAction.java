package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the main frame above the other windows, or lets it go behind them again. */
class PinAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final Component owner;
	final MainFrame frame;

	PinAction(final Component owner, final String name, final MainFrame frame) {
		super(name);
		this.owner = owner;
		this.frame = frame;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		frame.setAlwaysOnTop(!frame.isAlwaysOnTop());
		if (frame.pinRadio != null) {
			frame.pinRadio.setSelected(frame.isAlwaysOnTop());
		}
	}
}
