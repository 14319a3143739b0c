package unnamed;

import error.Vector33;

import java.awt.Color;
import java.awt.Composite;

/**
 * The see-through composites of {@link AppearanceFactory} under the names the editors draw handles with: the
 * handle being worked on at a fifth, the others at half.
 */
public final class Composites {

    public static final Composite NORMAL = AppearanceFactory.halfAlphaComposite;
    public static final Composite ACTIVE = AppearanceFactory.fifthAlphaComposite;
    public static final Composite HALF_ALPHA_COMPOSITE = AppearanceFactory.halfAlphaComposite;
    public static final Composite FIFTH_ALPHA_COMPOSITE = AppearanceFactory.fifthAlphaComposite;

    private Composites() {
    }

    /** The colour of a colour vector; see {@link AppearanceFactory#toColor}. */
    public static Color toColor(final Vector33 rgb) {
        return AppearanceFactory.toColor(rgb);
    }
}
