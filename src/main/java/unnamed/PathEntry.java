package unnamed;

import java.nio.file.Path;
import engine.AppBootstrap;
import engine.ImageHandle;

/**
 * Pair of a path and data read from it.
 */
class PathEntry {

    /** Item path. */
    final Path path;
    /** Item data. */
    final ImageHandle entries;

    /**
     * Loads the path item.
     * @param path Item path.
     */
    public PathEntry(final Path path) {
        this.path = path;
        this.entries = AppBootstrap.instance.load(path);
    }

    public Path getPath() {
        return this.path;
    }

    public ImageHandle getEntries() {
        return this.entries;
    }
    
}
