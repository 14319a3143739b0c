package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionTest {

    @Test
    void versionsCompareNumberByNumberWithMissingPartsAsZero() {
        assertTrue(Version.parse("1.10").compareTo(Version.parse("1.9.9")) > 0);
        assertEquals(Version.parse(" 1.4 "), new Version(1, 4, 0, 0));
        assertEquals(Version.parse("1.4").hashCode(), new Version(1, 4, 0, 0).hashCode());
        assertTrue(new Version(0, 1).compareTo(new Version(1)) < 0);
        assertEquals("1.4.2.0", new Version(1, 4, 2, 0).toString());
        assertNull(Version.parse("1.4-SNAPSHOT"));
        assertNull(Version.parse("1.4.20231218093000"));
        assertNull(Version.parse(null));
    }
}
