package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/** The model file types the program imports, each a filter for its extension. */
public enum FileFilters implements FileNameFilter, FileTypeHandler {
	MSZ(".msz"),
	MSZ2(".msz2"),
	VSZ(".vsz"),
	OBJ(".obj"),
	RVM(".rvm");

	/** Accepts the files of any of the types, and folders, so that a scan can go down into them. */
	public static final FileFilter INSTANCE = f -> f.isDirectory() || isSupported(f);

	private final String extension;

	FileFilters(final String extension) {
		this.extension = extension;
	}

	@Override
	public String getExtension() {
		return extension;
	}

	public boolean matches(final File file) {
		return accept(file);
	}

	@Override
	public boolean acceptsFile(final File file) {
		return matches(file);
	}

	/** True when the other filter is for the same extension. */
	public boolean matches(final FileNameFilter filter) {
		return filter != null && extension.equalsIgnoreCase(filter.getExtension());
	}

	public static boolean isSupported(final File file) {
		for (FileFilters type : values()) {
			if (type.accept(file)) {
				return true;
			}
		}
		return false;
	}

	/** Adds the image files ({@link FileFinder#FILTER}) in the folder and its subfolders (or the file itself) to images. */
	public static void collectImages(final File dir, final List<ImageFile> images) {
		collect(dir, FileFinder.FILTER, images);
	}

	/** Adds the files that the filter keeps in the folder and its subfolders (or the file itself) to images. */
	private static void collect(final File dir, final FileFilter filter, final List<ImageFile> images) {
		final File[] files = dir == null ? null : dir.isFile() ? new File[] { dir } : dir.listFiles();
		if (files != null) {
			for (final File f : files) {
				if (f.isDirectory()) {
					collect(f, filter, images);
				} else if (filter.accept(f)) {
					images.add(new ImageFile(f.toPath()));
				}
			}
		}
	}

	/**
	 * The files of any of the types below the folder (or the file itself), each marked with the scales the option asks
	 * for.
	 */
	public static List<ImageFile> scan(final File dir, final ScaleOption option) {
		final List<ImageFile> images = new ArrayList<>();
		collect(dir, INSTANCE, images);
		for (final ImageFile image : images) {
			image.setFlag(NodeFlag.SCALED, option != ScaleOption.UNSCALED);
			image.setFlag(NodeFlag.UNSCALED, option != ScaleOption.SCALED);
		}
		return images;
	}

	/** The files of the folder of any of the types. */
	public static List<File> listFiles(final File dir) {
		File[] files = dir == null ? null : dir.listFiles(FileFilters::isSupported);
		return files == null ? new ArrayList<>() : new ArrayList<>(List.of(files));
	}
}
