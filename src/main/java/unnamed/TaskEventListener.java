package unnamed;

/**
 * Listens to the life of tasks under the hook names its users give: what a task reports comes to the hook of that
 * step and to the hook of what it means for the item of the task (added, updated, removed). Each hook is optional.
 */
public interface TaskEventListener extends TaskListener {

	@Override
	default void onTaskAdded(final TaskEvent event) {
		taskQueued(event);
		onAdded(event);
	}

	@Override
	default void onTaskStarted(final TaskEvent event) {
		taskStarted(event);
		onUpdated(event);
	}

	@Override
	default void onTaskPaused(final TaskEvent event) {
		taskProgressed(event);
		onUpdated(event);
	}

	@Override
	default void onTaskDone(final TaskEvent event) {
		taskFinished(event);
		onUpdated(event);
	}

	@Override
	default void onTaskFailed(final TaskEvent event) {
		taskFailed(event);
		onUpdated(event);
	}

	@Override
	default void onTaskCancelled(final TaskEvent event) {
		taskCancelled(event);
		onUpdated(event);
	}

	@Override
	default void onTaskRemoved(final TaskEvent event) {
		onRemoved(event);
	}

	default void taskQueued(final TaskEvent event) {
	}

	default void taskStarted(final TaskEvent event) {
	}

	default void taskProgressed(final TaskEvent event) {
	}

	default void taskFinished(final TaskEvent event) {
	}

	default void taskCancelled(final TaskEvent event) {
	}

	default void taskFailed(final TaskEvent event) {
	}

	default void taskMessage(final TaskEvent event) {
	}

	default void onAdded(final TaskEvent event) {
	}

	default void onUpdated(final TaskEvent event) {
	}

	default void onRemoved(final TaskEvent event) {
	}

	/** The pointer entered, hovers over, left or went out of the item of the listener. */
	default void onEnter(final TaskEvent event) {
	}

	default void onHover(final TaskEvent event) {
	}

	default void onLeave(final TaskEvent event) {
	}

	default void onExit(final TaskEvent event) {
	}
}
