package unnamed;

/**
 * The levels of detail of the view, from very low up. The three upper ones are also the standard presets of the
 * strength group of the effect settings: their count, range (the intensity) and step (the spread) are kept in the
 * settings file and may be changed there. The theme settings know them as {@link QualityPresets}.
 */
public enum DetailLevel implements ShapePreset {
	VERY_LOW(1, 0, 0), LOW(1, 2, 5), SMALL(1, 5, 10), MEDIUM(2, 10, 20), POWERFUL(4, 20, 40);

	private int count;
	private int range;
	private int step;

	DetailLevel(final int count, final int range, final int step) {
		this.count = count;
		this.range = range;
		this.step = step;
	}

	public boolean exceeds(final DetailLevel other) {
		return compareTo(other) > 0;
	}

	public boolean isAtLeast(final DetailLevel other) {
		return compareTo(other) >= 0;
	}

	public boolean matches(final Object other) {
		return this == other || other != null && name().equals(other.toString());
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public void setCount(final int count) {
		this.count = count;
	}

	public int getRange() {
		return range;
	}

	public void setRange(final int range) {
		this.range = range;
	}

	public int getStep() {
		return step;
	}

	public void setStep(final int step) {
		this.step = step;
	}

	@Override
	public int getIntensity() {
		return range;
	}

	@Override
	public void setIntensity(final int intensity) {
		range = intensity;
	}

	@Override
	public int getSpread() {
		return step;
	}

	@Override
	public void setSpread(final int spread) {
		step = spread;
	}

	// the same three values under the names of the settings file of the theme

	public int getPrimary() {
		return range;
	}

	public void setPrimary(final int value) {
		range = value;
	}

	public int getSecondary() {
		return step;
	}

	public void setSecondary(final int value) {
		step = value;
	}

	public int getTertiary() {
		return count;
	}

	public void setTertiary(final int value) {
		count = value;
	}

	@Override
	public ShapePreset resolve() {
		return this;
	}

	@Override
	public String toString() {
		return Messages.get("preset." + name().toLowerCase(java.util.Locale.ROOT));
	}
}
