package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataDocumentTest {

    @Test
    void readsTheRowsAfterTheHeaderLine() throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("header\n");
        new DataEntry(List.of("a", 1)).write(out);
        new DataEntry(List.of("b", 2)).write(out);
        final DataDocument doc = new DataDocument();
        assertTrue(doc.read(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(2, doc.getItems().size());
        assertEquals(List.of("b", "2"), doc.getItems().get(1).getValues());
        assertFalse(doc.read(new ByteArrayInputStream(new byte[0])));
        assertTrue(doc.getItems().isEmpty());
    }
}
