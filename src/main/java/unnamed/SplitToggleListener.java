package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

/**
 * The first toggle of the split tool bar: while it is set the first side of the split pane is shown, and the
 * toggle's tooltip tells what a click does; the choice is kept in the bar's model as its first option.
 */
class SplitToggleListener implements ItemListener {
	final SplitToolbar owner;
	private final JSplitPane splitPane;
	private final String command;
	private final JToggleButton toggle;
	private final Messages selectedTip;
	private final Messages deselectedTip;

	SplitToggleListener(final SplitToolbar owner, final JSplitPane splitPane, final String command,
			final JToggleButton toggle, final Messages selectedTip, final Messages deselectedTip) {
		this.owner = owner;
		this.splitPane = splitPane;
		this.command = command;
		this.toggle = toggle;
		this.selectedTip = selectedTip;
		this.deselectedTip = deselectedTip;
	}

	@Override
	public void itemStateChanged(final ItemEvent e) {
		final boolean selected = e.getStateChange() == ItemEvent.SELECTED;
		if (splitPane != null) {
			final Component side = splitPane.getLeftComponent();
			if (side != null) {
				side.setVisible(selected);
			}
			splitPane.resetToPreferredSizes();
		}
		toggle.setToolTipText((selected ? selectedTip : deselectedTip).toString());
		toggle.setActionCommand(command);
		owner.getModel().setFirstOption(selected);
	}
}
