package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import geometry.Range;
import org.junit.jupiter.api.Test;

class FolderScanFilterTest {

    private static DataModel model(final String label, final double zMin, final double zMax) {
        final DataModel m = new DataModel();
        m.setLabel(label);
        m.setBuilder(new Builder().include(0, 0, zMin).include(1, 1, zMax));
        return m;
    }

    @Test
    void theModelsFoundAreNarrowedByNameHeightsAndChoice() {
        final ChangeNotifier site = new ChangeNotifier();
        final DataModel wall = model("Wall North", 0, 3);
        site.addModel(wall);
        final ChangeNotifier upper = new ChangeNotifier();
        final DataModel roof = model("Roof", 10, 12);
        upper.addModel(roof);
        site.addChild(upper);
        final ScanResult result = new ScanResult(site);

        result.apply(" WALL ");
        assertEquals(3, result.getBuilder().getSizeZ(), 1e-9);
        result.apply("");
        result.apply(new Range(5, 20));
        assertEquals(10, result.getBuilder().getMin().z, 1e-9);
        result.apply(new Range(5, 5));
        assertEquals(12, result.getBuilder().getSizeZ(), 1e-9);

        result.apply(List.of(roof));
        result.apply("wall");
        assertTrue(result.isEmpty());
        assertFalse(Builder.isValid(result.getBuilder()));
        result.apply((List<Object>) null);
        assertFalse(result.isEmpty());
        assertTrue(new ScanResult(null, null).isEmpty());
    }
}
