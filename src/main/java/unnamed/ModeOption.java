package unnamed;

import javax.swing.JToggleButton;

/** The model of a radio button that chooses the mode of a batch run. */
public class ModeOption extends JToggleButton.ToggleButtonModel {

	public final ProcessMode mode;

	public ModeOption(final ProcessMode mode) {
		this.mode = mode;
	}
}
