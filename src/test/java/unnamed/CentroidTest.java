package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Vector3;
import geometry.Vector34;

class CentroidTest {

    @Test
    void givesTheNormalOfAPolygonTwiceAsLongAsItsArea() {
        Vector3 n = Centroid.of(List.of(new Vector34(0, 0, 0), new Vector34(2, 0, 0), new Vector34(2, 1, 0),
                new Vector34(0, 1, 0)));
        assertEquals(0, n.x, 1e-9);
        assertEquals(0, n.y, 1e-9);
        assertEquals(4, n.z, 1e-9);
    }
}
