package error;

/** A rotation quaternion of floats. */
public class Quaternion extends geometry.Quaternion {
	private static final long serialVersionUID = 1L;

	public Quaternion() {
	}

	public Quaternion(final float x, final float y, final float z, final float w) {
		super(x, y, z, w);
	}
}
