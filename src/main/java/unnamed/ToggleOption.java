package unnamed;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** An on/off option that a {@link ToggleMenuItem} shows: its label, its state and what switching it does. */
class ToggleOption {
	private final String label;
	private final BooleanSupplier state;
	/** Takes the new state when the user switches the option. */
	final Consumer<Boolean> onToggle;

	ToggleOption(final String label, final BooleanSupplier state, final Consumer<Boolean> onToggle) {
		this.label = label;
		this.state = state;
		this.onToggle = onToggle;
	}

	String getLabel() {
		return label;
	}

	boolean isSelected() {
		return state.getAsBoolean();
	}
}
