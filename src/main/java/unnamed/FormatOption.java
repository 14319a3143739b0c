package unnamed;

import javax.swing.JCheckBox;

/** A check box of the input panel that picks one kind of file of the input to convert. */
public class FormatOption extends JCheckBox {

	private static final long serialVersionUID = 1L;

	public FormatOption(final String text) {
		super(text, true);
	}
}
