package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ColorParserTest {

    @Test
    void readsHexAndComponentColours() {
        assertEquals(new Color(0x12, 0x34, 0x56), ColorParser.parseColor("#123456"));
        assertEquals(new Color(255, 0, 0), ColorParser.parseColor("255, 0, 0"));
        assertEquals(new Color(0f, 0f, 1f, 0.5f), ColorParser.parseColor("0 0 1 0.5"));
    }
}
