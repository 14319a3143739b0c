package unnamed;

/** A strength preset under the names of the shape group of the theme settings: threads, tile and feather. */
public interface ShapePreset extends StrengthPreset {
	default int getThreads() {
		return getCount();
	}

	default void setThreads(final int threads) {
		setCount(threads);
	}

	default int getTile() {
		return getIntensity();
	}

	default void setTile(final int tile) {
		setIntensity(tile);
	}

	default int getFeather() {
		return getSpread();
	}

	default void setFeather(final int feather) {
		setSpread(feather);
	}

	@Override
	ShapePreset resolve();
}
