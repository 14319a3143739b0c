package unnamed;

/** The standard presets of the size group of the effect settings. */
public enum SizeLevel implements SizePreset {
	SMALL(4, 30), MEDIUM(8, 60), POWERFUL(16, 100);

	private final int radius;
	private final int size;

	SizeLevel(final int radius, final int size) {
		this.radius = radius;
		this.size = size;
	}

	@Override
	public int getRadius() {
		return radius;
	}

	@Override
	public void setRadius(final int radius) {
		throw new UnsupportedOperationException("a standard preset is fixed");
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public void setSize(final int size) {
		throw new UnsupportedOperationException("a standard preset is fixed");
	}

	@Override
	public boolean isInvert() {
		return false;
	}

	@Override
	public void setInvert(final boolean invert) {
		throw new UnsupportedOperationException("a standard preset is fixed");
	}

	@Override
	public SizePreset resolve() {
		return this;
	}

	@Override
	public String toString() {
		return Messages.get("preset." + name().toLowerCase(java.util.Locale.ROOT));
	}
}
