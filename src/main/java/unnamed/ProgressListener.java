/*
 * Listener for task, item, selection and progress events; every callback has an empty default
 * body, so implementers override only the events they need.
 */
package unnamed;

import java.util.EventListener;

public interface ProgressListener extends EventListener {
  default void onTaskStarted(TaskEvent event) {}

  default void onTaskFinished(TaskEvent event) {}

  default void onItemChanged(ItemEvent event) {}

  default void onSelectionChanged(SelectionEvent2 event) {}

  default void onItemRemoved(ItemEvent event) {}

  default void onItemAdded(ItemEvent event) {}

  default void onProgress(ProgressEventData event) {}
}
