package unnamed;

/** What a tab shows on its handle: a title and a tooltip. */
public class TabSource {

	private final String title;
	private final String tooltip;

	public TabSource(final String title, final String tooltip) {
		this.title = title;
		this.tooltip = tooltip;
	}

	public String getTitle() {
		return title;
	}

	public String getTooltip() {
		return tooltip;
	}
}
