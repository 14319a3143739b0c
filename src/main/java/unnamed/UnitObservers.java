package unnamed;

import java.util.Observer;

/** Lets observers hear when the preferred unit of a kind changes (see {@link LocaleSettings}). */
public final class UnitObservers {

	private UnitObservers() {
	}

	/** The observer hears about changes of the unit of the kind under key. */
	public static void register(final Observer observer, final String key) {
		LocaleSettings.addObserver(observer, key);
	}
}
