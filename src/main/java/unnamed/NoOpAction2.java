/*
 * Swing action that keeps a toolbar host and a display name; its handler is empty, so firing it
 * does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class NoOpAction2 extends AbstractAction {
	private static final long serialVersionUID = -5290487863856268655L;
	NoOpAction2(ToolbarHost host, String name) {
		super (name);
		this.owner = host;
	}
	final ToolbarHost owner;
	@Override
	public void actionPerformed(ActionEvent event) {}
}
