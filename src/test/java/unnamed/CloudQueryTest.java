package unnamed;

import static org.junit.jupiter.api.Assertions.assertThrows;

import geometry.Point3;
import geometry.Vector3;

import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import patch.PatchItem;

class CloudQueryTest {

    /** A page that cannot be read: the points gathered would miss its points. */
    private static final LeafNode BROKEN = new LeafNode() {
        @Override
        public String getName() {
            return "r0";
        }

        @Override
        public long getPointCount() {
            return 1;
        }

        @Override
        public Point3 getMin() {
            return new Point3(-1, -1, -1);
        }

        @Override
        public Point3 getMax() {
            return new Point3(1, 1, 1);
        }

        @Override
        protected List<DepthKey> read() throws IOException {
            throw new IOException("unreadable page");
        }
    };

    @Test
    void aPageThatFailsToLoadFailsTheSearchRatherThanLeavingItsPointsOut() {
        final Loader cloud = new Loader() {
            @Override
            public void load(final Consumer<Float> status) {
            }

            @Override
            public List<LeafNode> getLeaves() {
                return List.of(BROKEN);
            }
        };
        final Frame frame = new Frame();
        frame.setAxis(new Vector3(0, 0, 1), false);
        frame.setOrigin(new Point3(0, 0, 0));
        final List<PatchItem> slab = List.of(new PatchItem(Profile.create(frame, null, 1, 1, 1)));
        assertThrows(IllegalStateException.class, () -> CloudQuery.collect(slab, List.of(cloud), null, null, false, 1,
                null, 0, DefaultItem::new, null, 0, 1));
    }
}
