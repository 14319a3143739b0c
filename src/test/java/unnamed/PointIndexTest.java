package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import geometry.Vector33;

class PointIndexTest {

    @Test
    void readsPointLinesWithColourOrIntensity() {
        assertArrayEquals(new double[] { 1, 2, 3, 10, 20, 30 }, PointLines.parse("1 2 3 -5 10 20 30"), 1e-9);
        assertArrayEquals(new double[] { 1, 2, 3, 127.5, 127.5, 127.5 }, PointLines.parse("1,2,3,0.5"), 1e-9);
        assertNull(PointLines.parse("1200"));
    }

    @Test
    void putsPointsOfOneCellInOneLeafAndNoneOutsideTheCube() {
        final IndexConfig config = new IndexConfig();
        config.pointResolution = 0.5f;
        config.pointsPerNode = 2;
        final Builder cube = new Builder().include(0, 0, 0).include(8, 8, 8);
        final Tree tree = new Tree(cube, config);
        final Node2 a = tree.leaf(0.2, 0.2, 0.2);
        assertSame(a, tree.leaf(0.9, 0.9, 0.9));
        assertNotSame(a, tree.leaf(7.5, 0.2, 0.2));
        assertNull(tree.leaf(-1, 0, 0));
        assertSame(tree, tree.root().getEntry());
    }

    @Test
    void theRootCubeStandsAroundTheCentreOfThePointsAndCoversTheirLongestSide() {
        final PointIndex<Object> root = new PointIndex<>();
        root.setCenter(new Vector33(50, 0.5, 0.5));
        root.setHalfSize(64);
        assertEquals(-14, root.getMin().x, 0);
        assertEquals(64.5, root.getMax().z, 0);
        assertEquals(100, new Builder().include(0, 0, 0).include(100, 1, 1).radius(), 0);
    }

    @Test
    void aCopyKeepsTheHeaderAndIndicesOfTheIndex() {
        final PointIndex<Object> index = new PointIndex<>();
        index.header.nodeCount = 9;
        index.header.maxDepth = 3;
        index.header.recordSize = 24;
        index.setIndices(new int[] { 4, 7 });
        final PointIndex<Object> copy = index.copy();
        assertEquals(9, copy.header.nodeCount);
        assertEquals(3, copy.header.maxDepth);
        assertEquals(24, copy.header.recordSize);
        assertArrayEquals(new int[] { 4, 7 }, copy.getIndices());
    }
}
