package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/** Finds the image files below a folder, and writes a found file under a new name. */
public final class FileFinder {

	/** The folders and image files of a folder. */
	public static final FileFilter FILTER = new ImageFileFilter();

	private FileFinder() {
	}

	/** The image files below the folder, as items whose image is read when asked for. */
	public static List<ImageItem> find(final File folder) {
		final List<ImageItem> items = new ArrayList<>();
		for (final File f : files(folder, new ArrayList<>())) {
			items.add(new ImageItem(f.toPath()));
		}
		return items;
	}

	/** Adds a document for each image file below the folder (none when it is not a folder). */
	public static void findFiles(final File folder, final List<Document2> out) {
		for (final File f : files(folder, new ArrayList<>())) {
			out.add(new Document2(f.toPath(), null));
		}
	}

	private static List<File> files(final File folder, final List<File> out) {
		final File[] files = folder == null ? null : folder.listFiles(FILTER);
		if (files != null) {
			for (final File f : files) {
				if (f.isDirectory()) {
					files(f, out);
				} else {
					out.add(f);
				}
			}
		}
		return out;
	}

	/**
	 * Writes a copy of the file beside it, named name with the extension ext (the file's own when ext is empty);
	 * an existing file is replaced only with overwrite. @return whether the copy was written
	 */
	public static boolean load(final File file, final String name, final String ext, final boolean overwrite) {
		if (file == null || !file.isFile() || name == null || name.isEmpty()) {
			return false;
		}
		String e = ext == null || ext.isEmpty() ? FilenameUtils.getExtension(file.getName()) : ext;
		e = e.startsWith(".") || e.isEmpty() ? e : "." + e;
		final Path target = file.toPath().resolveSibling(name + e);
		if (Files.exists(target) && !overwrite) {
			return false;
		}
		try {
			Files.copy(file.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (final IOException ex) {
			Log.logger.error("cannot write " + target + ": " + ex);
			return false;
		}
	}
}
