package unnamed;

import java.util.EventListener;

/** Listens to the items of a scene: their selection and their changes; every callback is optional. */
public interface ItemSelectionListener extends EventListener {

	/** Called by the source of the event; passes it on by its type. */
	default void itemChanged(ItemEvent e) {
		onItemEvent(e);
		switch (e.getType()) {
			case ITEM_SELECTED -> onItemSelected(e);
			case ITEM_DESELECTED -> onItemDeselected(e);
			case ITEM_DELETED -> onItemRemoved(e);
			default -> onModified(e);
		}
	}

	default void onItemEvent(ItemEvent e) {
	}

	default void onItemSelected(ItemEvent e) {
	}

	default void onItemDeselected(ItemEvent e) {
	}

	default void onItemRemoved(ItemEvent e) {
	}

	default void onModified(ItemEvent e) {
	}

	default void positionAdded(PositionEvent e) {
	}

	default void positionRemoved(PositionEvent e) {
	}

	default void positionHovered(PositionEvent e) {
	}

	default void positionSelected(PositionEvent e) {
	}

	default void positionDeselected(PositionEvent e) {
	}

	default void positionChanged(PositionEvent e) {
	}
}
