package unnamed;

/** A text built up piece by piece. */
public class TextBuilder {

	private final StringBuilder text = new StringBuilder();

	/** Starts the text over with the value. */
	public void setValue(final String value) {
		text.setLength(0);
		text.append(value);
	}

	public TextBuilder append(final String piece) {
		text.append(piece);
		return this;
	}

	public String getValue() {
		return text.toString();
	}
}
