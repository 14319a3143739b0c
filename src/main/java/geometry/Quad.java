package geometry;

import org.jogamp.vecmath.Vector4d;

/** Four values that a 4x4 matrix transforms together (two corner points in the plane, for instance). */
public class Quad extends Vector4d {
    private static final long serialVersionUID = 1L;

    public Quad(final double x, final double y, final double z, final double w) {
        super(x, y, z, w);
    }

    public Quad(final Quad q) {
        super(q);
    }
}
