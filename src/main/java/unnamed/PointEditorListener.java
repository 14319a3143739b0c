package unnamed;

import java.util.EventListener;

/** Hears the points of a point dialog; every callback is optional. */
public interface PointEditorListener extends EventListener {

	default void pointAdded(PointEvent event) {
	}

	default void pointRemoved(PointEvent event) {
	}

	default void pointHovered(PointEvent event) {
	}

	default void pointSelected(PointEvent event) {
	}

	default void pointCleared(PointEvent event) {
	}

	/** A point was picked in a view: the event holds its position. */
	default void pointPicked(PointEvent event) {
	}

	/** The position of the point was changed in the dialog: taken as a pick of the new position. */
	default void onChange(PointEvent event) {
		pointPicked(event);
	}
}
