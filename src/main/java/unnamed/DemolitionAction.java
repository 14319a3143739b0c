/*
 * Swing action that runs the DEMOLITION benchmark scenario each time it fires and ignores the
 * event; the name becomes the action's display name.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class DemolitionAction extends AbstractAction {
	private static final long serialVersionUID = 4985700926601940098L;
	DemolitionAction(MenuHost host, String name) {
		super (name);
		this.owner = host;
	}
	final MenuHost owner;
	@Override
	public void actionPerformed(ActionEvent e) {

		benchmark.Scenario.DEMOLITION.run();

	}
}
