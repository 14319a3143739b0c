package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Enables the matrix (crop box) panel of a converter window while its check box is selected. */
class MatrixToggleListener implements ChangeListener {

	private final Runnable update;

	MatrixToggleListener(final ConverterWindow window) {
		update = () -> window.setPanelEnabled(window.matrixPanel, window.matrixEnabledCheckBox.isSelected());
	}

	MatrixToggleListener(final MainFrame2 frame) {
		update = () -> frame.setPanelEnabled(frame.matrixPanel, frame.matrixCheckBox.isSelected());
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		update.run();
	}
}
