package unnamed;

import org.jogamp.vecmath.Tuple3d;

/** Hears of the points of a shape moved by an edit: the index of each and where it went. */
public interface PointListener {

	void pointMoved(int index, Tuple3d moved);
}
