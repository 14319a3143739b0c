package unnamed;

/** A width and a height, in doubles. */
public class SizeD {
	private double width, height;

	public SizeD(final double width, final double height) {
		this.width = width;
		this.height = height;
	}

	public SizeD(final SizeD other) {
		set(other);
	}

	public void set(final SizeD other) {
		width = other.width;
		height = other.height;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(final double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(final double height) {
		this.height = height;
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof SizeD && ((SizeD) o).width == width && ((SizeD) o).height == height;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(width) * 31 + Double.hashCode(height);
	}
}
