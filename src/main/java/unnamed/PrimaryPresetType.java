package unnamed;

/** The standard presets of the first display group: small, medium and powerful points. */
public enum PrimaryPresetType implements PrimaryPreset {
	SMALL("preset.small", 4, 30), MEDIUM("preset.medium", 8, 60), POWERFUL("preset.powerful", 16, 100);

	private final String label;
	private final int primaryValue;
	private final int secondaryValue;

	PrimaryPresetType(final String label, final int primaryValue, final int secondaryValue) {
		this.label = label;
		this.primaryValue = primaryValue;
		this.secondaryValue = secondaryValue;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(final String label) {
		throw new UnsupportedOperationException("a standard preset is fixed");
	}

	@Override
	public int getPrimaryValue() {
		return primaryValue;
	}

	@Override
	public void setPrimaryValue(final int value) {
		throw new UnsupportedOperationException("a standard preset is fixed");
	}

	@Override
	public int getSecondaryValue() {
		return secondaryValue;
	}

	@Override
	public void setSecondaryValue(final int value) {
		throw new UnsupportedOperationException("a standard preset is fixed");
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void setEnabled(final boolean enabled) {
		throw new UnsupportedOperationException("a standard preset is fixed");
	}

	@Override
	public PrimaryPreset findMatchingPreset() {
		return this;
	}

	@Override
	public String toString() {
		return Messages.get(label);
	}
}
