package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;

import geometry.Category;

/** A form row of three fields for the translation of a transform, each with a label of its change. */
public class LabelGroup {
	public JLabel titleLabel;
	public String prefix;
	public boolean showDeltas;
	public Category transform;
	public JTextField xField;
	public JTextField yField;
	public JTextField zField;
	public JLabel xDeltaLabel;
	public JLabel yDeltaLabel;
	public JLabel zDeltaLabel;
}
