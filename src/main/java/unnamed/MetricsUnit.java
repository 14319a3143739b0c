package unnamed;

import org.jogamp.vecmath.Point3d;

/** A station of a view: a named place from which the scene was measured. */
public class MetricsUnit {

    private final String name;
    private final Point3d position;

    public MetricsUnit(String name, Point3d position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public Point3d getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return name;
    }
}
