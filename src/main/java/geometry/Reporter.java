package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** The transform a report gives its values in (its scale sizes the lengths); {@link Matrix} and its names extend it. */
public class Reporter extends Matrix4d {

	public Reporter() {
	}

	public Reporter(final double[] v) {
		super(v);
	}

	public Reporter(final Matrix4d m) {
		super(m);
	}

	public Reporter(final Matrix4f m) {
		super(m);
	}
}
