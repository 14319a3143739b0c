package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Links the item settings to the views: refreshes the views when they change and recomputes the changed items. */
public final class Settings2Hook {

	private static final List<MainController> views = new CopyOnWriteArrayList<>();

	private Settings2Hook() {
	}

	/** Refreshes the view whenever the settings change. */
	public static void register(MainController view) {
		views.add(view);
	}

	public static void settingsChanged() {
		for (MainController view : views) {
			view.refresh(true, false);
		}
	}

	/**
	 * A task manager that recomputes each item with its parameters, one item at a time, and logs each item; null
	 * when there are no items.
	 */
	public static TaskManager startTask(List<Document3> items, List<PropertyMap> parameters, String title,
			PropertyMap settings, ActionInfo logger) {
		if (items.isEmpty()) {
			return null;
		}
		List<Task> tasks = new ArrayList<>();
		for (Document3 item : items) {
			Task task = new Task() {
				@Override
				protected Integer doInBackground() {
					item.invalidate();
					item.fireEvent(ModelEventType.RECALCULATE_SHAPE, false);
					if (logger != null) {
						logger.add(title, String.valueOf(item));
					}
					return 0;
				}
			};
			task.setTitle(title);
			tasks.add(task);
		}
		return new TaskManager(tasks, null, 1);
	}
}
