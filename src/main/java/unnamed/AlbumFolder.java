package unnamed;

import java.nio.file.Path;

/** A folder of an album as an export walks it: its name and where it is written. */
public record AlbumFolder(String name, Path path) {
}
