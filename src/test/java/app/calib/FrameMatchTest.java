package app.calib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class FrameMatchTest {

    @Test
    void combiningTwoPosesAveragesPositionsAndTurnsHalfway() {
        final Matrix4d a = new Matrix4d();
        a.setIdentity();
        a.setTranslation(new Vector3d(0, 0, 0));
        final Matrix4d b = new Matrix4d();
        b.rotZ(Math.PI / 2);
        b.setTranslation(new Vector3d(2, 4, 6));
        final Matrix4d m = FrameMatch.combine(a, b);
        assertEquals(1.0, m.m03, 1e-9);
        assertEquals(2.0, m.m13, 1e-9);
        assertEquals(3.0, m.m23, 1e-9);
        assertEquals(Math.PI / 4, FrameMatch.rotationAngle(a, m), 1e-9);
    }
}
