package unnamed;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

/** Shows the text of a tooltip builder next to a point of a component; one at a time. */
public final class TooltipPopup {

	private static Popup current;

	private TooltipPopup() {
	}

	public static void show(final TooltipBuilder tooltip, final Component owner, final int x, final int y) {
		hide();
		final JToolTip tip = new JToolTip();
		tip.setTipText(tooltip.getText());
		final Point p = new Point(x + 12, y + 12);
		SwingUtilities.convertPointToScreen(p, owner);
		current = PopupFactory.getSharedInstance().getPopup(owner, tip, p.x, p.y);
		current.show();
	}

	public static void hide() {
		if (current != null) {
			current.hide();
			current = null;
		}
	}
}
