package unnamed;

import org.jogamp.vecmath.Tuple3d;

/** Follows a tool of the 3D view as it takes its points. */
public interface ToolListener {

	/** The selection the tool works on, told when its first point is taken. */
	void setSelection(Selection selection);

	void pointAdded(Tuple3d point);

	void pointMoved(Tuple3d point);

	void toolEnded();
}
