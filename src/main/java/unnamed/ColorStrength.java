package unnamed;

/** The standard presets of the colour group of the theme settings. */
public enum ColorStrength implements ColorPreset {
	SMALL(4, 30), MEDIUM(8, 60), POWERFUL(16, 100);

	private final int size;
	private final int adjustment;

	ColorStrength(final int size, final int adjustment) {
		this.size = size;
		this.adjustment = adjustment;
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
	public int getAdjustment() {
		return adjustment;
	}

	@Override
	public void setAdjustment(final int adjustment) {
		throw new UnsupportedOperationException("a standard preset is fixed");
	}

	@Override
	public boolean isFlag() {
		return false;
	}

	@Override
	public void setFlag(final boolean flag) {
		throw new UnsupportedOperationException("a standard preset is fixed");
	}

	@Override
	public ColorPreset resolve() {
		return this;
	}

	@Override
	public String toString() {
		return Messages.get("preset." + name().toLowerCase(java.util.Locale.ROOT));
	}
}
