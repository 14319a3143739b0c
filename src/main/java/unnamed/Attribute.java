package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * A named attribute of a value type (a description of type Path, a world's name). Kinds of files are attributes
 * too: their text is the suffix of the files' names, which they accept in listings and give to new names.
 */
public class Attribute implements FileFilter {

	private final String name;
	private final Class<?> type;

	public Attribute() {
		this(null, Object.class);
	}

	public Attribute(final String name, final Class<?> type) {
		this.name = name;
		this.type = type;
	}

	public static Attribute forName(final String name) {
		return new Attribute(name, String.class);
	}

	public String getName() {
		return name;
	}

	public Class<?> getType() {
		return type;
	}

	/** @return base with this attribute's suffix: added when missing; with replace, in place of its extension */
	public String fileName(final String base, final boolean replace) {
		final String suffix = toString();
		if (base.toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT))) {
			return base;
		}
		final int dot = base.lastIndexOf('.');
		return (replace && dot > 0 ? base.substring(0, dot) : base) + suffix;
	}

	@Override
	public boolean accept(final File file) {
		return file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(toString().toLowerCase(Locale.ROOT));
	}

	@Override
	public String toString() {
		return name == null ? "" : name;
	}
}
