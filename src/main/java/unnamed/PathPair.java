package unnamed;

import java.nio.file.Path;

/**
 * Immutable pair of paths with a flag.
 *
 * @param sourcePath the first path
 * @param targetPath the second path
 * @param overwrite the flag
 */
public record PathPair(Path sourcePath, Path targetPath, boolean overwrite) {

}
