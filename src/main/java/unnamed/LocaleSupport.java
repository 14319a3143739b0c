package unnamed;

import java.util.List;
import java.util.Locale;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** The language that values are shown in, and values in the units the user prefers; rests on {@link LocaleBus}. */
public final class LocaleSupport {

	private static final List<Consumer<Locale>> listeners = new CopyOnWriteArrayList<>();

	private LocaleSupport() {
	}

	/** Makes locale the language of the values shown; the observers of LocaleBus hear of it. */
	public static void setLocale(final Locale locale) {
		LocaleBus.setLocale(locale);
	}

	/** Makes locale the language of the values shown and lets the listeners show their texts in it. */
	public static void applyLocale(final Locale locale) {
		setLocale(locale);
		listeners.forEach(l -> l.accept(locale));
	}

	/** Takes back a language tried out: applies the one given (the language that was in force before). */
	public static void restoreLocale(final Locale locale) {
		applyLocale(locale);
	}

	/** Lets listener hear of each language applied. */
	public static void addListener(final Consumer<Locale> listener) {
		listeners.add(listener);
	}

	/** Lets observer hear of the changes of the preferred unit of the kind under key. */
	public static void addObserver(final Observer observer, final String key) {
		LocaleBus.subscribe(observer, key);
	}

	/** A length in metres, in the preferred length unit. */
	public static String format(final double metres) {
		return LocaleBus.formatLength(metres);
	}

	public static String toLength(final double metres) {
		return LocaleBus.formatLength(metres);
	}

	/** An area in square metres, in unit. */
	public static String toArea(final Quantity.Scale unit, final double area) {
		return LocaleBus.formatQuantity(unit, area);
	}

	/** A volume in cubic metres, in unit. */
	public static String toVolume(final Quantity.Scale unit, final double volume) {
		return LocaleBus.formatQuantity(unit, volume);
	}
}
