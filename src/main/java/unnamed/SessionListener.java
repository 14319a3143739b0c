package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Passes the events of a session (selection changes of its data) on to the listeners of the session. */
public class SessionListener {

	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(Listener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	/** Tells the listeners that the selected data of the session has changed. */
	public void fireSelectionChanged(DataEvent event) {
		for (Listener listener : listeners) {
			listener.onSelectionChanged(event);
		}
	}
}
