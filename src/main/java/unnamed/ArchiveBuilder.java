package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Builds a zip archive of files, named relative to a base folder, with a properties entry; or reads one. */
public class ArchiveBuilder {
    static final String PROPERTIES_ENTRY = "archive.properties";

    private final List<Path> files = new ArrayList<>();
    private final Properties properties = new Properties();
    private Path baseDir;
    private int entryCount;
    private long size;

    /** A builder whose entries are named relative to the folder of the file. */
    public static ArchiveBuilder forFile(final File file) {
        final ArchiveBuilder b = new ArchiveBuilder();
        b.baseDir = file.getAbsoluteFile().toPath().getParent();
        return b;
    }

    /** The archive as it is on disk (its entry count and size), or null when there is none. */
    public static ArchiveBuilder open(final Path archive) throws IOException {
        if (!Files.isRegularFile(archive)) {
            return null;
        }
        final ArchiveBuilder b = new ArchiveBuilder();
        try (ZipFile zip = new ZipFile(archive.toFile())) {
            b.entryCount = zip.size();
        }
        b.size = Files.size(archive);
        return b;
    }

    public void setBaseDir(final Path dir) {
        baseDir = dir;
    }

    public void addProperty(final String key, final String value) {
        properties.setProperty(key, value);
    }

    public void add(final Path file) {
        files.add(file);
    }

    public int getEntryCount() {
        return entryCount;
    }

    public long getSize() {
        return size;
    }

    /** Writes the archive; false when a file to add is missing. */
    public boolean writeTo(final Path archive) throws IOException {
        for (final Path f : files) {
            if (!Files.isRegularFile(f)) {
                Log.logger.error("missing file for archive: {}", f);
                return false;
            }
        }
        try (OutputStream out = Files.newOutputStream(archive); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (final Path f : files) {
                final Path abs = f.toAbsolutePath();
                final String name = baseDir != null && abs.startsWith(baseDir.toAbsolutePath())
                        ? baseDir.toAbsolutePath().relativize(abs).toString() : abs.getFileName().toString();
                zip.putNextEntry(new ZipEntry(name.replace(File.separatorChar, '/')));
                Files.copy(f, zip);
                zip.closeEntry();
            }
            if (!properties.isEmpty()) {
                zip.putNextEntry(new ZipEntry(PROPERTIES_ENTRY));
                properties.store(zip, null);
                zip.closeEntry();
            }
        }
        entryCount = files.size() + (properties.isEmpty() ? 0 : 1);
        size = Files.size(archive);
        return true;
    }
}
