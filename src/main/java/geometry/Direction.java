package geometry;

import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/** A unit direction; one given in the plane has z = 0. A zero vector stays zero. */
public class Direction extends Vector3f {
    private static final long serialVersionUID = 1L;

    public Direction() {
        super(0.0F, 0.0F, 1.0F);
    }

    public Direction(final float x, final float y) {
        this(x, y, 0.0F);
    }

    public Direction(final float x, final float y, final float z) {
        super(x, y, z);
        unit();
    }

    public Direction(final double x, final double y, final double z) {
        this((float) x, (float) y, (float) z);
    }

    public Direction(final Tuple3f t) {
        super(t);
        unit();
    }

    private void unit() {
        if (lengthSquared() > 0.0F) {
            normalize();
        }
    }
}
