package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import geometry.Vector33;

class PointIndexTest {

    @Test
    void boxGrowsWithItsPointsAndMeasuresDistancesFromOutside() {
        PointIndex<Object> box = new PointIndex<>();
        box.add(new Vector33(0, 0, 0));
        box.add(new Vector33(2, 4, 6));
        assertEquals(6.0, box.getLongestSide());
        assertEquals(0.0, box.distance(1, 1, 1));
        assertEquals(3.0, box.distance(5, 4, 6));
    }
}
