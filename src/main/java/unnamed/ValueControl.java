package unnamed;

import javax.swing.JComponent;
import javax.swing.JSpinner;

/** A control that edits a value with its unit: a spinner, within a component. */
public interface ValueControl {

	Threshold<Monitor> getQuantity();

	JSpinner getSpinner();

	/** The control the user edits: the spinner. */
	default JComponent getControl() {
		return getSpinner();
	}

	JComponent getComponent();
}
