package unnamed;

import error.Point3d;

import java.util.List;

/** The geometry a shape is picked by in the views: its faces, each a polygon of world points. */
public class PickShape {

	public final List<List<Point3d>> faces;

	public PickShape(final List<List<Point3d>> faces) {
		this.faces = faces;
	}
}
