package unnamed;

/**
 * A point as the indexing jobs read it: its position, its value (the index of the point in its source, -1 for a point
 * to leave out) and its colour. The cells of a grid of unit size it lies in serve filters of clip volumes.
 */
public class PointRecord implements DepthKey {

	private final float x, y, z;
	private final int value;
	private final int color;

	public PointRecord(final float x, final float y, final float z, final int value, final int color) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.value = value;
		this.color = color;
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public float getZ() {
		return z;
	}

	public int getValue() {
		return value;
	}

	@Override
	public int getIndex() {
		return value;
	}

	@Override
	public int getLayer() {
		return 0;
	}

	@Override
	public int getDepth() {
		return 0;
	}

	public int getColor() {
		return color;
	}

	public int cellX() {
		return (int) Math.floor(x);
	}

	public int cellY() {
		return (int) Math.floor(y);
	}

	public int cellZ() {
		return (int) Math.floor(z);
	}

	public int getCellX() {
		return cellX();
	}

	public int getCellY() {
		return cellY();
	}

	public int getCellZ() {
		return cellZ();
	}
}
