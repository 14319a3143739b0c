package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import javafx.stage.FileChooser.ExtensionFilter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/** File and folder helpers: creating, cleaning, deleting, listing and naming. */
public class PathUtil {

	/** The empty path, standing for "no path chosen". */
	public static final Path EMPTY = Paths.get("");
	public static final Path DEFAULT_PATH = EMPTY;

	/** Characters that no file name on any platform may hold. */
	private static final String ILLEGAL = "[\\\\/:*?\"<>|\\p{Cntrl}]";

	protected PathUtil() {
	}

	public static Path get(final String first, final String... more) {
		return Paths.get(first == null ? "" : first.trim(), more);
	}

	public static Path resolve(final String path) {
		return get(path).toAbsolutePath().normalize();
	}

	public static Path workingDirectory() {
		return Paths.get("").toAbsolutePath();
	}

	public static boolean isUnset(final Path p) {
		return p == null || p.toString().isEmpty();
	}

	public static boolean exists(final Path p) {
		return !isUnset(p) && Files.exists(p);
	}

	/** True when the path names an existing file or folder that can be read. */
	public static boolean isAccessible(final Path p) {
		return exists(p) && Files.isReadable(p);
	}

	public static boolean isLinked(final Path p) {
		return isAccessible(p);
	}

	public static boolean isValid(final File f) {
		return f != null && f.exists();
	}

	public static boolean isValidDir(final Path p) {
		return exists(p) && Files.isDirectory(p) && Files.isWritable(p);
	}

	/** True when a file can be written at that place: its folder exists (made when asked) and is writable. */
	public static boolean isReadable(final Path p, final boolean createFolder) {
		Path dir = p.toAbsolutePath().getParent();
		if (dir == null) {
			return false;
		}
		if (createFolder && !Files.exists(dir)) {
			createDirectories(dir);
		}
		return Files.isDirectory(dir) && Files.isWritable(dir);
	}

	/** True when the file does not exist yet, or exists and may be overwritten. */
	public static boolean isUsable(final File f) {
		if (f == null) {
			return false;
		}
		if (f.exists()) {
			return f.isFile() && f.canWrite();
		}
		File dir = f.getAbsoluteFile().getParentFile();
		return dir != null && dir.isDirectory() && dir.canWrite();
	}

	/** Makes the folder when asked; true when it then is a writable folder. */
	public static boolean confirm(final Path dir, final boolean create) {
		if (create && !exists(dir)) {
			createDirectories(dir);
		}
		return isValidDir(dir);
	}

	public static boolean isEmptyDirectory(final Path dir) {
		try (Stream<Path> s = Files.list(dir)) {
			return s.findAny().isEmpty();
		} catch (IOException ex) {
			return false;
		}
	}

	/** True when the second file exists and holds the same bytes as the first. */
	public static boolean isUpToDate(final Path source, final Path copy) {
		try {
			return exists(source) && exists(copy) && FileUtils.contentEquals(source.toFile(), copy.toFile());
		} catch (IOException ex) {
			return false;
		}
	}

	public static boolean checkPaths(final Path source, final Path copy) {
		return isUpToDate(source, copy);
	}

