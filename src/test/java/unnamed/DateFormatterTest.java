package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DateFormatterTest {

    @Test
    void elapsedTimeIsSplitIntoHoursMinutesAndSecondsAndNeverNegative() {
        final long start = System.currentTimeMillis() - 3_723_300L;
        assertEquals("1h 02m 03s", DateFormatter.elapsed(start));
        assertEquals("01:02:03", DateFormatter.compactElapsed(start));
        assertEquals("00:00:00", DateFormatter.compactElapsed(System.currentTimeMillis() + 60_000L));
        assertNull(DateFormatter.parse("17.05.2024", "yyyy-MM-dd"));
    }
}
