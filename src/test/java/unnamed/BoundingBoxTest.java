package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import error.Point3d;
import geometry.Vector33;
import org.junit.jupiter.api.Test;

class BoundingBoxTest {

    private static PointIndex<Object> box(final double z0, final double z1) {
        final PointIndex<Object> box = new PointIndex<>();
        box.include(new Vector33(0.2, 0.2, z0));
        box.include(new Vector33(0.4, 0.4, z1));
        return box;
    }

    @Test
    void aBoxMeetsTheRectangleOnlyWhenItLiesAcrossItsPlane() {
        final BoundingBox face = new BoundingBox(new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(1, 1, 0));
        assertTrue(face.intersects(box(-0.1, 0.3)));
        assertFalse(face.intersects(box(0.1, 0.5)));
        assertFalse(face.intersects(box(-0.5, -0.1)));
    }
}
