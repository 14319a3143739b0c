package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableTest {

    @Test
    void readsHeadersAndRowsSeparatedAsTheHeaderLineIs(@TempDir final Path dir) throws Exception {
        final Path file = dir.resolve("t.csv");
        Files.writeString(file, "id;x;y\n1;2,5;3\n\n2;;4\n");
        final Table table = Table.open(file);
        assertEquals(List.of("id", "x", "y"), table.getHeaders());
        assertEquals(2, table.getRows().length);
        assertArrayEquals(new String[] {"1", "2,5", "3"}, table.getRows()[0]);
        assertArrayEquals(new String[] {"2", "", "4"}, table.getRows()[1]);
    }
}
