package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

/** The actions of a view by key: handlers that an action is handed to, and one answer a query of the key gets. */
public class KeyActions {
	private final Map<ActionKey, List<Consumer<Object>>> handlers = new ConcurrentHashMap<>();
	private final Map<ActionKey, Function<Object, Object>> answers = new ConcurrentHashMap<>();

	public void on(final ActionKey key, final Consumer<Object> handler) {
		handlers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(handler);
	}

	/** Sets what a query of the key answers. */
	public void answer(final ActionKey key, final Function<Object, Object> answer) {
		answers.put(key, answer);
	}

	/** Hands the argument to the handlers of the key. */
	public void dispatch(final ActionKey key, final Object argument) {
		handlers.getOrDefault(key, List.of()).forEach(h -> h.accept(argument));
	}

	public void execute(final ActionKey key, final Object argument) {
		dispatch(key, argument);
	}

	/** The answer to a query of the key about the argument; null when nothing answers it. */
	public Object query(final ActionKey key, final Object argument) {
		final Function<Object, Object> a = answers.get(key);
		return a == null ? null : a.apply(argument);
	}
}
