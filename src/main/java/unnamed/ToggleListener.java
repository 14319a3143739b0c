package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * Shows a panel of more inputs beside its check box while the box is set, and hides it while it is cleared: the
 * extended inputs of a filter panel, or the date buttons in a form row.
 */
class ToggleListener implements ActionListener {
	private final Supplier<JPanel> panel;
	private final String constraints;
	private ViewToolBar toolBar;

	/** The extended panel of a filter panel. */
	ToggleListener(final FilterPanel owner) {
		this.panel = () -> owner.extendedPanel;
		this.constraints = "wrap";
	}

	/** The lower panel of a point editor. */
	ToggleListener(final PointEditor owner) {
		this.panel = () -> owner.bottomPanel;
		this.constraints = "newline, span, grow";
	}

	/** A panel of the form row of the check box. */
	ToggleListener(final Component owner, final JPanel panel, final AtomicInteger row) {
		this.panel = () -> panel;
		this.constraints = "cell 2 " + row.get();
	}

	/** The toggle overlay of the view of a tool bar. */
	ToggleListener(final ViewToolBar toolBar, final String name) {
		this.panel = () -> null;
		this.constraints = name;
		this.toolBar = toolBar;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final AbstractButton box = (AbstractButton) e.getSource();
		if (toolBar != null) {
			toolBar.controller.setOverlay(MainController.Overlay.TOGGLE, box.isSelected());
			return;
		}
		final Container container = box.getParent();
		final JPanel p = panel.get();
		if (container == null || p == null) {
			return;
		}
		if (box.isSelected()) {
			container.add(p, constraints);
		} else {
			container.remove(p);
		}
		container.revalidate();
		container.repaint();
	}
}
