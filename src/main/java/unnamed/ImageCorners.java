package unnamed;

import error.Point3;
import error.PointF;

import java.util.Objects;

/** Two corners of a placed image in the world (A at the start, C at the end) and the pixels they lie on (B, D). */
public class ImageCorners {
	public Point3 cornerA, cornerC;
	public PointF cornerB, cornerD;

	public ImageCorners() {
	}

	public ImageCorners(final ImageCorners other) {
		set(other);
	}

	public void set(final ImageCorners other) {
		cornerA = other.cornerA == null ? null : new Point3(other.cornerA);
		cornerB = other.cornerB == null ? null : new PointF(other.cornerB);
		cornerC = other.cornerC == null ? null : new Point3(other.cornerC);
		cornerD = other.cornerD == null ? null : new PointF(other.cornerD);
	}

	public void reset() {
		cornerA = cornerC = null;
		cornerB = cornerD = null;
	}

	public void setWorldStart(final Point3 p) {
		cornerA = p;
	}

	public void setWorldEnd(final Point3 p) {
		cornerC = p;
	}

	public void setTextureStart(final PointF p) {
		cornerB = p;
	}

	public void setTextureEnd(final PointF p) {
		cornerD = p;
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof ImageCorners c && Objects.equals(cornerA, c.cornerA) && Objects.equals(cornerB, c.cornerB)
				&& Objects.equals(cornerC, c.cornerC) && Objects.equals(cornerD, c.cornerD);
	}

	@Override
	public int hashCode() {
		return Objects.hash(cornerA, cornerB, cornerC, cornerD);
	}
}
