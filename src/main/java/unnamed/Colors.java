package unnamed;

import java.awt.Color;

/** The colours the user interface shares for states and highlights. */
public final class Colors {

	/** The colour of items without a colour of their own. */
	public static final Color DEFAULT = new Color(0x80, 0x80, 0x80);
	/** Text of a path that does not exist yet but can be made. */
	public static final Color CREATABLE = new Color(0x00, 0x66, 0xcc);
	public static final Color SUCCESS = new Color(0x2e, 0x7d, 0x32);
	public static final Color WARNING_FOREGROUND = new Color(0xc6, 0x28, 0x28);
	public static final Color progressBar = new Color(0x3d, 0x8e, 0xd8);
	public static final Color focusBackground = new Color(0xff, 0xfd, 0xe7);
	public static final Color selectionBackground = new Color(0xb8, 0xcf, 0xe5);
	/** Selection while a cell is edited. */
	public static final Color editBackground = new Color(0xff, 0xe0, 0xb2);
	/** The other state of a blinking selection. */
	public static final Color blinkBackground = new Color(0xe3, 0xec, 0xf5);

	private Colors() {
	}
}
