package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

/** The program's folders (see {@link PathResolver}) and the file work of the program: make, copy, move, delete. */
public class AppPaths extends PathResolver {

    /** No path: the empty path. */
    public static final Path EMPTY = Paths.get("");
    /** The folder a file dialog opens in when nothing else is known: the user's folder. */
    public static final Path DEFAULT_PATH = Paths.get(System.getProperty("user.home"));
    public static final Path DEFAULT_DIR = DEFAULT_PATH;
    public static final Path defaultPath = EMPTY;
    /** The working folder. */
    public static final Path path = EMPTY;

    private static volatile Object marks;

    private static volatile AppPaths instance;

    protected AppPaths() {
        super(false);
    }

    private final SettingsStore settingsStore = new SettingsStore();

    /** The choices of the display settings panels. */
    public SettingsStore getSettingsStore() {
        return settingsStore;
    }

    /** The program's folders and file work as an object (it answers as the current resolver). */
    public static AppPaths getInstance() {
        if (instance == null) {
            instance = new AppPaths();
        }
        return instance;
    }

    public static AppPaths get() {
        return getInstance();
    }

    /** A path made of parts. */
    public static Path get(final String first, final String... more) {
        return Paths.get(first, more);
    }

    public static Path path(final String first) {
        return Paths.get(first);
    }

    public static Path toPath(final String first, final String... more) {
        return Paths.get(first, more);
    }

    public static String toPathString(final Path p) {
        return p == null ? "" : p.toString().replace(File.separatorChar, '/');
    }

    public static File normalize(final File file) {
        return file == null ? null : file.toPath().toAbsolutePath().normalize().toFile();
    }

    /** A run mark: unset (null) until a step records one. */
    @SuppressWarnings("unchecked")
    public static <T> T flags() {
        return (T) marks;
    }

    public static <T> T getPaths() {
        return flags();
    }

    public static void mark(final Object value) {
        marks = value;
    }

    // ---- names

    /** The path as text of at most max characters: its start is cut and shown as "...". */
    public static String abbreviate(final Path p, final int max) {
        final String s = String.valueOf(p);
        return s.length() <= max ? s : "..." + s.substring(s.length() - Math.max(0, max - 3));
    }

    public static String getFolderName(final Path p) {
        final Path name = p == null ? null : p.getFileName();
        return name == null ? String.valueOf(p) : name.toString();
    }

    /** The folder part of a path string, with its trailing separator. */
    public static String dirOf(final String file) {
        final int i = Math.max(file.lastIndexOf('/'), file.lastIndexOf(File.separatorChar));
        return i < 0 ? "" : file.substring(0, i + 1);
    }

