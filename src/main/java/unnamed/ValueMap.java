package unnamed;

import java.util.Map;

/** The map of named values that configuration parsers and editors hand around; a {@link CompletionCallback}. */
public class ValueMap extends CompletionCallback {

	public ValueMap() {
	}

	public ValueMap(final Map<?, ?> source) {
		super(source);
	}

	public void load(final String text) {
		parse(text);
	}

	public void setText(final String text) {
		parse(text);
	}

	public Map<String, String> toMap() {
		return toStringMap();
	}
}
