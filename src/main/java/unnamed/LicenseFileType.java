package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

/**
 * A kind of file known by its extension: it accepts the files of the kind, puts its extension on names and paths, and
 * tells the kind of a file. Two kinds are equal when their extensions are.
 */
public class LicenseFileType implements FileFilter2 {

    private final String extension;

    /** The kind of files with this extension (with or without its dot), or the kind of the named file. */
    public LicenseFileType(final String nameOrExtension) {
        this.extension = extensionOf(nameOrExtension);
    }

    public LicenseFileType(final File file) {
        this(file.getName().contains(".") ? file.getName() : file.getName() + ".");
    }

    private static String extensionOf(final String text) {
        final int slash = Math.max(text.lastIndexOf('/'), text.lastIndexOf('\\'));
        final int dot = text.lastIndexOf('.');
        final String ext = dot > slash ? text.substring(dot + 1) : slash >= 0 ? "" : text;
        return ext.toLowerCase(Locale.ROOT);
    }

    public static LicenseFileType fromFile(final File file) {
        return new LicenseFileType(file);
    }

    /** The extensions of the kinds, without dots (as a file chooser's filter takes them). */
    public static String[] extensionsOf(final List<LicenseFileType> types) {
        return types.stream().map(t -> t.extension).toArray(String[]::new);
    }

    /** The extension with its dot (".xml"). */
    public String getExtension() {
        return "." + extension;
    }

    public String extension() {
        return getExtension();
    }

    /** The extension in capitals, as the kind is called ("XML"). */
    public String getName() {
        return extension.toUpperCase(Locale.ROOT);
    }

    @Override
    public boolean accept(final File file) {
        return hasExtension(file.getName());
    }

    public boolean matches(final Path path) {
        return path != null && path.getFileName() != null && hasExtension(path.getFileName().toString());
    }

    public boolean accepts(final Path path) {
        return matches(path);
    }

    private boolean hasExtension(final String name) {
        return name.toLowerCase(Locale.ROOT).endsWith(getExtension());
    }

    /** The name with this extension: kept if it has it, else its own extension replaced (if replace) or added. */
    public String resolve(final String name, final boolean replace) {
        if (hasExtension(name)) {
            return name;
        }
        final int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        final int dot = name.lastIndexOf('.');
        return (replace && dot > slash ? name.substring(0, dot) : name) + getExtension();
    }

    /** The path with this extension on its file name (see {@link #resolve(String, boolean)}). */
    public Path resolve(final Path path, final boolean replace) {
        return path.resolveSibling(resolve(path.getFileName().toString(), replace));
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof LicenseFileType t && t.extension.equals(extension);
    }

    @Override
    public int hashCode() {
        return extension.hashCode();
    }

    @Override
    public String toString() {
        return "*" + getExtension();
    }
}
