package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

/**
 * The mode toggle of the split pane tool bar: while it is set the first side of the split pane is shown and the
 * toggle offers to hide it; the choice is kept in the bar's model.
 */
class ModeItemListener implements ItemListener {
	final SplitPaneToolBar owner;
	private final JSplitPane splitPane;
	private final String command;
	private final JToggleButton toggle;
	private final Messages text;
	private final Messages tooltip;

	ModeItemListener(final SplitPaneToolBar owner, final JSplitPane splitPane, final String command,
			final JToggleButton toggle, final Messages text, final Messages tooltip) {
		this.owner = owner;
		this.splitPane = splitPane;
		this.command = command;
		this.toggle = toggle;
		this.text = text;
		this.tooltip = tooltip;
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
		toggle.setText(selected ? "" : text.toString());
		toggle.setToolTipText(tooltip.toString());
		toggle.setActionCommand(command);
		owner.getModel().setModeSelected(selected);
	}
}
