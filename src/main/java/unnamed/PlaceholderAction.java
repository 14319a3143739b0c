/*
 * Swing action that keeps a toolbar host and a display name; its handler body is empty, so firing
 * it changes nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class PlaceholderAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	PlaceholderAction(ToolbarHost host, String name) {
		super (name);
		this.owner = host;
	}
	final ToolbarHost owner;
	@Override
	public void actionPerformed(ActionEvent event) {
	}
}
