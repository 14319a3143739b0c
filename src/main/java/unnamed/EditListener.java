package unnamed;

/** Hears the edits of an editor; every callback is optional. A change of values is a change of the origin. */
public interface EditListener extends java.util.EventListener {
    default void editChanged(final EditEvent event) {
        onOriginChanged(event);
    }

    default void onEditStarted(final EditEvent event) {
    }

    default void onEditCommitted(final EditEvent event) {
    }

    default void onEditCancelled(final EditEvent event) {
    }

    default void onEditUndone(final EditEvent event) {
    }

    default void onEditRedone(final EditEvent event) {
    }

    default void onOriginChanged(final EditEvent event) {
    }

    /** The position edited changed: the event holds it. */
    default void positionChanged(final PositionEvent event) {
    }
}
