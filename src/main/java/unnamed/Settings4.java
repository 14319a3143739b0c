package unnamed;

import java.awt.Color;

/** How the screenshot editor draws: the line thickness, the font size, and the stroke and text colours. */
public class Settings4 {

	private static Settings2[] loaded;

	public int thickness = 2;
	public int fontSize = 14;
	public Color strokeColor = Color.RED;
	public Color textColor = Color.RED;

	/** The settings sets loaded for the run; none until a run loads them. */
	public static Settings2[] load() {
		return loaded;
	}
}
