package unnamed;

import geometry.Point3;

/** A box in a frame: within a of the frame's x, b of its y and c of its height on either side. */
public class Profile {

	private final AxisFrame frame;
	private final double a;
	private final double b;
	private final double c;

	private Profile(final AxisFrame frame, final double a, final double b, final double c) {
		this.frame = new AxisFrame(frame);
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public static Profile create(final AxisFrame frame, final Object context, final double a, final double b,
			final double c) {
		return new Profile(frame, a, b, c);
	}

	public boolean contains(final double x, final double y, final double z) {
		return Math.abs(frame.localX(x, y, z)) <= a && Math.abs(frame.localY(x, y, z)) <= b
				&& Math.abs(frame.distanceTo(x, y, z)) <= c;
	}

	/** The corners of the box, in world coordinates. */
	public Point3[] corners() {
		final Point3[] p = new Point3[8];
		for (int i = 0; i < 8; i++) {
			p[i] = frame.toWorld((i & 1) == 0 ? -a : a, (i & 2) == 0 ? -b : b, (i & 4) == 0 ? -c : c);
		}
		return p;
	}
}
