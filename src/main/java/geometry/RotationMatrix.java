package geometry;

/** The 3x3 matrix of {@link Matrix3} under another name: the rotation part of a placement. */
public class RotationMatrix extends Matrix3 {

	public RotationMatrix() {
	}
}
