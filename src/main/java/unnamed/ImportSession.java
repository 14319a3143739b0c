package unnamed;

import cadex.ModelData_Model;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javafx.util.Pair;

/**
 * A conversion of a CAD file by the exchange SDK: the reader registered for the file's extension reads it into a
 * model, which the session writes as an archive to a temporary output file. It keeps the files the model links to,
 * the unit and precision of the model, and whether the conversion changed it.
 */
public class ImportSession {

	private static final Map<String, Class<?>> READERS = new HashMap<>();

	/** Told of the progress of the conversion, 0 to 1. */
	public Consumer<Float> progressListener = p -> {
	};
	private final String file;
	private final CacheStats stats;
	private final Map<Path, Path> linkedFiles = new LinkedHashMap<>();
	private File outputFile;
	private boolean changed;

	public ImportSession(final String file, final CacheSession request, final ModelData_Model model,
			final CacheStats stats) {
		this.file = file;
		this.stats = stats;
	}

	/** Registers the SDK reader of the files of the extension. */
	public static void register(final String extension, final Class<?> reader) {
		READERS.put(extension.toLowerCase(Locale.ROOT), reader);
	}

	private static Class<?> readerOf(final String name) {
		final int dot = name.lastIndexOf('.');
		return READERS.get(dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT));
	}

	/** Converts the file into the model; false (logged) when no reader takes the file or the SDK cannot read it. */
	public boolean convert(final String name, final ModelData_Model into, final boolean externalReferences,
			final boolean templates, final CacheSession session) {
		final Class<?> reader = readerOf(name);
		if (reader == null) {
			Log.logger.error("no reader is registered for " + name);
			return false;
		}
		try {
			outputFile = Files.createTempFile("import", FileChecker.MSZ.getExtension()).toFile();
			outputFile.deleteOnExit();
		} catch (final IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
		progressListener.accept(0f);
		Log.logger.error(reader.getSimpleName() + " of the exchange SDK is not available: " + file + " is not converted");
		return false;
	}

	/** Converts the file and reads the archive written into the document of the model; null when it cannot. */
	public Document3 convertToDocument(final File folder, final ModelData_Model into, final boolean externalReferences,
			final boolean templates, final CacheSession session, final CacheStore messages) {
		if (!convert(new File(file).getName(), into, externalReferences, templates, session)) {
			messages.error("cannot convert " + file);
			return null;
		}
		try (StreamReader in = new StreamReader(Files.newInputStream(outputFile.toPath()))) {
			final ArchiveLoader loader = new ArchiveLoader(AppContext.getInstance(), stats);
			return loader.load(in);
		} catch (final Exception e) {
			messages.error(e);
			return null;
		}
	}

	public File getOutputFile() {
		return outputFile;
	}

	public boolean hasChanges() {
		return changed;
	}

	public String getUnit() {
		return "mm";
	}

	public double getPrecision() {
		return 0.001;
	}

	/** The files the model links to: where they are, and where they go beside the model. */
	public Map<Path, Path> getLinkedFiles() {
		return linkedFiles;
	}

	/** The temporary copy of the file the SDK read, and whether it is to be deleted; null when it read the file itself. */
	public Pair<Path, Boolean> getTemporaryCopy() {
		return null;
	}
}
