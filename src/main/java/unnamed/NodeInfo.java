package unnamed;

import geometry.Point32;

/** What detection found of a region: the frame it fitted (none when nothing was detected), and the box about it. */
public class NodeInfo implements Shape2 {
	private final AxisFrame frame;
	private final double size;

	/** @param size the edge of the box about the frame's origin */
	public NodeInfo(final AxisFrame frame, final double size) {
		this.frame = frame;
		this.size = size;
	}

	public boolean isDetected() {
		return frame != null;
	}

	@Override
	public Builder getBuilder() {
		final Builder b = new Builder();
		if (frame != null) {
			final Point32 o = frame.getOrigin();
			final double h = Math.abs(size) / 2.0;
			b.include(o.x - h, o.y - h, o.z - h);
			b.include(o.x + h, o.y + h, o.z + h);
		}
		return b;
	}
}
