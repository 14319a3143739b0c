package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

/** A kind of file named by its extension; a bare word (without dot or folder) is taken as the extension itself. */
public class NamedFileFilter implements FileNameFilter {

    private final String extension;

    public NamedFileFilter(final String nameOrExtension) {
        final String text = nameOrExtension == null ? "" : nameOrExtension.trim();
        String ext = FilenameUtils.getExtension(text);
        if (ext.isEmpty() && FilenameUtils.getName(text).equals(text)) {
            ext = text;
        }
        extension = ext.toLowerCase(Locale.ROOT);
    }

    public NamedFileFilter(final File file) {
        this("./" + file.getName());
    }

    /** The kind of the file, by its extension. */
    public static NamedFileFilter fromFile(final File file) {
        return new NamedFileFilter(file);
    }

    /** The extensions of the filters, without their dots (as a file chooser's extension filter takes them). */
    public static String[] getExtensions(final java.util.List<NamedFileFilter> filters) {
        return filters.stream().map(f -> f.extension).toArray(String[]::new);
    }

    /** The extension with its dot, empty for files without one. */
    public String getExtension() {
        return extension.isEmpty() ? "" : "." + extension;
    }

    @Override
    public boolean accept(final File file) {
        return file.isDirectory() || equals(new NamedFileFilter(file));
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof NamedFileFilter f && f.extension.equals(extension);
    }

    @Override
    public int hashCode() {
        return extension.hashCode();
    }

    @Override
    public String toString() {
        return getExtension();
    }
}
