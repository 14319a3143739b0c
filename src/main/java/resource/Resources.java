package resource;

import java.io.IOException;

/** Reads the program's resources. */
public final class Resources {

	/** Reads SVG documents. */
	public static final Resources loader = new Resources();

	private Resources() {
	}

	/** The SVG document of the source; an invalid one when it cannot be read. */
	public SvgSource load(final FileSource source) {
		try {
			return new SvgSource(source.readText());
		} catch (IOException e) {
			return new SvgSource(null);
		}
	}
}
