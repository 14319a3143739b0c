package unnamed;

import java.util.Observer;
import java.util.stream.Stream;

/**
 * Something whose options a property panel shows and edits (settings, dialogs, documents): each option has an edit
 * state and a value, and observers hear of its changes.
 */
public interface Bindings {

	/** An action bound to the key stroke that runs its script as onRun says. */
	static ValueSource create(final ValueType valueType, final String keyStroke,
			final java.util.function.Consumer<ActionScript> onRun) {
		return new BoundAction(valueType, keyStroke, onRun, null, null);
	}

	/** An action bound to the key stroke, with what an event that fires it does and the state it is in. */
	static ValueSource createWithState(final ValueType valueType, final String keyStroke,
			final java.util.function.Consumer<ActionScript> onRun,
			final java.util.function.BiConsumer<ActionScript, java.awt.event.ActionEvent> onEvent,
			final java.util.function.Function<ActionScript, ItemState2> state) {
		return new BoundAction(valueType, keyStroke, onRun, onEvent, state);
	}

	/** The key of rows that show no option of their own. */
	Option NO_KEY = () -> "NO_KEY";

	/** @return the options offered */
	default Stream<ItemType> getOptions() {
		return Stream.empty();
	}

	default String getSettingsName() {
		return getClass().getSimpleName();
	}

	default String getLabel() {
		return getSettingsName();
	}

	default String getDisplayName() {
		return getLabel();
	}

	/** @return whether the option can be edited now; id tells the row that asks, or null */
	default ItemState2 getState(final ItemType item, final Object id) {
		return getOptions().anyMatch(item::equals) ? ItemState2.ENABLED : ItemState2.HIDDEN;
	}

	default ItemState2 resolve(final ItemType item, final Object source) {
		return getState(item, source);
	}

	default ItemState2 getOptionState(final Option option, final Object id) {
		return getState(option, id);
	}

	/** @return the value of the option, or null when it has none */
	default Object getValue(final ItemType item) {
		return null;
	}

	default Object getOptionValue(final Option option) {
		return getValue(option);
	}

	default Object getField(final DataField field) {
		return getValue(field);
	}

	default Object getPropertyValue(final Setting<Bindings> property) {
		return property.read(this);
	}

	/** @return the value of the property as text, empty when it has none */
	default String format(final Setting<Bindings> property) {
		final Object v = getPropertyValue(property);
		return v == null ? "" : v.toString();
	}

	/** Sets the value of the option; commit tells that the change is final. @return whether it was taken */
	default boolean setValue(final ItemType item, final Object value, final boolean commit) {
		return false;
	}

	default void addObserver(final ItemType item, final Observer observer) {
	}

	default void removeObserver(final ItemType item, final Observer observer) {
	}

	/** Tells the observers of the option its new value. */
	default void notifyValue(final ItemType item, final Object value) {
	}
}
