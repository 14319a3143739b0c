package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Makes the task that refreshes the items of the main window one after another in the view registered. */
public final class TaskFactory {
	private static ViewController viewer;

	private TaskFactory() {
	}

	/** The view whose items the tasks refresh. */
	public static void register(final ViewController view) {
		viewer = view;
	}

	/**
	 * @return the task that refreshes each record with its settings and logs it, or null when there are no
	 *         records
	 */
	public static TaskManager create(final List<Document3> records, final List<CompletionCallback> states,
			final String projectName, final CompletionCallback options, final ItemInfo log) {
		if (records == null || records.isEmpty()) {
			return null;
		}
		final List<Task> tasks = new ArrayList<>();
		final List<String> keys = new ArrayList<>();
		for (int i = 0; i < records.size(); i++) {
			final Document3 record = records.get(i);
			final CompletionCallback state = i < states.size() ? states.get(i) : options;
			tasks.add(new Task() {
				@Override
				protected Integer doInBackground() {
					if (viewer != null && viewer.getSelectedItem() != null
							&& java.util.Objects.equals(viewer.getSelectedItem().getTitle(), record.getTitle())) {
						viewer.refresh(true, false);
					}
					if (log != null) {
						log.put(projectName, String.valueOf(record) + " " + state);
					}
					return 1;
				}
			});
			keys.add(projectName);
		}
		return new TaskManager(tasks, keys, 1);
	}
}
