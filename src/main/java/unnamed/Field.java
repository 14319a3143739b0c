package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** The inputs of a named check row on a form: a check box, a flag and three coordinates. */
public class Field {
	public String name;
	public JCheckBox enabledBox;
	public JCheckBox flagBox;
	public JTextField xField;
	public JTextField yField;
	public JTextField zField;

	public String getName() {
		return name;
	}
}
