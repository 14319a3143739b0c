package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the events of the workspace (selection, model changes, work on regions) to the listeners of their kind. */
public class EventBus {
	private final List<Object> listeners = new CopyOnWriteArrayList<>();

	public void addListener(final Object listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(final Object listener) {
		listeners.remove(listener);
	}

	public void publish(final Object event) {
		for (final Object l : listeners) {
			if (event instanceof SelectionEvent e && l instanceof SceneListener s) {
				s.onSelectionEvent(e);
			} else if (event instanceof ModelEvent e && l instanceof SceneListener s) {
				s.onSceneEvent(e);
			} else if (event instanceof Payload2 e && l instanceof PayloadListener p) {
				p.onEvent(e);
			}
		}
	}
}
