package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class Bounds2Test {

    @Test
    void holdsThePointsItIncludesThoughFloatsCannotStoreThemExactly() {
        final Bounds2 box = new Bounds2();
        box.include(0.1, 0.1, 0.1);
        box.include(0.3, 0.7, 0.9);
        assertTrue(box.containsPoint(0.1, 0.1, 0.1));
        assertTrue(box.containsPoint(0.3, 0.7, 0.9));
    }
}
