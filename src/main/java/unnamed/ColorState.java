package unnamed;

import java.awt.Color;

/**
 * The choices of the theme settings panel kept in the preferences: the two colours, the presets chosen for the
 * colour and shape groups, and the values last set.
 */
public class ColorState {
	private ColorPreset colorPreset;
	private ShapePreset shapePreset;

	private static void put(final String name, final Object value) {
		Settings.set("theme." + name, String.valueOf(value));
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

	public ColorPreset getColorPreset() {
		return colorPreset;
	}

	public void setColorPreset(final ColorPreset preset) {
		this.colorPreset = preset;
	}

	public ShapePreset getShapePreset() {
		return shapePreset;
	}

	public void setShapePreset(final ShapePreset preset) {
		this.shapePreset = preset;
	}

	public void setSize(final int size) {
		put("size", size);
	}

	public void setAdjustment(final int adjustment) {
		put("adjustment", adjustment);
	}

	public void setFlag(final boolean flag) {
		put("flag", flag);
	}

	public void setThreads(final int threads) {
		put("threads", threads);
	}

	public void setTile(final int tile) {
		put("tile", tile);
	}

	public void setFeather(final int feather) {
		put("feather", feather);
	}
}
