package unnamed;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Updates a window when another tab is chosen: the help of its mode button tells of the tab shown. */
class TabChangeListener implements ChangeListener {
	private final Runnable update;

	TabChangeListener(final MainWindow2 owner) {
		this.update = () -> {
			if (owner.toggleButton != null) {
				owner.toggleButton.setToolTipText(owner.buildTabKey());
			}
		};
	}

	TabChangeListener(final Component owner) {
		this.update = () -> {
			owner.revalidate();
			owner.repaint();
		};
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		update.run();
	}
}
