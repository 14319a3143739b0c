/*
 * Keeps a window reference and a name for a Swing action whose handler does nothing when
 * triggered.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction3 extends AbstractAction {
	NoOpAction3(MainFrame4 window, String name) {
		super(name);
		this.window = window;
	}

	public void actionPerformed(ActionEvent event) {
	}

	final MainFrame4 window;
}
