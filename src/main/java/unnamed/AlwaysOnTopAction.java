package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlwaysOnTopAction extends AbstractAction {
	AlwaysOnTopAction(MainFrame4 window, String name, MainFrame4 frame) {
		super(name);
		this.window = window;
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent event) {
		this.frame.setAlwaysOnTop(this.window.alwaysOnTopButton.isSelected());
	}

	final MainFrame4 window;
	private final MainFrame4 frame;
}
