package geometry;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

/** An affine transform: a 3x3 linear part (rotation, scale) and a translation (m03, m13, m23). */
public class AffineMatrix extends Matrix3d {
	private static final long serialVersionUID = 1L;

	public double m03, m13, m23;

	public AffineMatrix() {
		setIdentity();
	}

	public AffineMatrix(final Matrix3d m) {
		super(m);
		if (m instanceof AffineMatrix a) {
			m03 = a.m03;
			m13 = a.m13;
			m23 = a.m23;
		}
	}

	/** The linear part and the translation of the 4x4 transform. */
	public AffineMatrix(final Matrix4d m) {
		m.getRotationScale(this);
		m03 = m.m03;
		m13 = m.m13;
		m23 = m.m23;
	}
}
