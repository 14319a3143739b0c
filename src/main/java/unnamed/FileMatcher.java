package unnamed;

import java.io.File;

/** A kind of file known by the suffix of its name, as formats and their files are matched. */
public class FileMatcher extends ErrorMessage {

	public FileMatcher(final String suffix) {
		super(suffix);
	}

	/** The kind of a file name: its extension with the dot. */
	public static FileMatcher match(final String name) {
		return new FileMatcher(ErrorMessage.forFile(name).getSuffix());
	}

	public String getExtension() {
		return getSuffix();
	}

	public boolean matches(final File file) {
		return file != null && accept(file);
	}

	/** The tail that names of this kind end with, as the path patterns of folder searches end. */
	public String pattern() {
		return getSuffix();
	}

	/** The name of a file of this kind: the suffix added when missing; with replace, in place of its extension. */
	public String getFileName(final String name, final boolean replace) {
		return resolve(name, replace);
	}
}
