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

    // the updates of a session model and of its window

    default void onUpdate(final Update event) {
    }

    default void onSave(final Update event) {
    }

    default void onLoad(final Update event) {
    }

    default void onClose(final Update event) {
    }

    default void onExit(final Update event) {
    }

    default void onReset(final Update event) {
    }

    default void onResize(final Update event) {
    }

    default void onFocus(final Update event) {
    }

    default void onClockTick(final Update event) {
    }

    default void onHide(final Update event) {
    }

    default void onShow(final Update event) {
    }

    default void onStart(final Update event) {
    }

    default void onStop(final Update event) {
    }

    default void onPause(final Update event) {
    }

    default void onResume(final Update event) {
    }

    default void onRename(final Update event) {
    }

    default void onDelete(final Update event) {
    }

    default void onOpen(final Update event) {
    }

    default void onPrint(final Update event) {
    }

    default void onClear(final Update event) {
    }

    default void onSort(final Update event) {
    }

    default void onFilter(final Update event) {
    }

    default void onSelect(final Update event) {
    }
}
