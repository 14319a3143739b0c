package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** The inputs of one slider of an object: whether it is used, its smallest and largest value and its step. */
public class InputField {
	public final JCheckBox enabled = new JCheckBox();
	public final JTextField minField = new JTextField(6);
	public final JTextField maxField = new JTextField(6);
	public final JTextField stepField = new JTextField(6);
}
