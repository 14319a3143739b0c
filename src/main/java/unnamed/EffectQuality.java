package unnamed;

/** The quality of the view's effects, from very low up. */
public enum EffectQuality {
	VERY_LOW, LOW, MEDIUM;

	public boolean exceeds(final EffectQuality other) {
		return compareTo(other) > 0;
	}

	public boolean isAtLeast(final EffectQuality other) {
		return compareTo(other) >= 0;
	}

	public boolean matches(final Object other) {
		return this == other || other != null && name().equals(other.toString());
	}
}
