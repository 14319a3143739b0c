package unnamed;

import java.awt.event.ActionEvent;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * An action bound to a key stroke for a value of a type: what it does with a script when it is fired, when an event
 * fires it, and the state it is in for a script.
 */
public class BoundAction implements ValueSource {
	private final ValueType valueType;
	private final String keyStroke;
	private final Consumer<ActionScript> onRun;
	private final BiConsumer<ActionScript, ActionEvent> onEvent;
	private final Function<ActionScript, ItemState2> state;

	public BoundAction(final ValueType valueType, final String keyStroke, final Consumer<ActionScript> onRun,
			final BiConsumer<ActionScript, ActionEvent> onEvent, final Function<ActionScript, ItemState2> state) {
		this.valueType = valueType;
		this.keyStroke = keyStroke;
		this.onRun = onRun;
		this.onEvent = onEvent;
		this.state = state;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public String getKeyStroke() {
		return keyStroke;
	}

	public void fire(final ActionScript script) {
		onRun.accept(script);
	}

	/** Fires the action by an event; without an event handler as {@link #fire(ActionScript)}. */
	public void fire(final ActionScript script, final ActionEvent event) {
		if (onEvent != null) {
			onEvent.accept(script, event);
		} else {
			onRun.accept(script);
		}
	}

	/** The state of the action for the script: enabled unless a state function says otherwise. */
	public ItemState2 getState(final ActionScript script) {
		return state != null ? state.apply(script) : ItemState2.ENABLED;
	}
}
