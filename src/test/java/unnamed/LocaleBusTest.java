package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observer;

import org.junit.jupiter.api.Test;

class LocaleBusTest {

	@Test
	void quantitiesAreShownInTheUnitAndLanguageChosen() {
		final Locale before = LocaleBus.getCurrentLocale();
		final List<Object> units = new ArrayList<>();
		final List<Object> languages = new ArrayList<>();
		@SuppressWarnings("deprecation")
		final Observer unitObserver = (o, value) -> units.add(value);
		@SuppressWarnings("deprecation")
		final Observer languageObserver = (o, value) -> languages.add(value);
		LocaleBus.subscribe(unitObserver, "unit");
		LocaleBus.subscribe(languageObserver, LocaleBus.LOCALE);
		try {
			LocaleBus.setLocale(Locale.GERMANY);
			assertEquals("1.234,568 mm", LocaleBus.formatQuantity(LengthUnit.MILLIMETER, 1.2345678));
			LocaleBus.setLocale(Locale.UK);
			assertEquals("2.5 km", LocaleBus.formatQuantity(LengthUnit.KILOMETER, 2500));
			LocaleBus.publish("unit", LengthUnit.FOOT);
			LocaleBus.unsubscribe(unitObserver, "unit");
			LocaleBus.publish("unit", LengthUnit.INCH);
			assertEquals(List.of(Locale.GERMANY, Locale.UK, LengthUnit.FOOT), units);
			assertEquals(List.of(Locale.GERMANY, Locale.UK), languages);
		} finally {
			LocaleBus.unsubscribe(unitObserver, "unit");
			LocaleBus.unsubscribe(languageObserver, LocaleBus.LOCALE);
			LocaleBus.setLocale(before);
		}
	}
}
