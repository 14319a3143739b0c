package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class BundleTest {

    @Test
    void readsItsTextAsItsType() {
        assertEquals(12, new Bundle(" 12 ", Integer.class).get());
        assertEquals(Paths.get("a", "b"), new Bundle(Paths.get("a", "b").toString(), java.nio.file.Path.class).get());
        assertFalse(new Bundle(" ", java.nio.file.Path.class).isPresent());
    }
}
