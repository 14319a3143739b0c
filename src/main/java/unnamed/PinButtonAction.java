package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the main window above the other windows, or lets it go. */
@SuppressWarnings("serial")
class PinButtonAction extends AbstractAction {

	PinButtonAction(MainWindow3 owner, String name) {
		super(name);
		this.owner = owner;
	}

	final MainWindow3 owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		boolean on = !owner.isAlwaysOnTop();
		owner.setAlwaysOnTop(on);
		owner.alwaysOnTopEnabled = on;
		if (owner.alwaysOnTopButton != null) {
			owner.alwaysOnTopButton.setSelected(on);
		}
	}
}
