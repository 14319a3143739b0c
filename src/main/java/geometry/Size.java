package geometry;

/** A count of cells across and down. */
public final class Size {
	public final int width;
	public final int height;

	public Size(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof Size s && s.width == width && s.height == height;
	}

	@Override
	public int hashCode() {
		return width * 31 + height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
