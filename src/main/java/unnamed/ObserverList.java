package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The observers of each option of a settings source. */
@SuppressWarnings("deprecation")
public class ObserverList extends Observable {

	private final Map<ItemType, List<Observer>> observers = new ConcurrentHashMap<>();

	public void add(final ItemType item, final Observer observer) {
		observers.computeIfAbsent(item, k -> new CopyOnWriteArrayList<>()).add(observer);
	}

	public void remove(final ItemType item, final Observer observer) {
		final List<Observer> list = observers.get(item);
		if (list != null) {
			list.remove(observer);
		}
	}

	/** Tells the observers of item its new value. */
	public void notifyObservers(final ItemType item, final Object value) {
		final List<Observer> list = observers.get(item);
		if (list != null) {
			for (final Observer o : list) {
				o.update(this, value);
			}
		}
	}
}
