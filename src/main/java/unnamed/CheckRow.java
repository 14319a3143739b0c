package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** The inputs of a named check row on an amount form: a check box, an extra flag and three values. */
public class CheckRow {
	public String name;
	public JCheckBox enableBox;
	public JCheckBox extraBox;
	public JTextField field1;
	public JTextField field2;
	public JTextField field3;
}
