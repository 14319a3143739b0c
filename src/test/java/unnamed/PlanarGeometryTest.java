package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import error.Point3;
import error.Point3d;

class PlanarGeometryTest {

    private static final List<Point3> SQUARE = List.of(new Point3(0, 0, 0), new Point3(2, 0, 0), new Point3(2, 2, 0),
            new Point3(0, 2, 0));

    @Test
    void findsTheCentreOfTheCircleThroughThreePoints() {
        Point3d c = PlaneFitter.circumcenter(new Point3(1, 0, 0), new Point3(0, 1, 0), new Point3(-1, 0, 0));
        assertEquals(0, c.distance(new Point3d(0, 0, 0)), 1e-9);
    }

    @Test
    void tracesARayThroughAPolygonAndMeasuresBesideIt() {
        PolygonTracer tracer = new PolygonTracer(SQUARE, false);
        assertNotNull(tracer.trace(new Point3d(1, 1, 5), new Point3d(0, 0, -1), false, 100));
        assertEquals(null, tracer.trace(new Point3d(3, 1, 5), new Point3d(0, 0, -1), false, 100));
        assertEquals(1.0, tracer.planarDistance(3, 1, 7), 1e-9);
        assertTrue(tracer.contains(1, 1, 4));
    }

    @Test
    void keepsARectangleWhenACornerIsDragged() {
        ValueMap moved = VertexTable.constrainMove(SQUARE, 2, new Point3d(3, 4, 0), true, true,
                new Point3d(0, 0, 1), null);
        assertEquals(new Point3d(3, 4, 0), new Point3d((Point3) moved.get(2)));
        assertEquals(new Point3d(3, 0, 0), new Point3d((Point3) moved.get(1)));
        assertEquals(new Point3d(0, 4, 0), new Point3d((Point3) moved.get(3)));
    }

    @Test
    void tellsWhatAFrustumSees() {
        Frustum f = new Frustum(new Point3d(0, 0, 0), List.of(new Point3d(-1, -1, -10), new Point3d(1, -1, -10),
                new Point3d(1, 1, -10), new Point3d(-1, 1, -10)));
        assertTrue(f.contains(0, 0, -5));
        assertFalse(f.contains(0, 0, 5));
        assertTrue(f.intersectsSegment(-5, 0, -5, 5, 0, -5));
    }
}
