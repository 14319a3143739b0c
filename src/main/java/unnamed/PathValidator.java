package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Checks the paths a user typed. */
public final class PathValidator {

    private PathValidator() {
    }

    /** Whether the path names a readable file; an IOException when it is no path at all. */
    public static boolean isValid(final String path) throws IOException {
        final Path p;
        try {
            p = Paths.get(path);
        } catch (final InvalidPathException e) {
            throw new IOException(e.getMessage(), e);
        }
        return Files.isRegularFile(p) && Files.isReadable(p);
    }
}
