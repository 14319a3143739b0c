package unnamed;

import java.util.EventListener;

/** Listens to the life of the tasks that it is registered with. */
public interface TaskListener extends EventListener {

	void onTaskAdded(TaskEvent event);

	void onTaskStarted(TaskEvent event);

	void onTaskPaused(TaskEvent event);

	void onTaskDone(TaskEvent event);

	void onTaskFailed(TaskEvent event);

	void onTaskCancelled(TaskEvent event);

	void onTaskRemoved(TaskEvent event);
}
