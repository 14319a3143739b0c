package unnamed;

/** A point of a cloud taken out of its page: it stays when the page is let go. */
public class DefaultItem implements NodeDepth {

	private final float x;
	private final float y;
	private final float z;
	private final int index;
	private final int layer;
	private final int depth;

	public DefaultItem(final DepthKey k) {
		this.x = k.getX();
		this.y = k.getY();
		this.z = k.getZ();
		this.index = k.getIndex();
		this.layer = k.getLayer();
		this.depth = k.getDepth();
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

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public int getLayer() {
		return layer;
	}

	@Override
	public int getDepth() {
		return depth;
	}
}
