package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelWriterTest {

    @Test
    void aTargetThatGetsTheExtensionIsNotOverwrittenWhenThatIsOff(@TempDir final Path dir) throws Exception {
        final Path target = Files.writeString(dir.resolve("pump.msz"), "old");
        assertFalse(new ModelWriter(new Document3(), dir.resolve("pump").toFile(), FileChecker.MSZ, true, false, false,
                false, false, null, null, "me", "1", new byte[] { 9 }, false, null, null, null).write());
        assertEquals("old", Files.readString(target));
    }
}
