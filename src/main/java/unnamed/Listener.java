package unnamed;

import java.util.EventListener;

/** Listens to the events of a pipeline of tasks, of an editing state or of a path field; each hook is optional. */
public interface Listener extends EventListener {

    default void handlePipelineEvent(final PipelineEvent event) {
    }

    default void stateChanged(final ChangeNotice notice) {
    }

    default void pathChanged(final DataEvent event) {
    }

    default void onRefresh(final DataEvent event) {
    }

    default void onDataChanged(final DataEvent event) {
    }

    default void onSelectionChanged(final DataEvent event) {
    }

    default void onTreeEvent(final Event2 event) {
    }

    default void onEvent(final Event2 event) {
    }

    default void onTaskStarted(final Notice notice) {
    }

    default void onTaskFinished(final Notice notice) {
    }
}
