package unnamed;

import java.util.EventListener;

/** Listens to changes of the data of a panel or a dialog; implementors override the callback they need. */
public interface DataListener extends EventListener {

	/** Called by the source of the event; passes the event to every callback. */
	default void dataChanged(DataEvent e) {
		onDataChanged(e);
		onChange(e);
		onRefresh(e);
		handleEvent(e);
	}

	default void onDataChanged(DataEvent e) {
	}

	default void onChange(DataEvent e) {
	}

	default void onRefresh(DataEvent e) {
	}

	default void handleEvent(DataEvent e) {
	}
}
