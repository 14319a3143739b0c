package unnamed;

import annotations.NonNull;

import java.nio.file.Path;
import java.nio.file.WatchKey;
import java.util.Objects;

/**
 * A watched directory with its {@link WatchKey} and {@link Path}.
 *
 * <p>The compact constructor validates that neither parameter is null.</p>
 *
 */
public record WatchedDirectory(@NonNull WatchKey key, @NonNull Path directory) {

    /**
     * Create a new watched-directory pair.
     *
     */
    public WatchedDirectory {
        Objects.requireNonNull(key);
        Objects.requireNonNull(directory);
    }

    /**
     * The watch key (never null).
     */
    @NonNull
    public WatchKey key() {
        return key;
    }

    /**
     * The directory path (never null).
     */
    @NonNull
    public Path directory() {
        return directory;
    }
}
