package unnamed;

/** What shows elements in the session's view. */
public interface ViewSink {

	/**
	 * Shows the element in the view, from the position at the zoom (the view's own where null); with select it is
	 * also selected. False when it cannot be shown.
	 */
	boolean show(Object element, Object position, Object zoom, boolean select);
}
