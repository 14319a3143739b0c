package unnamed;

import java.awt.Color;
import java.awt.Font;

/** How features are drawn unless their style says otherwise: handles, lines, outlines and measurements. */
public final class DisplayPreferences {

	public static Color handleColor = Color.YELLOW;
	public static double handleSize = 6.0;
	public static Color lineColor = Color.WHITE;
	public static double lineWidth = 1.5;
	public static boolean showOutlines = true;
	public static boolean showMeasurements = true;
	public static Font measurementFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	public static Color measurementColor = Color.BLACK;
	public static Color measurementBackground = new Color(255, 255, 255, 200);

	private DisplayPreferences() {
	}
}
