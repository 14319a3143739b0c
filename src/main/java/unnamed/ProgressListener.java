package unnamed;

import java.util.EventListener;

public interface ProgressListener extends EventListener {
  void onTaskStarted(TaskEvent event);

  void onTaskFinished(TaskEvent event);

  void onItemChanged(ItemEvent event);

  void onSelectionChanged(SelectionEvent2 event);

  void onItemRemoved(ItemEvent event);

  void onItemAdded(ItemEvent event);
}
