package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * A value given as text and read as a type (a path, a file, a number, a flag, a bundle of texts); the text may
 * hold placeholders of the settings that {@link #resolve} fills in.
 */
public class Bundle {

	private final String text;
	private final Class<?> type;
	private final Object value;

	public Bundle(final String text, final Class<?> type) {
		this(text, type, null);
	}

	private Bundle(final String text, final Class<?> type, final Object value) {
		this.text = text;
		this.type = type;
		this.value = value;
	}

	/** @return this value with the placeholders of the settings and of the workspace filled in */
	public Bundle resolve(final PropertyMap settings, final Object workspace) {
		return new Bundle(text == null ? null : BaseSettings.resolveWorkspaceString(settings, true, workspace, text), type);
	}

	/** @return the value read as its type, as the caller takes it; null when there is none */
	@SuppressWarnings("unchecked")
	public <T> T value() {
		return (T) get();
	}

	public boolean isPresent() {
		return get() != null;
	}

	/** @return the value read as its type, or null when there is none */
	public Object get() {
		if (value != null || text == null || text.isBlank()) {
			return value;
		}
		final String t = text.trim();
		if (type == Path.class) {
			return Paths.get(t);
		} else if (type == File.class) {
			return new File(t);
		} else if (type == Integer.class) {
			return Integer.valueOf(t);
		} else if (type == Double.class) {
			return Double.valueOf(t);
		} else if (type == Boolean.class) {
			return Boolean.valueOf(t);
		}
		return t;
	}

	@Override
	public String toString() {
		return String.valueOf(text);
	}

	/**
	 * Reads the texts of a properties file, beside the program or else among its resources.
	 *
	 * @param optional whether a missing file gives an empty bundle rather than an error
	 */
	public static Bundle load(final String name, final boolean optional) {
		final Path file = Environment.programDir().resolve(name);
		try (InputStream in = Files.isRegularFile(file) ? Files.newInputStream(file)
				: Bundle.class.getClassLoader().getResourceAsStream(name)) {
			if (in != null) {
				return new Bundle(name, ResourceBundle.class, new PropertyResourceBundle(in));
			}
		} catch (final IOException e) {
			Log.logger.warn("cannot read {}: {}", name, e.toString());
		}
		if (!optional) {
			throw new IllegalArgumentException("no such bundle: " + name);
		}
		return new Bundle(null, ResourceBundle.class);
	}

	/** Makes the texts of the bundle those that {@link Messages} shows. */
	public static void apply(final Bundle bundle) {
		if (bundle != null && bundle.get() instanceof ResourceBundle texts) {
			Messages.setBundle(texts);
		}
	}

	/** Opens the file or folder with the program the desktop assigns to it. */
	public static boolean open(final File file) {
		return file != null && Desktop2.open(file.toPath());
	}

	/** Opens the folder with the desktop's file browser. */
	public static boolean b(final Path folder) {
		return Desktop2.open(folder);
	}
}
