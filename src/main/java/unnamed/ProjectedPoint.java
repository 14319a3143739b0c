package unnamed;

/** A point as a render pass writes it: its position, its index in its cloud, and its flags. */
public final class ProjectedPoint {
	private final float x;
	private final float y;
	private final float z;
	private final int index;
	private final int flags;

	public ProjectedPoint(final float x, final float y, final float z, final int index, final int flags) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.index = index;
		this.flags = flags;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	public int getIndex() {
		return index;
	}

	/** The point's colour is looked up by its index. */
	public int getColor() {
		return index;
	}

	public int getFlags() {
		return flags;
	}
}
