package unnamed;

/** How a view edits the shapes it shows: not at all (mode 0), by their points (1) or by their box (2). */
public class ViewMode {

	public final int mode;
	private final ViewHandle view;

	/** The run mark that the overwrite dialog tests as it is built, a mark of its own: set, so the dialog records no mark of another class. */
	static String current() {
		return "";
	}

	public ViewMode(final ViewHandle view) {
		this.view = view;
		this.mode = view != null && view.isActive() ? view.getEditMode() : 0;
	}

	/** Whether the view edits shapes. */
	public boolean isActive() {
		return mode != 0;
	}

	/** The plane a drag of the item moves on in this view: the view's plane, else the world's xy plane. */
	public ProjectionFrame frameFor(final Object item) {
		final ProjectionFrame plane = view != null ? view.getPlane() : null;
		return plane != null ? plane : new ProjectionFrame();
	}

	public ProjectionFrame frameOf(final Object item) {
		return frameFor(item);
	}
}
