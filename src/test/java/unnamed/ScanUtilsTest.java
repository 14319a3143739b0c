package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;

import error.ErrorInfo;

class ScanUtilsTest {

    @Test
    void aPlaneRotationBecomesARotationAboutTheWorldUpAxis() {
        ErrorInfo rotation = new ErrorInfo();
        rotation.rotZ(Math.PI / 2);
        ErrorInfo world = ScanUtils.toScanTransform(rotation);
        Point3d p = ScanUtils.fromPlane(new Point3d(1, 0, 1));
        world.transform(p);
        assertEquals(0.0, p.x, 1e-9);
        assertEquals(0.0, p.y, 1e-9);
        assertEquals(1.0, p.z, 1e-9);
    }
}
