package unnamed;

import java.nio.file.Path;
import java.util.zip.ZipEntry;

/** An entry of a zip file with its path relative to the folder it is grouped under. */
public record ZipEntryRef(ZipEntry entry, Path path) {
}
