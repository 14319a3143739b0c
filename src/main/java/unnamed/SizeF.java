package unnamed;

import org.jogamp.vecmath.Point2f;

/** A size of two floats: the width in x, the height in y. */
public class SizeF extends Point2f {

    private static final long serialVersionUID = 1L;

    public SizeF() {
    }

    public SizeF(final float width, final float height) {
        super(width, height);
    }
}
