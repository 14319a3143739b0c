package unnamed;

import org.jogamp.vecmath.Tuple3d;

/** The {@link Intersection} of a pick ray with a planar shape's node, under the name the planar shapes use. */
public class HitResult extends Intersection {

	/** The part of the shape hit (an edge...), or null; index: which one, -1 for none. */
	public ElementKind kind;
	public int index = -1;

	public HitResult() {
	}

	public HitResult(final Tuple3d point, final Tuple3d normal) {
		super(point, normal);
	}
}
