package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/** Tells whether geometry crosses a section (a plane or a clipping volume) of the scene. */
public interface SectionTester {

	/** Whether the polygon (its corners in turn, closed when asked) crosses the section. */
	boolean intersectsPolygon(List<? extends Tuple3d> corners, boolean closed);

	boolean intersectsSegment(Tuple3d a, Tuple3d b);
}
