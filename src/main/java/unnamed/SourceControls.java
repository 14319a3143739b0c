package unnamed;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/** The controls that choose the route an object follows: a switch, the routes by name and a button to open one. */
public class SourceControls {
	public JCheckBox checkBox;
	public JComboBox<String> comboBox;
	public JButton button;
	public Route route;
}
