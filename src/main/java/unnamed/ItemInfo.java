package unnamed;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A report of a job, kept as titled lines (see {@link ActionInfo}), that also carries how the item it reports on
 * is shown: its name, kind, colour and selection state.
 */
public class ItemInfo extends ActionInfo {

	/** A report with no special look. */
	public static final ItemInfo DEFAULT = new ItemInfo();

	public String name;
	public String kind;
	public Color color;
	public float opacity = -1f;
	public boolean selected;
	public boolean hovered;
	public boolean dimmed;
	public boolean outlined;
	public ViewHandle viewHandle;
	public Object branch;
	/** Starts a new report. */
	public void begin() {
		clear();
	}

	public void put(final String key, final String value) {
		add(key, value);
	}

	/** Adds a line; with debug it is also written to the debug log. */
	public void log(final String title, final String text, final boolean debug) {
		add(title, text);
		if (debug) {
			Log.logger.debug("{}: {}", title, text);
		}
	}

	public String format() {
		return getReport();
	}

	public String toText() {
		return getReport();
	}

	public String getKey() {
		return name;
	}

	/** @return the icon shown with the report */
	public Icon getIcon() {
		return UIManager.getIcon("OptionPane.informationIcon");
	}
}
