package unnamed;

/** Hears of the events of the open documents: mail-like item moves and transform changes. */
public interface DocumentListener {

	default void onMailEvent(final ModelEvent e) {
	}

	default void onTransformEvent(final ModelEvent e) {
	}
}
