package unnamed;

/**
 * A group of a rule file, shown under its title, found by its title or label. The class also keeps two
 * program-wide switches that settings test for; both are off until set.
 */
public class Sources {

	private static volatile boolean primary;
	private static volatile boolean secondary;

	private String title;
	private String label;
	private DisplayState displayState;

	public Sources(final String title) {
		this.title = title;
	}

	public static boolean primaryFlag() {
		return primary;
	}

	public static boolean secondaryFlag() {
		return secondary;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public void setDisplayState(final DisplayState displayState) {
		this.displayState = displayState;
	}

	/** True when the name is the group's title or label. */
	public boolean matches(final String name) {
		return name != null && (name.equals(title) || name.equals(label));
	}
}
