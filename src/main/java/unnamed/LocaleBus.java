package unnamed;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The language values are shown in, and the topics that tell observers of a change of it or of a preferred unit;
 * formats quantities as the user prefers them.
 */
@SuppressWarnings("deprecation")
public final class LocaleBus extends Observable {

	/** The topic that tells of a change of the language. */
	public static final String LOCALE = "locale";

	private static final LocaleBus instance = new LocaleBus();
	private static final Map<String, List<Observer>> observers = new ConcurrentHashMap<>();

	private LocaleBus() {
	}

	public static Locale getCurrentLocale() {
		return Messages.getLocale();
	}

	/** Makes locale the language of the texts and tells every observer. */
	public static void setLocale(final Locale locale) {
		Messages.setLocale(locale);
		observers.values().forEach(list -> list.forEach(o -> o.update(instance, locale)));
	}

	/** Lets observer hear of the changes of the topic and of the language. */
	public static void subscribe(final Observer observer, final String topic) {
		observers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(observer);
	}

	public static void unsubscribe(final Observer observer, final String topic) {
		final List<Observer> list = observers.get(topic);
		if (list != null) {
			list.remove(observer);
		}
	}

	/** Tells the observers of the topic that it changed to value. */
	public static void publish(final String topic, final Object value) {
		observers.getOrDefault(topic, List.of()).forEach(o -> o.update(instance, value));
	}

	/** A length in metres, in the preferred length unit. */
	public static String formatLength(final double metres) {
		return formatQuantity(LengthUnit.preferred(), metres);
	}

	/** A value in the base unit of its kind, shown in unit with its symbol. */
	public static String formatQuantity(final Quantity.Scale unit, final double value) {
		final NumberFormat f = NumberFormat.getNumberInstance(getCurrentLocale());
		f.setMaximumFractionDigits(3);
		return f.format(value / unit.factor()) + " " + unit.symbol();
	}
}
