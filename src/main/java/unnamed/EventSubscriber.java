package unnamed;

/** Receives the events of the program's event bus that it registered for. */
public interface EventSubscriber {

	default void onEvent(final Object event) {
	}
}
