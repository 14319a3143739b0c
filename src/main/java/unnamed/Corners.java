package unnamed;

import java.util.Objects;

import geometry.Point3;
import geometry.Vector34;

/** The corners of a scan page: two image corners and the origin and axis they are placed at. */
public class Corners {
    public Point3 xCorner = new Point3();
    public Point3 yCorner = new Point3();
    public Vector34 origin = new Vector34();
    public Vector34 axis = new Vector34();

    public Corners() {
    }

    public Corners(final Corners other) {
        set(other);
    }

    public void set(final Corners other) {
        xCorner = new Point3(other.xCorner);
        yCorner = new Point3(other.yCorner);
        origin = new Vector34(other.origin);
        axis = new Vector34(other.axis);
    }

    public void reset() {
        xCorner = new Point3();
        yCorner = new Point3();
        origin = new Vector34();
        axis = new Vector34();
    }

    public void setXCorner(final Point3 p) {
        xCorner = p;
    }

    public void setYCorner(final Point3 p) {
        yCorner = p;
    }

    public void setOrigin(final Vector34 v) {
        origin = v;
    }

    public void setAxis(final Vector34 v) {
        axis = v;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Corners)) {
            return false;
        }
        final Corners c = (Corners) o;
        return Objects.equals(xCorner, c.xCorner) && Objects.equals(yCorner, c.yCorner) && Objects.equals(origin, c.origin)
                && Objects.equals(axis, c.axis);
    }

    @Override
    public int hashCode() {
        return Objects.hash(xCorner, yCorner, origin, axis);
    }
}
