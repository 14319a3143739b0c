package unnamed;

import java.util.EventListener;

/** Hears of changes to a model (its layers) and of events on the nodes of a tree; every method does nothing unless overridden. */
public interface Listener2 extends EventListener {
    default void modelChanged(EventObject event) {}
    default void modelReset(EventObject event) {}
    default void layerAdded(EventObject event) {}
    default void layerRemoved(EventObject event) {}
    default void layerUpdated(EventObject event) {}
    default void handle(Event3 event) {}
}
