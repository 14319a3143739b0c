package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Checks the input path of a converter window again whenever its text changes. */
class InputPathListener implements DocumentListener {

	private final Runnable check;

	InputPathListener(final ConverterWindow window) {
		check = window::loadInputPath;
	}

	InputPathListener(final MainFrame2 frame) {
		check = frame::loadInput;
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		check.run();
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		check.run();
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		check.run();
	}
}
