package unnamed;

import java.awt.Color;

/**
 * The choices of the effect settings panel kept in the preferences: the two colours, the presets chosen for the
 * size and strength groups, and the values last set.
 */
public class AdjustState {
	private SizePreset sizePreset;
	private StrengthPreset strengthPreset;

	private static void put(final String name, final Object value) {
		Settings.set("effect." + name, String.valueOf(value));
	}

	/** The colours are those of the display settings. */
	public Color getPrimaryColor() {
		return AppPaths.getInstance().getSettingsStore().getPrimaryColor();
	}

	public Color getSecondaryColor() {
		return AppPaths.getInstance().getSettingsStore().getSecondaryColor();
	}

	public void setColors(final Color primary, final Color secondary) {
		AppPaths.getInstance().getSettingsStore().setColors(primary, secondary);
	}

	public SizePreset getSizePreset() {
		return sizePreset;
	}

	public void setSizePreset(final SizePreset preset) {
		this.sizePreset = preset;
	}

	public StrengthPreset getStrengthPreset() {
		return strengthPreset;
	}

	public void setStrengthPreset(final StrengthPreset preset) {
		this.strengthPreset = preset;
	}

	public void setSize(final int size) {
		put("size", size);
	}

	public void setRadius(final int radius) {
		put("radius", radius);
	}

	public void setInvert(final boolean invert) {
		put("invert", invert);
	}

	public void setCount(final int count) {
		put("count", count);
	}

	public void setIntensity(final int intensity) {
		put("intensity", intensity);
	}

	public void setSpread(final int spread) {
		put("spread", spread);
	}
}
