package config;

import org.jogamp.vecmath.Matrix4d;

/** The matrix of {@link geometry.Matrix} under another name. */
public class Transform extends geometry.Transform {

	public Transform() {
	}

	public Transform(final Matrix4d m) {
		super(m);
	}
}
