package unnamed;

import geometry.Point2;
import geometry.Point3;

import java.util.Objects;

/** Two pixels of an image (uvA, uvB) and the two points in the world (cornerA, cornerB) they lie on. */
public class CornerSet {
	public Point2 uvA, uvB;
	public Point3 cornerA, cornerB;

	public CornerSet() {
	}

	public CornerSet(final CornerSet other) {
		set(other);
	}

	public void set(final CornerSet other) {
		uvA = other.uvA == null ? null : new Point2(other.uvA);
		uvB = other.uvB == null ? null : new Point2(other.uvB);
		cornerA = other.cornerA == null ? null : new Point3(other.cornerA);
		cornerB = other.cornerB == null ? null : new Point3(other.cornerB);
	}

	public void clear() {
		uvA = uvB = null;
		cornerA = cornerB = null;
	}

	public void setUvA(final Point2 p) {
		uvA = p;
	}

	public void setUvB(final Point2 p) {
		uvB = p;
	}

	public void setCornerA(final Point3 p) {
		cornerA = p;
	}

	public void setCornerB(final Point3 p) {
		cornerB = p;
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof CornerSet))
			return false;
		final CornerSet c = (CornerSet) o;
		return Objects.equals(uvA, c.uvA) && Objects.equals(uvB, c.uvB) && Objects.equals(cornerA, c.cornerA)
				&& Objects.equals(cornerB, c.cornerB);
	}

	@Override
	public int hashCode() {
		return Objects.hash(uvA, uvB, cornerA, cornerB);
	}
}
