package unnamed;

import java.util.EventListener;

/** Listens to a model: changes of its objects and of its selection; every callback is optional. */
public interface ModelListener extends EventListener {

	/** Called by the model when an object changes. */
	default void modelChanged(ChangeEvent3 e) {
		onStateChanged(e);
		onItemEvent(e);
		objectChanged(e);
	}

	/** Called by the model when the selection changes. */
	default void selectionChanged(SelectionEvent e) {
		onSelectionEvent(e);
		onSelectionChange(e);
		onViewEvent(e);
	}

	default void onStateChanged(ChangeEvent3 e) {
	}

	default void onItemEvent(ChangeEvent3 e) {
	}

	default void objectChanged(ChangeEvent3 e) {
	}

	default void onSelectionEvent(SelectionEvent e) {
	}

	default void onSelectionChange(SelectionEvent e) {
	}

	default void onViewEvent(SelectionEvent e) {
	}

	/** Called when the model was read again as a whole. */
	default void onModelReload(ModelEvent e) {
	}

	default void onModelUpdate(ModelEvent e) {
	}

	default void onNodeAdded(ModelEvent e) {
	}

	default void onNodeRemoved(ModelEvent e) {
	}

	default void onNodeChanged(ModelEvent e) {
	}

	default void onNodeSelected(ModelEvent e) {
	}
}
