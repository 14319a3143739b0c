package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The writer of a cache file of items: their values, a line each. */
public class CacheWriter extends BufferedWriter {

    public CacheWriter(final File file) throws IOException {
        super(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8));
    }
}
