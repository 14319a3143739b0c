package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Vector34;

class TriangleIndexTest {

    @Test
    void splitsAConcaveOutlineAndKnowsItsInside() {
        // an L at height 1: the notch (1.5, 1.5) lies outside
        TriangleIndex l = new TriangleIndex(List.of(new Vector34(0, 0, 1), new Vector34(2, 0, 1), new Vector34(2, 1, 1),
                new Vector34(1, 1, 1), new Vector34(1, 2, 1), new Vector34(0, 2, 1)), true);
        assertEquals(12, l.getIndices(true).size());
        assertTrue(l.containsPoint(0.5, 1.5, 1));
        assertFalse(l.containsPoint(1.5, 1.5, 1));
        assertEquals(2, l.nearestDistance(0.5, 0.5, 3), 1e-9);
    }
}
