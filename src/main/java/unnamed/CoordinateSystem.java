package unnamed;

import geometry.Matrix;

/**
 * A coordinate system: its placement in the reference system it belongs to (a matrix from the system to the
 * reference; none: the same), where it comes from and its name. It may be a child of another system.
 */
public class CoordinateSystem implements FileItem {

    private final Anchor anchor;
    private final Matrix transform;
    private final SystemType type;
    private final String name;
    private final CoordinateSystem parent;
    private boolean inTrash;

    public CoordinateSystem(final Anchor anchor, final Matrix transform, final SystemType type, final String name,
            final CoordinateSystem parent) {
        this.anchor = anchor;
        this.transform = transform;
        this.type = type;
        this.name = name;
        this.parent = parent;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Anchor getAnchor() {
        return anchor != null || parent == null ? anchor : parent.getAnchor();
    }

    /** The matrix from this system to its reference (through its parents); null when it is the reference itself. */
    public Matrix getTransform() {
        if (parent == null || parent.getTransform() == null) {
            return transform;
        }
        if (transform == null) {
            return parent.getTransform();
        }
        final Matrix m = new Matrix(parent.getTransform());
        m.mul(transform);
        return m;
    }

    public SystemType getType() {
        return type;
    }

    @Override
    public boolean isInTrash() {
        return inTrash;
    }

    public void setInTrash(final boolean inTrash) {
        this.inTrash = inTrash;
    }

    @Override
    public String toString() {
        return name;
    }
}
