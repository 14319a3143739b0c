package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class SizedSeriesTest {

    @Test
    void unpacksValuesOfThreeBitsFromBytesLeastSignificantFirst() {
        final Iterator<Integer> words = List.of(209, 88).iterator();
        final SizedSeries s = new SizedSeries(3, words::next, 5, 8, null, 0, 1);
        for (int expected = 1; expected <= 5; expected++) {
            assertEquals(expected, s.next().doubleValue(), 1e-9);
        }
        assertEquals(1, s.leftoverBits);
    }
}
