package unnamed;

/** A line of detail that a label's tool tip lists: its label, or when it has none, its fallback (the item's name). */
public class Detail {

	private final String label;
	private final String fallbackLabel;

	public Detail(final String label, final String fallbackLabel) {
		this.label = label;
		this.fallbackLabel = fallbackLabel;
	}

	public String getLabel() {
		return label;
	}

	public String getFallbackLabel() {
		return fallbackLabel;
	}
}
