package unnamed;

/**
 * How a view lets the user edit the shapes it shows (mode 0 not at all, 1 by their points, 2 by their box) and the
 * frame a drag in it moves on; see {@link ViewMode} for the planar shapes.
 */
public class PickContext {

    public final int mode;
    private final ViewHandle view;

    public PickContext(final ViewHandle view) {
        this.view = view;
        this.mode = view != null && view.isActive() ? view.getEditMode() : 0;
    }

    /** Whether the view edits shapes. */
    public boolean isActive() {
        return mode != 0;
    }

    public boolean isEnabled() {
        return isActive();
    }

    public boolean hasFrame() {
        return isActive();
    }

    public boolean isHandleMode() {
        return isActive();
    }

    /** The frame a drag of the item moves on in this view: the view's plane, else the world's axes. */
    public Handle frameFor(final Object item) {
        final ProjectionFrame plane = view != null ? view.getPlane() : null;
        return plane != null ? new Handle(plane.getTransform()) : new Handle();
    }

    public Handle handleFor(final Object item) {
        return frameFor(item);
    }

    public Handle resolve(final Object item) {
        return frameFor(item);
    }

    public Handle resolveHandle(final Object item) {
        return frameFor(item);
    }
}
