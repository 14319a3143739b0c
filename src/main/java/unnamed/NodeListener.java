package unnamed;

import java.util.EventListener;

/** Listens to the nodes of a project tree; every callback is optional. */
public interface NodeListener extends EventListener {

    default void nodeAdded(NodeEvent e) {
        onNodeAdded(e);
    }

    default void nodeRemoved(NodeEvent e) {
        onNodeRemoved(e);
    }

    default void nodeDetailChanged(NodeEvent e) {
        onNodeChanged(e);
    }

    default void nodeExpanded(NodeEvent e) {
        onNodeExpanded(e);
    }

    default void nodeCollapsed(NodeEvent e) {
        onNodeCollapsed(e);
    }

    default void nodeSaved(NodeEvent e) {
    }

    default void nodeUnloaded(NodeEvent e) {
    }

    default void nodeOpened(NodeEvent e) {
    }

    default void nodeMoved(NodeEvent e) {
    }

    default void nodeRenamed(NodeEvent e) {
    }

    default void nodeSelected(NodeEvent e) {
    }

    default void nodeDeselected(NodeEvent e) {
    }

    default void nodesReset(NodeEvent e) {
    }

    default void nodeReplaced(NodeEvent e) {
    }

    default void nodeIdRemapped(NodeEvent e) {
    }

    default void nodeLinked(NodeEvent e) {
    }

    default void nodeUnlinked(NodeEvent e) {
    }

    default void nodeLoaded(NodeEvent e) {
    }

    default void nodeImported(NodeEvent e) {
    }

    default void nodeExported(NodeEvent e) {
    }

    default void onNodeAdded(NodeEvent e) {
    }

    default void onNodeRemoved(NodeEvent e) {
    }

    default void onNodeChanged(NodeEvent e) {
    }

    default void onNodeExpanded(NodeEvent e) {
    }

    default void onNodeCollapsed(NodeEvent e) {
    }

    /** The selection of nodes has changed. */
    default void onSelectionEvent(SelectionEvent e) {
    }
}
