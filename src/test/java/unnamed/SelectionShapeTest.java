package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SelectionShapeTest {

    private static Shape2 box(final double from, final double to) {
        final Builder b = new Builder().include(from, from, from).include(to, to, to);
        return () -> b;
    }

    @Test
    void aSelectionKeepsThePointsOfItsBoxButThoseOfItsCutOuts() {
        final Shape2 cutOuts = Shape2.combine(Operation.UNION, new Shape2[] { box(1, 2), box(5, 6) });
        final Shape2 selection = Shape2.combine(Operation.INTERSECTION, new Shape2[] { box(0, 10), Shape2.invert(cutOuts) });
        assertTrue(selection.contains(3, 3, 3));
        assertFalse(selection.contains(1.5, 1.5, 1.5));
        assertFalse(selection.contains(5.5, 5.5, 5.5));
        assertFalse(selection.contains(11, 11, 11));
        assertEquals(10, selection.getBuilder().getSizeX(), 1e-9);
        assertEquals(5, cutOuts.getBuilder().getSizeZ(), 1e-9);
    }
}
