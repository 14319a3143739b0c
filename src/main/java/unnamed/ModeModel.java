package unnamed;

import javax.swing.JToggleButton;

/** The model of a radio button of the image batch that stands for a mode. */
public class ModeModel extends JToggleButton.ToggleButtonModel {

	private static final long serialVersionUID = 1L;

	public final BatchMode mode;

	public ModeModel(final BatchMode mode) {
		this.mode = mode;
	}
}
