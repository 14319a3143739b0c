package unnamed;

import java.util.Arrays;

/** What an edit of a box may change, kept to undo it: its three sizes and its flags. */
public final class ShapeState {
	private final float width;
	private final float depth;
	private final float height;
	private final boolean[] flags;

	private ShapeState(final float width, final float depth, final float height, final boolean[] flags) {
		this.width = width;
		this.depth = depth;
		this.height = height;
		this.flags = flags == null ? null : flags.clone();
	}

	public static ShapeState of(final float width, final float depth, final float height, final boolean[] flags) {
		return new ShapeState(width, depth, height, flags);
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof ShapeState s && s.width == width && s.depth == depth && s.height == height
				&& Arrays.equals(s.flags, flags);
	}

	@Override
	public int hashCode() {
		return (Float.hashCode(width) * 31 + Float.hashCode(depth)) * 31 + Float.hashCode(height);
	}
}
