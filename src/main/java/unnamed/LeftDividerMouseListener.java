package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** After a click on the left divider button only the right one is shown, which undoes it. */
class LeftDividerMouseListener extends MouseAdapter {
	final ToolbarPanel owner;

	LeftDividerMouseListener(final ToolbarPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		owner.leftDividerButton.setVisible(false);
		owner.rightDividerButton.setVisible(true);
	}
}
