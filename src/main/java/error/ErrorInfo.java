package error;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** The matrix of {@link geometry.Matrix} under another name; the last of the chain, so one goes under every name. */
public class ErrorInfo extends Config2.AffineMatrix {

	public ErrorInfo() {
	}

	public ErrorInfo(final double[] v) {
		super(v);
	}

	public ErrorInfo(final Matrix4d m) {
		super(m);
	}

	public ErrorInfo(final Matrix4f m) {
		super(m);
	}
}
