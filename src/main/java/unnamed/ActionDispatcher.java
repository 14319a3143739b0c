package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;

/** Hands the actions of the program (an action type and its argument) to the windows that take them, on the event thread. */
public class ActionDispatcher {

	private final List<BiConsumer<ActionType, Object>> listeners = new CopyOnWriteArrayList<>();

	public void addListener(final BiConsumer<ActionType, Object> listener) {
		listeners.add(listener);
	}

	public void removeListener(final BiConsumer<ActionType, Object> listener) {
		listeners.remove(listener);
	}

	public void dispatch(final ActionType action, final Object argument) {
		SwingUtilities.invokeLater(() -> listeners.forEach(l -> l.accept(action, argument)));
	}

	/** Waits until the actions dispatched so far have been handed on. */
	public void flush() {
		if (SwingUtilities.isEventDispatchThread()) {
			return;
		}
		try {
			SwingUtilities.invokeAndWait(() -> { });
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			Log.logger.warn(Log.stackTrace(e));
		}
	}
}
