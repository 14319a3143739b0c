package unnamed;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

/** The axes along which the nudge tools move or about which they turn: the columns of an orientation. */
public class UnitValues {

    private final Matrix3d orientation = new Matrix3d();

    public UnitValues() {
        orientation.setIdentity();
    }

    public UnitValues(final Matrix3d orientation) {
        this.orientation.set(orientation);
    }

    public Vector3d firstAxis() {
        return column(0);
    }

    public Vector3d secondAxis() {
        return column(1);
    }

    public Vector3d thirdAxis() {
        return column(2);
    }

    private Vector3d column(final int index) {
        final Vector3d v = new Vector3d();
        orientation.getColumn(index, v);
        return v;
    }
}
