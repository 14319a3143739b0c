package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JSplitPane;

/**
 * Shows or hides the modes overlay of a view; or, for a tool bar panel, opens and closes the side of its split pane
 * and shows the tool tip of the state of its toggle.
 */
@SuppressWarnings("serial")
class ModeListener extends AbstractAction implements ItemListener {

	final ViewToolBar owner;
	private final JSplitPane split;
	private final AbstractButton toggle;
	private final Messages offState;
	private final Messages onState;

	ModeListener(ViewToolBar owner, String name) {
		super(name);
		this.owner = owner;
		this.split = null;
		this.toggle = null;
		this.offState = null;
		this.onState = null;
	}

	ModeListener(ToolbarPanel panel, JSplitPane split, String command, AbstractButton toggle, Messages offState,
			Messages onState) {
		this.owner = null;
		this.split = split;
		this.toggle = toggle;
		this.offState = offState;
		this.onState = onState;
		toggle.setActionCommand(command);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (owner != null) {
			owner.controller.setOverlay(MainController.Overlay.MODES,
					event.getSource() instanceof AbstractButton button && button.isSelected());
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		if (split == null) {
			return;
		}
		boolean on = event.getStateChange() == ItemEvent.SELECTED;
		if (on) {
			split.setDividerLocation(split.getLastDividerLocation() > 0 ? split.getLastDividerLocation() : split.getWidth() / 2);
		} else {
			split.setDividerLocation(1.0);
		}
		toggle.setToolTipText(String.valueOf(on ? onState : offState));
	}
}
