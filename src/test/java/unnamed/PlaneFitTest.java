package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import error.Point3;

class PlaneFitTest {

    @Test
    void fitsThePlaneOfPointsThroughTheirMeanWithItsNormalUp() {
        // clockwise seen from above: the normal they turn about points down and is turned up
        final Intersection fit = Intersection.fitPlane(List.of(new Point3(0, 0, 1), new Point3(0, 2, 1),
                new Point3(3, 2, 1), new Point3(3, 0, 1)), Axis.Z, true);
        assertEquals(1, fit.normal.z, 1e-9);
        assertEquals(1.5, fit.origin.x, 1e-9);
        assertEquals(1, fit.origin.y, 1e-9);
        assertEquals(0, fit.length, 1e-9);
    }

    @Test
    void makesFourPointsTheRectangleOfTheSizesAroundTheOrigin() {
        final List<Point3> points = new ArrayList<>(List.of(new Point3(0, 0, 0), new Point3(1, 0, 0),
                new Point3(1, 1, 0), new Point3(0, 1, 0)));
        GeometryUtil.fitPlanePoints(new Point3(1, 0, 0), new Point3(5, 5, 0), new Point3(0, 1, 0), points, 4, 2, 0);
        assertEquals(3, points.get(0).x, 1e-9);
        assertEquals(4, points.get(0).y, 1e-9);
        assertEquals(7, points.get(2).x, 1e-9);
        assertEquals(6, points.get(2).y, 1e-9);
    }
}
