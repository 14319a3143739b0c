package app.calib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class RigConsensusTest {

    private static FrameMatch at(final int id, final double x, final double y, final double turn) {
        final Matrix4d m = new Matrix4d();
        m.rotZ(turn);
        m.setTranslation(new Vector3d(x, y, 0));
        final FrameMatch f = new FrameMatch(m);
        f.setId(id);
        return f;
    }

    private final List<FrameMatch> poses = List.of(at(10, 0, 0, 0), at(11, 0.1, 0, 0), at(12, 0, 0.1, 0.05),
            at(13, 10, 0, 0));

    @Test
    void theConsensusIsTheGroupOfPosesClosestTogetherLeavingTheOutlierOut() {
        final Consensus c = ImageUtils.estimateConsensus(poses, 3);
        assertEquals(Set.of(10, 11, 12), c.inliers);
        // about the first pose: 0, 0.1 away, and 0.1 away turned by 0.05
        assertEquals((0 + 0.1 + (0.1 + 0.05)) / 3, c.meanError, 1e-9);
        assertTrue(Double.isInfinite(ImageUtils.estimateConsensus(poses, 5).meanError));
        assertTrue(ImageUtils.estimateConsensus(poses, 5).inliers.isEmpty());
    }

    @Test
    void theScaleOfTheRigComesFromThePosesFarthestApart() {
        assertArrayEquals(new int[] { 2, 3 }, ImageUtils.pickIndices(poses));
        assertEquals(0.1, ImageUtils.distance(poses.get(0), poses.get(2), 1), 1e-12);
        assertEquals(0.0, ImageUtils.distance(poses.get(0), poses.get(2), 0), 1e-12);
        assertEquals(Math.sqrt(100.01), ImageUtils.distance(poses.get(2), poses.get(3), -1), 1e-12);
    }
}
