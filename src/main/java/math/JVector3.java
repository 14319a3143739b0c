package math;

import org.jogamp.vecmath.Vector3d;

/** A vector of three coordinates. */
public class JVector3 extends Vector3d {
	private static final long serialVersionUID = 1L;
}
