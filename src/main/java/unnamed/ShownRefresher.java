package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRadioButtonMenuItem;

/** Brings the overlay of the preferences up to date when it is shown; clears its choice when it is hidden. */
class ShownRefresher extends ComponentAdapter {
	final PreferencesDialog owner;
	private final Runnable update;
	private final Runnable apply;
	private final JRadioButtonMenuItem first;
	private final JRadioButtonMenuItem second;
	private final PopupState state;

	ShownRefresher(final PreferencesDialog owner, final Runnable update, final Runnable apply,
			final JRadioButtonMenuItem first, final JRadioButtonMenuItem second, final PopupState state) {
		this.owner = owner;
		this.update = update;
		this.apply = apply;
		this.first = first;
		this.second = second;
		this.state = state;
	}

	@Override
	public void componentShown(final ComponentEvent e) {
		update.run();
		apply.run();
	}

	@Override
	public void componentHidden(final ComponentEvent e) {
		first.setSelected(false);
		second.setSelected(false);
		state.selected = null;
	}
}
