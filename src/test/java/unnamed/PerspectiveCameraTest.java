package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class PerspectiveCameraTest {

    @Test
    void theCameraSeesWhatLiesWithinItsAnglesAndDistances() {
        final PerspectiveCamera camera = new PerspectiveCamera(new Point3d(0, 0, 0), new Vector3d(0, 0, -2),
                new Vector3d(0, 1, 0), Math.toRadians(45), Math.toRadians(30), 0.1, 600);
        assertTrue(camera.sees(new Point3d(4, 0, -5), 0));
        assertFalse(camera.sees(new Point3d(6, 0, -5), 0));
        assertTrue(camera.sees(new Point3d(6, 0, -5), 0.1));
        assertFalse(camera.sees(new Point3d(0, 4, -5), 0));
        assertFalse(camera.sees(new Point3d(0, 0, 5), 0));
        assertFalse(camera.sees(new Point3d(0, 0, -0.05), 0));
        assertFalse(camera.sees(new Point3d(0, 0, -700), 0));
    }
}
