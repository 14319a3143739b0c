package unnamed;

import java.util.EventListener;

/** Hears of changes of the data a view shows; every method does nothing unless overridden. */
public interface DataChangeListener extends EventListener {

	/** A change of the data: by default one of the model and of the table that shows it. */
	default void handleEvent(final PathEvent event) {
		onModelChanged(event);
		onTableChanged(event);
	}

	default void onModelChanged(final PathEvent event) {
	}

	default void onTableChanged(final PathEvent event) {
	}
}
