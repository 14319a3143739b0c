package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class DocumentInputTest {

    @Test
    void readsBackTheValuesOfEachWrittenLine() throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        new DataEntry(List.of("été", 3, "")).write(out);
        new DataEntry(List.of("b")).write(out);
        final DocumentInput in = new DocumentInput(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(List.of("été", "3", ""), in.readValues());
        assertEquals(List.of("b"), in.readValues());
        assertNull(in.readValues());
    }
}
