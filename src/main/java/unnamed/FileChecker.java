package unnamed;

import java.util.Locale;

/** The formats of model archives, each known by its file extension. */
public enum FileChecker {
	MSZ, MSZ2, VSZ, RVM;

	/** The extension of the format with its dot. */
	public String getExtension() {
		return "." + name().toLowerCase(Locale.ROOT);
	}

	/** Whether the text (a file name, an extension or a section) is of this format. */
	public boolean matches(final String text) {
		if (text == null) {
			return false;
		}
		final String t = text.trim().toLowerCase(Locale.ROOT);
		return t.equals(name().toLowerCase(Locale.ROOT)) || t.endsWith(getExtension());
	}
}
