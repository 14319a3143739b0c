package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The observers of each setting of an entity; a change of a setting goes to its observers alone. */
@SuppressWarnings("deprecation")
public class ObserverRegistry extends Observable {

	private final Map<OptionItem, List<Observer>> observers = new ConcurrentHashMap<>();

	public void addObserver(final OptionItem item, final Observer observer) {
		final List<Observer> list = observers.computeIfAbsent(item, k -> new CopyOnWriteArrayList<>());
		if (!list.contains(observer)) {
			list.add(observer);
		}
	}

	public void removeObserver(final OptionItem item, final Observer observer) {
		final List<Observer> list = observers.get(item);
		if (list != null) {
			list.remove(observer);
		}
	}

	/** Hands the remark on the change of item to the observers of item. */
	public void notifyObservers(final OptionItem item, final Object remark) {
		final List<Observer> list = observers.get(item);
		if (list != null) {
			for (final Observer o : list) {
				o.update(this, remark);
			}
		}
	}
}
