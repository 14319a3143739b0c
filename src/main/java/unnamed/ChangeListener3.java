package unnamed;

/**
 * Hears that the data behind a dialog changed. Its users name the hook differently: each overrides one of these,
 * and the others pass the call down to it.
 */
public interface ChangeListener3 {

	default void onChange(final TripleHolder holder) {
		refresh(holder);
	}

	default void refresh(final TripleHolder holder) {
		onDataChanged(holder);
	}

	default void onDataChanged(final TripleHolder holder) {
		handleEvent(holder);
	}

	default void handleEvent(final TripleHolder holder) {
	}
}
