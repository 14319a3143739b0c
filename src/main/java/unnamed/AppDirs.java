package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The program's folders and file work under a second name (see {@link AppPaths}), with path settings. */
public class AppDirs extends AppPaths {

    /** Turns any text into a name that file systems accept. */
    public static final FileNames FILE_NAMES = new FileNames();

    /** The info files of subscriptions, looked for in the subscription folder. */
    public static final FileMatcher MATCHER = new FileMatcher(".info");

    private static volatile AppDirs instance;

    private final java.util.Map<Object, Object> settings = new java.util.concurrent.ConcurrentHashMap<>();

    protected AppDirs() {
    }

    public static AppDirs getInstance() {
        if (instance == null) {
            instance = new AppDirs();
        }
        return instance;
    }

    public static AppDirs get() {
        return getInstance();
    }

    public static AppDirs instance() {
        return getInstance();
    }

    private final AdjustState adjustState = new AdjustState();

    /** The choices of the effect settings panel. */
    public AdjustState getAdjustState() {
        return adjustState;
    }

    public String getDefaultName() {
        return getName();
    }

    /** Makes file names safe. */
    public static final class FileNames {
        /** The text with refused characters replaced by '_'; with keepCase false, in lower case. */
        public String toSafeName(final String text, final boolean keepCase) {
            final String s = sanitizeName(text);
            return keepCase ? s : s.toLowerCase(java.util.Locale.ROOT);
        }
    }

    /** Makes the folder when missing; true when it exists afterwards. */
    public static boolean checkDirectory(final Path dir) {
        return dir != null && (Files.isDirectory(dir) || createDirectories(dir));
    }

    public static ErrorMessage getExtension(final Path file) {
        return ErrorMessage.forFile(file);
    }

    public static String shorten(final Path p, final int max) {
        return abbreviate(p, max);
    }

    public static String currentValue(final PropertyMap store, final String key) {
        return get(store, key);
    }

    /** A name setting: the stored value of key (or key itself), with {source} standing for the source's name. */
    public static String resolveName(final PropertyMap store, final boolean expand, final Object source,
            final String key) {
        final String v = get(store, key);
        final String name = v.isEmpty() ? key : v;
        final String s = source == null ? name : name.replace("{source}", String.valueOf(source));
        return expand ? resolve(null, true, null, s) : s;
    }

    /** A path setting made absolute (see {@link PathResolver#resolve}); null when unset. */
    public static Path resolvePath(final PropertyMap store, final String key, final boolean expand,
            final Object source) {
        final String v = get(store, key);
        if (v.isEmpty()) {
            return null;
        }
        return Paths.get(resolve(null, expand, null, source == null ? v : v.replace("{source}", String.valueOf(source))));
    }

    /** The setting kept under the key; null when there is none. */
    public Object getSetting(final Object key) {
        return settings.get(key);
    }

    /** The source of files that were made or imported here rather than received. */
    public ChangeSource getLocalOrigin() {
        return ChangeSource.ImportedFiles;
    }

    /** The folder of the converter's own files (the data folder without one), made first when create is set. */
    public Path getConverterDir(final Converter converter, final boolean create) {
        final Path dir = converter == null ? getDirectory() : converter.getPosition();
        if (create) {
            try {
                java.nio.file.Files.createDirectories(dir);
            } catch (final java.io.IOException e) {
                Log.logger.warn(Log.stackTrace(e));
            }
        }
        return dir;
    }

    /** The folder of the entities of the converter's project (of the data folder without one). */
    public Path getEntityFolder(final Converter converter) {
        return (converter == null ? getDirectory() : converter.getDirectory().resolve(converter.getName())).resolve("entities");
    }
}
