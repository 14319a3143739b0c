package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValueSourceTest {

    @Test
    void readsHeaderAndRowsOfSeparatedValues(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("rows.csv");
        Files.writeString(file, "\uFEFFname;x;note\nA;1.5;\"a;b\"\n\nB;2\n");
        ValueSource source = ValueSource.read(file);
        assertEquals(List.of("name", "x", "note"), source.getHeader());
        assertEquals(2, source.getRows().length);
        assertArrayEquals(new String[] { "A", "1.5", "a;b" }, source.getRows()[0]);
        assertEquals("", source.valueAt(1, 2));
    }
}
