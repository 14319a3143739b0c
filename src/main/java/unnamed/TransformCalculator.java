package unnamed;

import java.nio.file.Path;

import geometry.Matrix;

/** The placement of an imported file in the scene. */
public final class TransformCalculator {

    private TransformCalculator() {
    }

    /**
     * The matrix that takes the file's coordinates into the scene: scaled by the unit (metres per unit of the file)
     * when its format leaves the unit open, then placed by the chosen coordinate system unless the file brings its
     * own, then taken from the display coordinates of the reference system into the scene.
     */
    public static Matrix compute(final FormatHandler handler, final Path file, final FileItem system,
            final double unit, final Anchor reference) {
        final Matrix m = new Matrix();
        m.setIdentity();
        if (handler != null && handler.needsUnits()) {
            m.setScale(unit);
        }
        if (system instanceof CoordinateSystem cs && cs.getTransform() != null
                && (handler == null || !handler.usesCustomSystem(file.toFile()))) {
            m.mul(cs.getTransform(), m);
        }
        if (reference != null) {
            m.mul(reference.getTransform(false), m);
        }
        return m;
    }
}
