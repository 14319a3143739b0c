package unnamed;

import java.awt.Color;
import java.awt.Font;

/** The fonts and colours of the options of the index builder's window. */
public final class Styles {

	public static final Font SELECTED_FONT = new Font(Font.DIALOG, Font.BOLD, 11);
	public static final Font NORMAL_FONT = new Font(Font.DIALOG, Font.PLAIN, 11);
	/** Text of a value that is fine (enough space, a valid input). */
	public static final Color OK_COLOR = Colors.SUCCESS;

	private Styles() {
	}
}
