package geometry;

import unnamed.SizeF;

/** A cell or a size in two floats: x and y (the width and height of a size). */
public class Bounds2 extends SizeF {
    private static final long serialVersionUID = 1L;

    public Bounds2() {
    }

    public Bounds2(final float x, final float y) {
        super(x, y);
    }
}
