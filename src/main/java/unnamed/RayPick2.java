package unnamed;

import geometry.Point2;
import geometry.Vector33;

/**
 * The world points under two cursor positions of a view (where the cursor is now and where it was pressed) on the
 * view's image plate, and how far the view sees (its front and back clip distances).
 */
public class RayPick2 {

    public final double nearPlane;
    public final double farPlane;
    private final Vector33 near;
    private final Vector33 far;

    public RayPick2(final ViewHandle view, final Point2 cursor, final Point2 press, final CacheStats stats) {
        near = view == null ? null : view.pointAt((int) cursor.x, (int) cursor.y);
        far = view == null ? null : view.pointAt((int) press.x, (int) press.y);
        final boolean clips = view != null && view.getCanvas() != null && view.getCanvas().getView() != null;
        nearPlane = clips ? view.getCanvas().getView().getFrontClipDistance() : 0.1;
        farPlane = clips ? view.getCanvas().getView().getBackClipDistance() : 100.0;
    }

    /** The world point under the cursor now; null without a view. */
    public Vector33 getNear() {
        return near;
    }

    /** The world point under the cursor when pressed; null without a view. */
    public Vector33 getFar() {
        return far;
    }
}
