package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** The style text of a prism's size and the lines of its edges ({@link EdgeShapes} under the names the prisms use). */
public final class ItemUtils {

	private ItemUtils() {
	}

	public static ValueMap parse(final String style) {
		return new ValueMap(EdgeShapes.load(style));
	}

	private static Tuple3d d(final Object p) {
		return p instanceof Tuple3d t ? t : new Point3d((Tuple3f) p);
	}

	/** An edge from a to b (points of floats or doubles); key names the look of a highlighted edge ("" for none). */
	public static Shape3D line(final Object a, final Object b, final Color color, final String key,
			final boolean pickable, final float offset, final boolean fill, final ViewHandle view,
			final boolean selected, final boolean highlighted, final boolean locked, final String id) {
		return EdgeShapes.createEdge(d(a), d(b), color, key, pickable, offset, fill, view, selected, highlighted,
				locked, id);
	}
}
