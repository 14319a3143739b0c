package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Takes the new value of a level control into the window that holds it. */
class LevelChangeListener implements ChangeListener {
	private final Runnable onChange;

	/** The level slider of the patch editor: the number of matches at the level is counted again. */
	LevelChangeListener(final PatchEditorDialog owner) {
		this.onChange = owner::updateCount;
	}

	/** The level spinner of the timer settings: the buttons follow the change. */
	LevelChangeListener(final TimerSettingsFrame owner) {
		this.onChange = () -> owner.refreshButtons(true);
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		onChange.run();
	}
}
