package unnamed;

import java.util.EventListener;

/** Listens to the jobs of a task sequence and to the matrix changes of items; each hook is optional. */
public interface ItemEventListener extends EventListener {

    default void onStepStarted(final ItemEvent2 event) {
    }

    /** The job was cancelled before it started. */
    default void onStepSkipped(final ItemEvent2 event) {
    }

    /** The job moved on: its progress changed. */
    default void onStepRetried(final ItemEvent2 event) {
    }

    default void onStepDone(final ItemEvent2 event) {
    }

    default void onStepFailed(final ItemEvent2 event) {
    }

    default void onStepCancelled(final ItemEvent2 event) {
    }

    /** The job was set back to its start. */
    default void onReset(final ItemEvent2 event) {
    }

    /** The matrix of an item changed or the item was removed. */
    default void onMatrixEvent(final ItemChangeEvent event) {
    }
}
