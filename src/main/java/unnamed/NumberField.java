package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** The inputs of a named range row on a form: a check box, an interval flag and start, end and step fields. */
public class NumberField {
	public String name;
	public JCheckBox enabledBox;
	public JCheckBox intervalBox;
	public JTextField startField;
	public JTextField endField;
	public JTextField stepField;
}
