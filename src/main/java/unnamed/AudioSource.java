package unnamed;

/**
 * A device that shows a scene ({@link AudioDevice}) as a source that can be recorded and shown in a site panel: its
 * name, whether what it shows is valid, and the site panel it lies in.
 */
public class AudioSource extends AudioDevice {
	private static final long serialVersionUID = 1L;
	private static volatile String status;

	private transient SitePanel sitePanel;

	/** The status text of the recording going on; null when none is. */
	public static String getStatus() {
		return status;
	}

	public static void setStatus(final String text) {
		status = text;
	}

	/** The display mode of that name; the default one for a name that is none. */
	public static DisplayMode parseMode(final String name) {
		for (final DisplayMode m : DisplayMode.values()) {
			if (m.name().equalsIgnoreCase(name == null ? "" : name.trim())) {
				return m;
			}
		}
		return DisplayMode.DEFAULT;
	}

	/** Marks what the source shows as valid or to be drawn again. */
	public void setValid(final boolean valid) {
		setUpToDate(valid);
	}

	/** The site panel the source is shown in, or null. */
	public SitePanel getSitePanel() {
		return sitePanel;
	}

	public void setSitePanel(final SitePanel panel) {
		this.sitePanel = panel;
	}
}
