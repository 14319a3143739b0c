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

	/** A change of the model: its kind, where it happened, whether views refresh, and the item it concerns. */
	public record Change(ChangeKind kind, Object source, boolean refresh, Object item) {
	}

	/** Takes changes of the model. */
	public interface ChangeListener {
		void onChange(Change change);
	}

	public void post(final ChangeKind kind, final Object source, final boolean refresh, final Object item) {
		publish(new Change(kind, source, refresh, item));
	}

	public void publish(final Object event) {
		for (final Object l : listeners) {
			if (event instanceof SelectionEvent e && l instanceof SceneListener s) {
				s.onSelectionEvent(e);
			} else if (event instanceof ModelEvent e && l instanceof SceneListener s) {
				s.onSceneEvent(e);
			} else if (event instanceof Payload2 e && l instanceof PayloadListener p) {
				p.onEvent(e);
			} else if (event instanceof Change c && l instanceof ChangeListener cl) {
				cl.onChange(c);
			} else if (l instanceof EventSubscriber s) {
				s.onEvent(event);
			}
		}
	}
}
