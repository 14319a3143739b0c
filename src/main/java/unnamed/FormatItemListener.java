package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Scans the photo converter's folder again when another format is chosen. */
class FormatItemListener implements ItemListener {

	private final PhotoConverter converter;

	FormatItemListener(final PhotoConverter converter) {
		this.converter = converter;
	}

	@Override
	public void itemStateChanged(final ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			converter.refreshState(0);
		}
	}
}
