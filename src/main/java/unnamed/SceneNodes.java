package unnamed;

import geometry.Vector34;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Geometry;
import org.jogamp.vecmath.Point3d;

/** Building blocks of the scene graph of the shapes: their geometry and the state they are drawn from. */
public final class SceneNodes {

	private SceneNodes() {
	}

	/** The state a box is drawn from: its lengths along x, y and z and which of its six faces are shown. */
	public static ValueMap createState(final float lengthX, final float lengthY, final float lengthZ,
			final boolean[] faces) {
		final ValueMap state = new ValueMap();
		state.put("lengthX", lengthX);
		state.put("lengthY", lengthY);
		state.put("lengthZ", lengthZ);
		state.put("faces", faces != null ? faces.clone() : null);
		return state;
	}

	/** The faces of a prism over the outline with its holes (see {@link GeometryUtil#build}). */
	public static List<Geometry> prismGeometry(final List<Vector34> outline, final List<Ring> rings,
			final float height, final List<Integer> faces) {
		final List<List<Point3d>> holes = new ArrayList<>();
		if (rings != null) {
			rings.forEach(r -> holes.add(doubles(r.points())));
		}
		return GeometryUtil.prism(doubles(outline), holes, height, faces);
	}

	private static List<Point3d> doubles(final List<Vector34> points) {
		final List<Point3d> list = new ArrayList<>();
		if (points != null) {
			points.forEach(p -> list.add(new Point3d(p)));
		}
		return list;
	}
}
