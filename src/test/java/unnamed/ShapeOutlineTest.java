package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import geometry.Coordinate;
import org.jogamp.vecmath.Tuple3d;
import org.junit.jupiter.api.Test;

class ShapeOutlineTest {

    private static void assertTuple(final double x, final double y, final double z, final Tuple3d t) {
        assertEquals(x, t.x, 1e-9);
        assertEquals(y, t.y, 1e-9);
        assertEquals(z, t.z, 1e-9);
    }

    // a 4 by 1 rectangle, counter-clockwise from above, starting with a short side
    private static final List<Coordinate> RECT = List.of(new Coordinate(4, 0, 0), new Coordinate(4, 1, 0),
            new Coordinate(0, 1, 0), new Coordinate(0, 0, 0));

    @Test
    void theFittedFrameRebuildsTheRectangleFromItsSizes() {
        final AxisFrame frame = ShapeUtil.fitFrame(RECT, 2);
        assertTuple(2, 0.5, 0, frame.getOrigin());
        assertTuple(-1, 0, 0, frame.getXAxis());
        assertTuple(0, 0, 1, frame.getNormal());
        final List<Coordinate> corners = ShapeUtil.buildVertices(frame, 4, 1, 0);
        assertTuple(4, 1, 0, ShapeUtil.firstCorner(corners));
        assertTuple(0, 1, 0, ShapeUtil.secondCorner(corners));
        assertTuple(0, 0, 0, ShapeUtil.thirdCorner(corners));
        assertTuple(4, 0, 0, ShapeUtil.fourthCorner(corners));
    }

    @Test
    void theXAxisFollowsTheFirstSideLongerThanTheTolerance() {
        assertTuple(0, 1, 0, ShapeUtil.fitFrame(RECT, 0.5).getXAxis());
        final AxisFrame line = ShapeUtil.fitFrame(List.of(new Coordinate(0, 0, 0), new Coordinate(1, 1, 1),
                new Coordinate(2, 2, 2)), 0.5);
        assertTuple(1, 1, 1, line.getOrigin());
        assertTuple(0, 0, 1, line.getNormal());
    }
}
