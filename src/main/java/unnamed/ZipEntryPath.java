package unnamed;

import java.nio.file.Path;
import java.util.zip.ZipEntry;

/**
 * Pairs a zip entry with a path.
 *
 * @param entry the zip entry
 * @param path the file system path
 */
public record ZipEntryPath(ZipEntry entry, Path path) {

}
