package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/** The listeners of changes to a tree of refactor options, told of each change with the options it concerns. */
public class OptionEvents {

	private final List<BiConsumer<ModelEventType, RefactorOptions>> listeners = new CopyOnWriteArrayList<>();

	public void addListener(final BiConsumer<ModelEventType, RefactorOptions> listener) {
		listeners.add(listener);
	}

	public void removeListener(final BiConsumer<ModelEventType, RefactorOptions> listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells the listeners of the change, then the listeners of the open work (see {@link AppContext4#addListener});
	 * the open project then writes its record back when it changed. Light changes need no new layout, items are
	 * those concerned.
	 */
	public void fire(final ModelEventType type, final RefactorOptions options, final boolean light, final Object items) {
		for (BiConsumer<ModelEventType, RefactorOptions> l : listeners) {
			l.accept(type, options);
		}
		if (AppContext4.getInstance() != null) {
			AppContext4.getInstance().fireOptionsChanged(type, options);
		}
		if (Application.getProject() != null) {
			Application.getProject().refresh();
		}
	}

	/** Hears of the changes of options that the open work hands on. */
	public interface Listener {
		void optionsChanged(ModelEventType type, RefactorOptions options);
	}
}
