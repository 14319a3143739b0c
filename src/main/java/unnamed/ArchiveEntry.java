package unnamed;

import java.nio.file.Path;
import java.util.zip.ZipEntry;

/** A file of a model archive: its zip entry and its name below the folder of its group. */
public record ArchiveEntry(ZipEntry entry, Path fileName) {
}
