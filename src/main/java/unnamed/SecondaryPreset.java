package unnamed;

/**
 * A preset of the second group of the 3D view's display settings: a low, a middle and a high value (the count,
 * spread and strength of the effect). The panels that edit the group call these values by their own names
 * (count, spread and strength; step, radius and limit).
 */
public interface SecondaryPreset {

	String getName();

	void setName(String name);

	int getLow();

	void setLow(int low);

	int getMid();

	void setMid(int mid);

	int getHigh();

	void setHigh(int high);

	/** The standard preset with these values, or this one when none has them. */
	SecondaryPreset findPreset();

	default SecondaryPreset resolvePreset() {
		return findPreset();
	}

	default SecondaryPreset resolve() {
		return findPreset();
	}

	default int getCount() {
		return getLow();
	}

	default void setCount(final int count) {
		setLow(count);
	}

	default int getStep() {
		return getLow();
	}

	default void setStep(final int step) {
		setLow(step);
	}

	default int getSpread() {
		return getMid();
	}

	default void setSpread(final int spread) {
		setMid(spread);
	}

	default int getRadius() {
		return getMid();
	}

	default void setRadius(final int radius) {
		setMid(radius);
	}

	default int getStrength() {
		return getHigh();
	}

	default void setStrength(final int strength) {
		setHigh(strength);
	}

	default int getLimit() {
		return getHigh();
	}

	default void setLimit(final int limit) {
		setHigh(limit);
	}
}
