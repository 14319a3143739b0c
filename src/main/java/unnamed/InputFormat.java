package unnamed;

import java.util.Locale;

/** The point cloud files an import reads: text lines (XYZ, PTS, PTX) or a paged scan file (E57). */
public enum InputFormat {
	XYZ, PTS, PTX, E57;

	/** The name the user sees. */
	public String getLabel() {
		return name();
	}

	/** The kind of the format's files, by their extension. */
	public ErrorMessage getDefaultExtension() {
		return new ErrorMessage("." + name().toLowerCase(Locale.ROOT));
	}
}
