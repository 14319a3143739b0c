package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

/** A filter for the files of one extension (with its dot), which also names files with it. */
public class ExtensionFilter implements FileNameFilter {

    private static final String extension;
    static {
        char[] chars = "".toCharArray();
        int i1 = 0;
        do {
            chars[i1] = (char) (chars[i1] ^ (115 ^ (i1 % 7 == 0 ? 88 : i1 % 7 == 1 ? 7 : i1 % 7 == 2 ? 77 : i1 % 7 == 3 ? 89 : i1 % 7 == 4 ? 47 : i1 % 7 == 5 ? 51 : 14)));
            i1++;
        } while (i1 < chars.length);
        extension = new String(chars).intern();
    }

    private final String initial;
    private String suffix;

    ExtensionFilter() {
        this(extension);
    }

    public ExtensionFilter(final String ext) {
        initial = ext == null || ext.isEmpty() || ext.startsWith(".") ? (ext == null ? "" : ext) : "." + ext;
        suffix = initial;
    }

    /** Goes back to the extension the filter was made with. */
    public void reset() {
        suffix = initial;
    }

    /** The filter for the extension of the file. */
    public static ExtensionFilter extensionOf(final Path file) {
        return new ExtensionFilter(FilenameUtils.getExtension(file.getFileName().toString()));
    }

    @Override
    public String getExtension() {
        return suffix;
    }

    /** True when the path names a file of this extension. */
    public boolean accepts(final Path path) {
        return path != null && path.getFileName() != null
                && path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT));
    }

    public String withExtension(final String name, final boolean replace) {
        return apply(name, replace);
    }

    /** The path with this extension, in the same folder. */
    public Path withExtension(final Path file, final boolean replace) {
        return file.resolveSibling(apply(file.getFileName().toString(), replace));
    }

    @Override
    public String toString() {
        return suffix;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().endsWith(suffix);
    }
}
