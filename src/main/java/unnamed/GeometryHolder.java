/*
 * Pairs a Java 3D Geometry with a MeshPart in a mutable holder; each setter replaces its
 * reference, and each getter returns the last value stored, or null before any set.
 */
package unnamed;

import org.jogamp.java3d.Geometry;

/**
 * Holds a geometry together with its part.
 */
public class GeometryHolder {

    public void setGeometry(Geometry geom) {
        geometry = geom;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setPart(MeshPart part) {
        this.part = part;
    }

    public MeshPart getPart() {
        return part;
    }

    private boolean changed = false;
    private Geometry geometry;
    private MeshPart part;
}
