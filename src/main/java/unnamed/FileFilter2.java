package unnamed;

import java.io.FileFilter;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Accepts the files of a kind. */
public interface FileFilter2 extends FileFilter {

    /** The path that a file name (or a path in text) stands for. */
    static Path toPath(final String name) {
        return Paths.get(name);
    }

    /** Whether the file is of the kind; no file is not. */
    default boolean accepts(final java.io.File file) {
        return file != null && accept(file);
    }
}
