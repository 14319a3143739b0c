package unnamed;

/**
 * A point as the projection renderer and the indexing jobs write it: its position, the value its colour is looked up
 * by, its flags (for a point read from a scan: its index in its source, -1 for a point to leave out). The cells of a
 * grid of unit size it lies in serve filters of clip volumes.
 */
public interface PointRecord extends DepthKey {
	float getX();

	float getY();

	float getZ();

	int getColor();

	int getFlags();

	/** A point read from a source: its position, its index in the source and its colour. */
	static PointRecord of(final float x, final float y, final float z, final int index, final int color) {
		return new Read(x, y, z, color, index);
	}

	/** The index of the point in its source (its flags), -1 for a point to leave out. */
	default int getValue() {
		return getFlags();
	}

	@Override
	default int getIndex() {
		return getValue();
	}

	@Override
	default int getLayer() {
		return 0;
	}

	@Override
	default int getDepth() {
		return 0;
	}

	default int cellX() {
		return (int) Math.floor(getX());
	}

	default int cellY() {
		return (int) Math.floor(getY());
	}

	default int cellZ() {
		return (int) Math.floor(getZ());
	}

	default int getCellX() {
		return cellX();
	}

	default int getCellY() {
		return cellY();
	}

	default int getCellZ() {
		return cellZ();
	}

	/** A point read from a source. */
	record Read(float getX, float getY, float getZ, int getColor, int getFlags) implements PointRecord {
	}
}
