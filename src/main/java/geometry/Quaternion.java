package geometry;

import org.jogamp.vecmath.Quat4f;

/** A rotation as a quaternion (x, y, z, w). */
public class Quaternion extends Quat4f {
    private static final long serialVersionUID = 1L;

    public Quaternion() {
        super(0.0F, 0.0F, 0.0F, 1.0F);
    }

    public Quaternion(final float x, final float y, final float z, final float w) {
        super(x, y, z, w);
    }
}