	public static Path createDirectories(final Path dir) {
		try {
			return Files.createDirectories(dir);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	public static Path ensureDirectory(final Path dir) {
		return createDirectories(dir);
	}

	/** Makes the folder; false (or an error when strict) when that fails. */
	public static boolean ensureDirectory(final Path dir, final boolean strict) {
		try {
			Files.createDirectories(dir);
			return true;
		} catch (IOException ex) {
			if (strict) {
				throw new UncheckedIOException(ex);
			}
			return false;
		}
	}

	/** Makes the output folder; an existing file of that name is an error, as is less free space than the given MB. */
	public static Path createOutputPath(final Path dir, final float minFreeMb) throws FileAlreadyExistsException {
		if (Files.exists(dir) && !Files.isDirectory(dir)) {
			throw new FileAlreadyExistsException(dir.toString());
		}
		createDirectories(dir);
		if (dir.toFile().getUsableSpace() < minFreeMb * 1024L * 1024L) {
			throw new UncheckedIOException(new IOException("Not enough free space in " + dir));
		}
		return dir;
	}

	public static Path createFolder(final Path dir, final float minFreeMb) throws FileAlreadyExistsException {
		return createOutputPath(dir, minFreeMb);
	}

	/** Makes the folder, emptied first when asked. */
	public static Path prepare(final Path dir, final boolean clean) {
		if (clean) {
			clear(dir, false);
		}
		return createDirectories(dir);
	}

	public static Path prepareDirectory(final Path dir, final boolean clean) {
		return prepare(dir, clean);
	}

	public static Path recreateDirectory(final Path dir, final boolean keepExisting) {
		return prepare(dir, !keepExisting);
	}

	/** Readies a file for writing: its folder is made and an old copy removed. */
	public static File prepare(final File file) {
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) {
			createDirectories(dir.toPath());
		}
		FileUtils.deleteQuietly(file);
		return file;
	}

	/** Closes a work folder: removes it when asked; true when it still exists. */
	public static boolean finish(final Path dir, final boolean delete) {
		if (delete) {
			deleteQuietly(dir);
		}
		return exists(dir);
	}

	/** Empties the folder, or removes it too when asked; a missing folder is left alone. */
	public static void clear(final Path dir, final boolean removeFolder) {
		if (dir == null || !Files.isDirectory(dir)) {
			return;
		}
		try {
			if (removeFolder) {
				FileUtils.deleteDirectory(dir.toFile());
			} else {
				FileUtils.cleanDirectory(dir.toFile());
			}
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/** Removes the folder's content and, when asked, makes it again empty. */
	public static void clean(final Path dir, final boolean recreate) {
		clear(dir, true);
		if (recreate) {
			createDirectories(dir);
		}
	}

	public static boolean delete(final Path p) {
		return delete(p, false);
	}

	public static boolean delete(final File f) {
		return f != null && delete(f.toPath(), false);
	}

	/** Deletes a file or a folder with all it holds; errors are thrown when strict. */
	public static boolean delete(final Path p, final boolean strict) {
		if (p == null || !Files.exists(p)) {
			return false;
		}
		try {
			if (Files.isDirectory(p)) {
				FileUtils.deleteDirectory(p.toFile());
			} else {
				Files.delete(p);
			}
			return true;
		} catch (IOException ex) {
			if (strict) {
				throw new UncheckedIOException(ex);
			}
			return false;
		}
	}

	public static boolean deleteQuietly(final Path p) {
		return p != null && FileUtils.deleteQuietly(p.toFile());
	}

	public static boolean deleteSilently(final Path p) {
		return deleteQuietly(p);
	}

	public static void copy(final File source, final File target) {
		try {
			if (source.isDirectory()) {
				FileUtils.copyDirectory(source, target);
			} else {
				FileUtils.copyFile(source, target);
			}
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	public static void copyFile(final File source, final File target) {
		copy(source, target);
	}

	/** Writes the text to the file, replacing it or appending to it. */
	public static void write(final Path file, final String text, final boolean replace) {
		try {
			FileUtils.writeStringToFile(file.toFile(), text, StandardCharsets.UTF_8, !replace);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	public static ZipFile openZip(final File file) {
		try {
			return new ZipFile(file);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/** The files in the folder that pass the filter, also in sub folders when asked. */
	public static List<File> listFiles(final File dir, final FileFilter filter, final boolean recursive) {
		List<File> result = new ArrayList<>();
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory() && recursive) {
					result.addAll(listFiles(f, filter, true));
				} else if (filter == null || filter.accept(f)) {
					result.add(f);
				}
			}
		}
		return result;
	}

	/** A chooser filter for files of the same extension as the given one. */
	public static ExtensionFilter filterFor(final File file) {
		String ext = FilenameUtils.getExtension(file.getName());
		return new ExtensionFilter(ext.toUpperCase(), ext.isEmpty() ? "*.*" : "*." + ext);
	}

	/** The first of the file and its twins with the given image extensions that exists, or null. */
	public static File findImage(final File file, final boolean asGiven, final ImageFormat... formats) {
		if (asGiven && file.exists()) {
			return file;
		}
		String base = FilenameUtils.removeExtension(file.getPath());
		for (ImageFormat format : formats) {
			File f = new File(base + format.extension());
			if (f.exists()) {
				return f;
			}
		}
		return null;
	}

	public static File ensureFormat(final File file, final boolean asGiven, final ImageFormat... formats) {
		return findImage(file, asGiven, formats);
	}

	public static File resolveFile(final Path dir, final String name) {
		return name == null ? null : dir.resolve(name).toFile();
	}

	/** The name made fit for a file: characters no file system takes become '_'. */
	public static String sanitize(final String name) {
		return name == null ? "" : name.trim().replaceAll(ILLEGAL, "_");
	}

	public static String stripExtension(final String name) {
		return FilenameUtils.removeExtension(name);
	}

	public static String removeExtension(final String name) {
		return stripExtension(name);
	}

	public static String trimSuffix(final String name, final String suffix) {
		return name != null && suffix != null && name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
	}

	public static String getBaseName(final Path p) {
		return p == null || p.getFileName() == null ? "" : FilenameUtils.getBaseName(p.getFileName().toString());
	}

	public static String getFileName(final String path) {
		return FilenameUtils.getName(path);
	}

	/** The folder part of the path, ending in a separator. */
	public static String parentPath(final String path) {
		return FilenameUtils.getFullPath(path);
	}
}
