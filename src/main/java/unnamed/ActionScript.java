package unnamed;

import java.awt.event.ActionEvent;

/** What a bound action runs: with a value, or with the event that fired it. */
public interface ActionScript {

	void run(Object value);

	/** Runs with the event; by default as with the value alone. */
	default void run(final Object value, final ActionEvent event, final boolean fromEvent) {
		run(value);
	}
}
