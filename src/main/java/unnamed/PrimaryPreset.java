package unnamed;

/**
 * A preset of the first group of the 3D view's display settings: a primary value (the size of the points), a
 * secondary one (their opacity, in percent) and a switch. The panels that edit the group call these values by
 * their own names (size and alpha, scale and opacity).
 */
public interface PrimaryPreset {

	String getLabel();

	void setLabel(String label);

	int getPrimaryValue();

	void setPrimaryValue(int value);

	int getSecondaryValue();

	void setSecondaryValue(int value);

	boolean isEnabled();

	void setEnabled(boolean enabled);

	/** The standard preset with these values, or this one when none has them. */
	PrimaryPreset findMatchingPreset();

	default PrimaryPreset resolvePreset() {
		return findMatchingPreset();
	}

	default PrimaryPreset resolve() {
		return findMatchingPreset();
	}

	default int getSize() {
		return getPrimaryValue();
	}

	default void setSize(final int size) {
		setPrimaryValue(size);
	}

	default int getScale() {
		return getPrimaryValue();
	}

	default void setScale(final int scale) {
		setPrimaryValue(scale);
	}

	default int getAlpha() {
		return getSecondaryValue();
	}

	default void setAlpha(final int percent) {
		setSecondaryValue(percent);
	}

	default int getOpacity() {
		return getSecondaryValue();
	}

	default void setOpacity(final int percent) {
		setSecondaryValue(percent);
	}

	default boolean isEnabledFlag() {
		return isEnabled();
	}

	default boolean getEnabledFlag() {
		return isEnabled();
	}

	default void setEnabledFlag(final boolean enabled) {
		setEnabled(enabled);
	}
}
