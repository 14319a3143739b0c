package unnamed;

import Config2.Coordinate;
import Config2.VectorF;

import java.util.Objects;

/** Two pixels of a page image (size1, size2) and the two points in the world (point1, point2) they lie on. */
public class CoordSet {
	public Coordinate point1, point2;
	public VectorF size1, size2;

	public CoordSet() {
	}

	public CoordSet(final CoordSet other) {
		copyFrom(other);
	}

	public void copyFrom(final CoordSet other) {
		point1 = other.point1 == null ? null : new Coordinate(other.point1);
		point2 = other.point2 == null ? null : new Coordinate(other.point2);
		size1 = other.size1 == null ? null : new VectorF(other.size1);
		size2 = other.size2 == null ? null : new VectorF(other.size2);
	}

	public void clear() {
		point1 = point2 = null;
		size1 = size2 = null;
	}

	public void setPoint1(final Coordinate p) {
		point1 = p;
	}

	public void setPoint2(final Coordinate p) {
		point2 = p;
	}

	public void setSize1(final VectorF s) {
		size1 = s;
	}

	public void setSize2(final VectorF s) {
		size2 = s;
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof CoordSet c && Objects.equals(point1, c.point1) && Objects.equals(point2, c.point2)
				&& Objects.equals(size1, c.size1) && Objects.equals(size2, c.size2);
	}

	@Override
	public int hashCode() {
		return Objects.hash(point1, point2, size1, size2);
	}
}
