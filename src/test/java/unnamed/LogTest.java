package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogTest {

    @Test
    void aMainLogFileOpenedAgainIsWrittenAgain(@TempDir final Path dir) throws Exception {
        final Path first = Log.setup(dir, "first", Level.INFO);
        Log.setup(dir, "second", Level.INFO);
        Log.setup(dir, "first", Level.INFO);
        Log.info("back in the first file");
        Log.flush();
        assertTrue(Files.readString(first).contains("back in the first file"));
    }
}
