package unnamed;

import java.nio.file.Path;

/** An item of an album as an export handles it: its name and its file. */
public record AlbumItem(String name, Path file) {
}
