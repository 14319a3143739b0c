package unnamed;

import java.util.EventListener;

/** Observes the items of a project and the selection; every callback is optional. */
public interface Observer2 extends EventListener {

	default void onItemChanged(ItemChangeEvent e) {
		onEvent(e);
	}

	default void onEvent(ItemChangeEvent e) {
	}

	default void onSelectionChanged(SelectionEvent e) {
	}

	// the data of the main frame

	default void onItemChanged(Message2 e) {
	}

	default void onItemAdded(Message2 e) {
	}

	default void onItemRemoved(Message2 e) {
	}

	default void onSelectionChanged(Alert e) {
	}
}
