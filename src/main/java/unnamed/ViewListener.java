package unnamed;

import java.util.EventListener;

/** Hears the views of the application: their opening and closing, the selection made in them, and refreshes. */
public interface ViewListener extends EventListener {

	default void onViewOpened(final ViewEvent event) {
	}

	default void onViewClosed(final ViewEvent event) {
	}

	default void onSelectionStarted(final SelectionEvent event) {
	}

	default void onSelectionCommitted(final SelectionEvent event) {
	}

	default void onSelectionCancelled(final SelectionEvent event) {
	}

	default void onRefresh(final RefreshEvent event) {
	}

	/** Asks the view to show the state of the application again. */
	default void refresh(final AppContext2 app) {
		onRefresh(new RefreshEvent(app));
	}
}
