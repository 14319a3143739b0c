package unnamed;

import org.jogamp.vecmath.Tuple3d;

/** Decides which points a camera sees, and so which are sampled for it. */
public interface SamplingStrategy {

	SamplingMode getMode();

	/** Whether the camera sees the point (scene coordinates). */
	boolean accepts(Tuple3d point);
}
