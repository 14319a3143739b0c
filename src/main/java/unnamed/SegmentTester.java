package unnamed;

import java.util.List;

import geometry.Vector33;

/** Tests whether shapes meet something (a ray, a box, a selection): polygon by polygon, edge by edge. */
public interface SegmentTester {

	/** @param filled whether the inside of the polygon counts, not only its edges */
	boolean testPolygon(List<Vector33> polygon, boolean filled);

	boolean testSegment(Vector33 from, Vector33 to);
}
