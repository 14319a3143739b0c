package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Vector3;
import geometry.Vector34;

class PathUtilsTest {

    @Test
    void reversesAnOutlineAroundItsStartAndTurnsItsNormal() {
        final List<Vector34> square = List.of(new Vector34(0, 0, 0), new Vector34(1, 0, 0), new Vector34(1, 1, 0),
                new Vector34(0, 1, 0));
        final List<Vector34> reversed = PathUtils.reverse(square, 0);
        assertEquals(List.of(square.get(0), square.get(3), square.get(2), square.get(1)), reversed);
        final Vector3 up = PathUtils.normal(square);
        final Vector3 down = PathUtils.normal(reversed);
        assertEquals(1, up.z, 1e-9);
        assertEquals(-1, down.z, 1e-9);
    }
}
