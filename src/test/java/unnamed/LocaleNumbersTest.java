package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class LocaleNumbersTest {

	@Test
	void coordinatesAreReadWithThePointOrTheSeparatorOfTheUsersLocale() {
		final Locale before = Locale.getDefault();
		try {
			Locale.setDefault(Locale.GERMANY);
			MiscUtils.refresh();
			assertEquals(48.137154, MiscUtils.parseDouble(" 48,137154 "));
			assertEquals(11.5, MiscUtils.parseDouble("11.5"));
			Locale.setDefault(Locale.US);
			MiscUtils.refresh();
			assertThrows(NumberFormatException.class, () -> MiscUtils.parseDouble("48,1"));
		} finally {
			Locale.setDefault(before);
			MiscUtils.refresh();
		}
		assertEquals(48.13716, MiscUtils.round(48.137155, 5));
		assertEquals(-0.5, MiscUtils.round(-0.45, 1));
	}
}
