package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

/** Opens files, folders and web addresses in the desktop's programs; an instance is a typed link. */
public class FileOpener {

	private final String value;
	private final Class<?> type;

	/** A link whose text stands for a value of the type (Path, File, URI or String). */
	public FileOpener(final String value, final Class<?> type) {
		this.value = value;
		this.type = type;
	}

	/** The linked file; a relative path is taken against the first path among the given places. */
	public Optional<Path> open(final Object... places) {
		if (value == null || value.isBlank()) {
			return Optional.empty();
		}
		Path p = type == URI.class ? Paths.get(URI.create(value.trim())) : Paths.get(value.trim());
		for (Object place : places) {
			if (!p.isAbsolute() && place instanceof Path base) {
				return Optional.of(base.resolve(p));
			}
		}
		return Optional.of(p);
	}

	@Override
	public String toString() {
		return value;
	}

	/** The address of a page: a file or a resource of the program; null when it is not found and strict. */
	public static URL resolvePath(final String path, final boolean strict) {
		URL url = ResourceLocator.resolveUrl(path);
		if (url == null && !strict) {
			try {
				url = Paths.get(path).toUri().toURL();
			} catch (IOException ex) {
				url = null;
			}
		}
		return url;
	}

	/** Opens a file or folder (Path, File) or browses to an address (URI, URL, text); false when that fails. */
	public static boolean open(final Object target) {
		if (target == null || !Desktop.isDesktopSupported()) {
			return false;
		}
		try {
			Desktop desktop = Desktop.getDesktop();
			if (target instanceof Path p) {
				desktop.open(p.toFile());
			} else if (target instanceof File f) {
				desktop.open(f);
			} else if (target instanceof URL u) {
				desktop.browse(u.toURI());
			} else if (target instanceof URI u) {
				desktop.browse(u);
			} else {
				String s = target.toString();
				if (s.contains("://")) {
					desktop.browse(new URI(s));
				} else {
					desktop.open(new File(s));
				}
			}
			return true;
		} catch (IOException | URISyntaxException | UnsupportedOperationException ex) {
			return false;
		}
	}
}