    public static String removeSuffix(final String name, final String suffix) {
        return name != null && suffix != null && name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length())
                : name;
    }

    /** The file name without its extension, followed by suffix. */
    public static String deriveName(final String fileName, final String suffix) {
        final int dot = fileName.lastIndexOf('.');
        return (dot > 0 ? fileName.substring(0, dot) : fileName) + suffix;
    }

    /** A file beside p whose name is p's name without extension followed by suffix. */
    public static Path derive(final Path p, final String suffix) {
        return p.resolveSibling(deriveName(p.getFileName().toString(), suffix));
    }

    // ---- folders

    public static boolean createDirectories(final Path dir) {
        try {
            Files.createDirectories(dir);
            return true;
        } catch (final IOException e) {
            Log.logger.error("cannot create {}: {}", dir, e.toString());
            return false;
        }
    }

    public static boolean createDirs(final Path dir) { return createDirectories(dir); }
    public static boolean ensure(final Path dir) { return createDirectories(dir); }
    public static boolean ensureDirectory(final Path dir) { return dir != null && createDirectories(dir); }

    /** The filter of the file's extension. */
    public static NamedFileFilter getFilter(final Path file) {
        return new NamedFileFilter(file.toFile());
    }

    /** Makes the folder; with clear, empties it first. */
    public static boolean prepareDirectory(final Path dir, final boolean clear) {
        if (clear && Files.isDirectory(dir)) {
            clear(dir, false);
        }
        return createDirectories(dir);
    }

    public static boolean prepare(final Path dir, final boolean clear) {
        return prepareDirectory(dir, clear);
    }

    public static boolean ensureParent(final File file) {
        final File parent = file.getAbsoluteFile().getParentFile();
        return parent == null || createDirectories(parent.toPath());
    }

    /** Makes the file's folder and removes an old file of that name. */
    public static boolean prepareFile(final File file) {
        return ensureParent(file) && (!file.exists() || file.delete());
    }

    /** Copies source to target when target does not exist yet; true when target exists afterwards. */
    public static boolean ensureFile(final Path source, final Path target) {
        if (Files.exists(target)) {
            return true;
        }
        try {
            Files.createDirectories(target.toAbsolutePath().getParent());
            Files.copy(source, target);
            return true;
        } catch (final IOException e) {
            Log.logger.warn("cannot copy {} to {}: {}", source, target, e.toString());
            return false;
        }
    }

    public static boolean isUsableDirectory(final Path dir) {
        return dir != null && Files.isDirectory(dir) && Files.isWritable(dir);
    }

    /** Whether the file (or the folder that would hold it) can be written. */
    public static boolean isWritable(final Path p) {
        Path q = p == null ? null : p.toAbsolutePath();
        while (q != null && !Files.exists(q)) {
            q = q.getParent();
        }
        return q != null && Files.isWritable(q);
    }

    public static boolean isWritable(final String file) {
        return file != null && isWritable(Paths.get(file));
    }

    /** Makes the lock file of a running program; false when it exists already (another run holds it). */
    public static boolean createLockFile(final File lock) {
        try {
            ensureParent(lock);
            final boolean made = lock.createNewFile();
            if (made) {
                lock.deleteOnExit();
            }
            return made;
        } catch (final IOException e) {
            Log.logger.error("cannot create lock file {}: {}", lock, e.toString());
            return false;
        }
    }

    // ---- files

    public static List<File> findFiles(final File root, final Object filter, final boolean recursive) {
        final List<File> found = new ArrayList<>();
        final File[] files = root == null ? null : root.listFiles();
        if (files != null) {
            for (final File f : files) {
                if (recursive && f.isDirectory()) {
                    found.addAll(findFiles(f, filter, true));
                } else if (accepts(filter, f)) {
                    found.add(f);
                }
            }
        }
        return found;
    }

    public static List<File> listFiles(final File root, final Object filter, final boolean recursive) {
        return findFiles(root, filter, recursive);
    }

    private static boolean accepts(final Object filter, final File f) {
        if (filter instanceof FileFilter ff) {
            return ff.accept(f);
        }
        if (filter instanceof FilenameFilter fn) {
            return fn.accept(f.getParentFile(), f.getName());
        }
        return f.isFile();
    }

    /** The text of a file; an IOException when it cannot be read (the caller decides what that means). */
    public static String readText(final Path file) throws IOException {
        return Files.readString(file, StandardCharsets.UTF_8);
    }

    /** Writes text to a file (appended or in place of the old text); false on failure. */
    public static boolean write(final Path file, final String text, final boolean replace) {
        try {
            ensureParent(file.toFile());
            if (replace) {
                Files.writeString(file, text, StandardCharsets.UTF_8);
            } else {
                Files.writeString(file, text, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                        StandardOpenOption.APPEND);
            }
            return true;
        } catch (final IOException e) {
            Log.logger.error("cannot write {}: {}", file, e.toString());
            return false;
        }
    }

    public static boolean writeText(final Path file, final String text, final boolean replace) {
        return write(file, text, replace);
    }

    /** Copies source onto target. */
    /**
     * @return the file with one of the types' extensions added that exists (the file itself first when asIs is
     *         set), or null
     */
    public static File findExisting(final File file, final boolean asIs, final FileType... types) {
        if (asIs && file.exists()) {
            return file;
        }
        for (final FileType t : types) {
            final File f = new File(file.getPath() + t.getExtension());
            if (f.exists()) {
                return f;
            }
        }
        return null;
    }

    public static boolean copy(final File target, final File source) {
        return copyFile(source, target, true);
    }

    public static boolean copyFile(final File source, final File target, final boolean overwrite) {
        try {
            ensureParent(target);
            if (overwrite) {
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.copy(source.toPath(), target.toPath());
            }
            return true;
        } catch (final IOException e) {
            Log.logger.error("cannot copy {} to {}: {}", source, target, e.toString());
            return false;
        }
    }

    public static boolean moveFile(final File source, final File target, final boolean overwrite) {
        try {
            ensureParent(target);
            if (overwrite) {
                Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.move(source.toPath(), target.toPath());
            }
            return true;
        } catch (final IOException e) {
            Log.logger.error("cannot move {} to {}: {}", source, target, e.toString());
            return false;
        }
    }

    /** Deletes a file or a whole folder; false when something stays. */
    public static boolean delete(final Path p) {
        return delete(p, true);
    }

    /** Deletes a file, or a folder (with recursive, also what it holds). */
    public static boolean delete(final Path p, final boolean recursive) {
        if (p == null || !Files.exists(p)) {
            return true;
        }
        try {
            if (recursive && Files.isDirectory(p)) {
                try (Stream<Path> all = Files.walk(p)) {
                    for (final Path q : (Iterable<Path>) all.sorted(Comparator.reverseOrder())::iterator) {
                        Files.deleteIfExists(q);
                    }
                }
            } else {
                Files.deleteIfExists(p);
            }
            return true;
        } catch (final NoSuchFileException e) {
            return true;
        } catch (final DirectoryNotEmptyException e) {
            return false;
        } catch (final IOException | UncheckedIOException e) {
            Log.logger.error("cannot delete {}: {}", p, e.toString());
            return false;
        }
    }

    /** Empties a folder; with removeDir, removes the folder too. */
    public static boolean clear(final Path dir, final boolean removeDir) {
        if (removeDir) {
            return delete(dir, true);
        }
        final File[] files = dir.toFile().listFiles();
        boolean ok = true;
        if (files != null) {
            for (final File f : files) {
                ok &= delete(f.toPath(), true);
            }
        }
        return ok;
    }

    public static boolean clearExisting(final File file) {
        return delete(file.toPath(), true);
    }

    public static boolean removeDirectory(final Path dir) {
        return delete(dir, true);
    }

    public static boolean removeFile(final File file, final boolean recursive) {
        return delete(file.toPath(), recursive);
    }

    /** Opens a zip archive, or null (logged) when it cannot be read. */
    public static ZipFile openZipFile(final File file) {
        try {
            return new ZipFile(file);
        } catch (final IOException e) {
            Log.logger.error("cannot open archive {}: {}", file, e.toString());
            return null;
        }
    }

    /** The key of the resource of that name: its path with '/' between the parts. */
    public static String lookup(final String name) {
        return toPathString(path(name));
    }
}
