package unnamed;

/** The user's own preset of the size group of the effect settings. */
public class MutableSizePreset implements SizePreset {
	private int radius;
	private int size;
	private boolean invert;

	public MutableSizePreset() {
		this(4, 0, false);
	}

	public MutableSizePreset(final double radius, final int size, final boolean invert) {
		this.radius = (int) Math.round(radius);
		this.size = size;
		this.invert = invert;
	}

	@Override
	public int getRadius() {
		return radius;
	}

	@Override
	public void setRadius(final int radius) {
		this.radius = radius;
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public void setSize(final int size) {
		this.size = size;
	}

	@Override
	public boolean isInvert() {
		return invert;
	}

	@Override
	public void setInvert(final boolean invert) {
		this.invert = invert;
	}

	@Override
	public SizePreset resolve() {
		for (final SizeLevel level : SizeLevel.values()) {
			if (level.getRadius() == radius && level.getSize() == size && level.isInvert() == invert) {
				return level;
			}
		}
		return this;
	}

	@Override
	public String toString() {
		return Messages.get("preset.custom");
	}
}
