package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The controllers of the program and the observers of their items, in one place. */
public final class EventHub {

	private static final EventHub INSTANCE = new EventHub();

	private final List<Controller> controllers = new CopyOnWriteArrayList<>();
	private final List<Observer2> observers = new CopyOnWriteArrayList<>();

	private EventHub() {
	}

	public static EventHub getInstance() {
		return INSTANCE;
	}

	public void addController(final Controller controller) {
		if (!controllers.contains(controller)) {
			controllers.add(controller);
		}
	}

	public void addObserver(final Observer2 observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void removeObserver(final Observer2 observer) {
		observers.remove(observer);
	}

	public List<Controller> getControllers() {
		return controllers;
	}

	public List<Observer2> getObservers() {
		return observers;
	}
}
