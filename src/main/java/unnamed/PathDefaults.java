package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/** Paths that stand for "no path chosen yet". */
public final class PathDefaults {

	/** The empty path. */
	public static final Path EMPTY = Paths.get("");
	/** No path: the same empty path, named for fields that are not set yet. */
	public static final Path NONE = EMPTY;

	private PathDefaults() {
	}
}
