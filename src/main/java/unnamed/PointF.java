package unnamed;

import org.jogamp.vecmath.Point2f;

/** A point of an image, in pixels. */
public class PointF extends Point2f {

    private static final long serialVersionUID = 1L;

    public PointF(final float x, final float y) {
        super(x, y);
    }
}
