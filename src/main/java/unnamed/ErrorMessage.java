package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Path;
import java.util.Locale;

/**
 * A kind of file known by its name suffix (".e57", "_report.txt"): it names files of its kind and accepts them
 * in folder listings.
 */
public class ErrorMessage extends Attribute implements FileFilter {

    private final String suffix;

    public ErrorMessage(final String suffix) {
        this.suffix = suffix == null ? "" : suffix;
    }

    /** The kind of the file: the extension of its name, with its dot. */
    public static ErrorMessage forFile(final Object file) {
        final String name = file instanceof Path p ? String.valueOf(p.getFileName())
                : file instanceof File f ? f.getName() : String.valueOf(file);
        final int dot = name.lastIndexOf('.');
        return new ErrorMessage(dot < 0 ? "" : name.substring(dot));
    }

    public String getSuffix() {
        return suffix;
    }

    private boolean matches(final String name) {
        return name.toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT));
    }

    /** The name with this suffix: added when missing; with replace, in place of the name's own extension. */
    public String resolve(final String name, final boolean replace) {
        if (matches(name)) {
            return name;
        }
        final int dot = name.lastIndexOf('.');
        return (replace && dot > 0 ? name.substring(0, dot) : name) + suffix;
    }

    public String withExtension(final String name, final boolean replace) {
        return resolve(name, replace);
    }

    /** The file of this kind beside or at p. */
    public Path install(final Path p, final boolean replace) {
        return p.resolveSibling(resolve(String.valueOf(p.getFileName()), replace));
    }

    @Override
    public boolean accept(final File file) {
        return file.isFile() && matches(file.getName());
    }

    @Override
    public String toString() {
        return suffix;
    }
}
