package unnamed;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/** The inputs of a form row that links a group: a check box, the choice of group and a button that shows it. */
public class OptionsRow {
	public JCheckBox checkBox;
	public JComboBox<String> comboBox;
	public JButton detailsButton;
	public Group selectedGroup;
}
