package unnamed;

import java.awt.Component;
import java.awt.Container;

/** A panel that can be docked into its station or taken out of it. */
public class DockHandle {
	private final Component panel;
	private final Container station;

	public DockHandle(final Component panel, final Container station) {
		this.panel = panel;
		this.station = station;
	}

	public Component getPanel() {
		return panel;
	}

	/** What the panel is docked in now, or null. */
	public Container getDockParent() {
		return panel.getParent();
	}

	public void show() {
		if (panel.getParent() == null && station != null) {
			station.add(panel);
			station.revalidate();
		}
		panel.setVisible(true);
	}

	public void hide() {
		final Container parent = panel.getParent();
		if (parent != null) {
			parent.remove(panel);
			parent.revalidate();
			parent.repaint();
		}
	}
}
