package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jogamp.vecmath.Matrix4d;
import org.junit.jupiter.api.Test;

import error.ErrorInfo;

class Clipboard2Test {

    @Test
    void matrixLinesReadBackToTheSameMatrix() {
        ErrorInfo m = Clipboard2.newTransform();
        m.rotY(0.3);
        m.setTranslation(new org.jogamp.vecmath.Vector3d(1, 2, 3));
        Matrix4d read = new Matrix4d();
        for (String line : Clipboard2.toLines(m)) {
            Clipboard2.parseMatrixRow(line.split("="), read);
        }
        assertEquals(m, read);
    }
}
