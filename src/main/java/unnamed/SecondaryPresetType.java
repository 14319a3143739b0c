package unnamed;

/** The standard presets of the second display group: a small, a medium and a powerful effect. */
public enum SecondaryPresetType implements SecondaryPreset {
	SMALL("preset.small", 1, 5, 10), MEDIUM("preset.medium", 5, 15, 25), POWERFUL("preset.powerful", 10, 30, 50);

	private final String label;
	private final int low;
	private final int mid;
	private final int high;

	SecondaryPresetType(final String label, final int low, final int mid, final int high) {
		this.label = label;
		this.low = low;
		this.mid = mid;
		this.high = high;
	}

	@Override
	public String getName() {
		return label;
	}

	@Override
	public void setName(final String name) {
		throw new UnsupportedOperationException("a standard preset is fixed");
	}

	@Override
	public int getLow() {
		return low;
	}

	@Override
	public void setLow(final int value) {
		throw new UnsupportedOperationException("a standard preset is fixed");
	}

	@Override
	public int getMid() {
		return mid;
	}

	@Override
	public void setMid(final int value) {
		throw new UnsupportedOperationException("a standard preset is fixed");
	}

	@Override
	public int getHigh() {
		return high;
	}

	@Override
	public void setHigh(final int value) {
		throw new UnsupportedOperationException("a standard preset is fixed");
	}

	@Override
	public SecondaryPreset findPreset() {
		return this;
	}

	@Override
	public String toString() {
		return Messages.get(label);
	}
}
