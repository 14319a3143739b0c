package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PropertyMapTest {

    @Test
    void typedGettersConvertSettingsReadAsText() {
        PropertyMap m = new PropertyMap();
        m.parse("# comment\nzoom = 2.5\nsteps: 4\ngrid=true\n");
        assertEquals(2.5, m.getDouble("zoom", 0.0));
        assertEquals(4, m.getInt("steps", 0));
        assertEquals(true, m.getOrDefault("grid", false));
        assertEquals(9, m.getInt("missing", 9));
    }
}
