package unnamed;

/** Observes a model of points: its objects, datasets and kinds, its view and its settings; every callback is optional. */
public interface PointObserver {

	default void objectMoved(Update update) {
	}

	default void modelOpened(Update update) {
	}

	default void modelClosed(Update update) {
	}

	default void modelSaved(Update update) {
	}

	default void modelCleared(Update update) {
	}

	default void objectAdded(Update update) {
	}

	default void objectRemoved(Update update) {
	}

	default void objectRenamed(Update update) {
	}

	default void objectSelected(Update update) {
	}

	default void selectionCleared(Update update) {
	}

	default void itemAdded(Update update) {
	}

	default void itemRemoved(Update update) {
	}

	default void datasetAdded(Update update) {
	}

	default void datasetModified(Update update) {
	}

	default void datasetRemoved(Update update) {
	}

	default void kindAdded(Update update) {
	}

	default void kindModified(Update update) {
	}

	default void kindRemoved(Update update) {
	}

	default void viewChanged(Update update) {
	}

	default void undoPerformed(Update update) {
	}

	default void redoPerformed(Update update) {
	}

	default void settingsChanged(Update update) {
	}

	default void refreshRequested(Update update) {
	}
}
