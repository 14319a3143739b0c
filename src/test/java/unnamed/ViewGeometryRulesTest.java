package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

import geometry.Matrix;
import geometry.Vector3;

class ViewGeometryRulesTest {

    @Test
    void pageStoreKeepsNamesInOrderWithoutRepeats() {
        PageStore s = new PageStore();
        s.parse("a; b ;a;;c");
        s.add("b");
        s.add("d");
        assertEquals("a;b;c;d", s.format());
    }

    @Test
    void lookAtTurnsTheViewDirectionOntoMinusZ() {
        Vector3d dir = new Vector3d(1, 1, 0);
        Vector3 up = Transforms.perpendicular(dir, new Vector3d(0, 0, 1));
        assertEquals(0.0, up.dot(dir), 1e-9);
        Matrix m = Transforms.lookAt(dir, Transforms.origin(), up);
        Point3d ahead = new Point3d(2, 2, 0);
        m.transform(ahead);
        assertEquals(0.0, ahead.x, 1e-9);
        assertEquals(0.0, ahead.y, 1e-9);
        assertEquals(-Math.sqrt(8), ahead.z, 1e-9);
    }

    @Test
    void resolutionLevelIsTheHighestTheImageReaches() {
        assertEquals(ImageOrientation.ORIG, ImageOrientation.fromHeight(300));
        assertEquals(ImageOrientation.R2K, ImageOrientation.fromHeight(1500));
        assertEquals(ImageOrientation.R8K, ImageOrientation.fromHeight(5000));
    }
}
