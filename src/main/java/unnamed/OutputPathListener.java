package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Checks the output path of a converter window again whenever its text changes. */
class OutputPathListener implements DocumentListener {

	private final Runnable check;

	OutputPathListener(final ConverterWindow window) {
		check = window::validatePaths;
	}

	OutputPathListener(final MainFrame2 frame) {
		check = frame::validateOutput;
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
