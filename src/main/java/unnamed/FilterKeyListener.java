package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/**
 * Listens to the filter field of a batch window: a change of the filter enables the button that applies it (the
 * first button after the field in its panel); Enter applies it.
 */
public class FilterKeyListener extends KeyAdapter {

	private final Component owner;

	/** @param owner the window that holds the field */
	public FilterKeyListener(final Component owner) {
		this.owner = owner;
	}

	private static JButton applyButton(final Component field) {
		final Container panel = field.getParent();
		boolean after = false;
		for (final Component c : panel == null ? new Component[0] : panel.getComponents()) {
			if (c == field) {
				after = true;
			} else if (after && c instanceof JButton b) {
				return b;
			}
		}
		return null;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		final JButton apply = applyButton(e.getComponent());
		if (apply == null || !owner.isEnabled()) {
			return;
		}
		apply.setEnabled(true);
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			apply.doClick();
		}
	}
}
