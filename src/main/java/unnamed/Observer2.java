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
}
