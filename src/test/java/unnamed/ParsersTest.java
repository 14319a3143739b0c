package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ParsersTest {

    @Test
    void readsACommaAsDecimalPointAndHoldsBoundedValuesInRange() {
        assertEquals(1.5, Parsers.parseNumber(" 1,5 ").doubleValue());
        assertEquals(100.0, Parsers.parseInRange("250", 0.0, 100.0).doubleValue());
        assertEquals(7, Parsers.parseInt("x", 7).intValue());
        assertEquals(Math.PI / 2, Parsers.parseAngle("90\u00b0"), 1e-12);
    }
}
