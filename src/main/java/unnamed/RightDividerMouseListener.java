package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** After a click on the right divider button only the left one is shown, which undoes it. */
class RightDividerMouseListener extends MouseAdapter {
	final ToolbarPanel owner;

	RightDividerMouseListener(final ToolbarPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		owner.rightDividerButton.setVisible(false);
		owner.leftDividerButton.setVisible(true);
	}
}
