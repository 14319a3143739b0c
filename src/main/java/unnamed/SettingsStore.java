package unnamed;

import java.awt.Color;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The choices of the display settings panels kept in the preferences: the two colours of the points, the presets
 * chosen for the two groups of settings and the values last set. The panels call the values by their own names
 * (alpha or opacity, size or scale; count or step, spread or radius, strength or limit).
 */
public class SettingsStore {
	static final String PRIMARY_COLOR = "display.color.primary";
	static final String SECONDARY_COLOR = "display.color.secondary";
	private static volatile Config[] configs;

	/** The presets of one group: the one chosen is written to the preferences on save. */
	public final class Presets {
		private final boolean primary;

		private Presets(final boolean primary) {
			this.primary = primary;
		}

		public void save() {
			if (primary && primaryPreset != null) {
				Settings.set("display.preset.primary", primaryPreset.getPrimaryValue() + ","
						+ primaryPreset.getSecondaryValue() + "," + primaryPreset.isEnabled());
			} else if (!primary && secondaryPreset != null) {
				Settings.set("display.preset.secondary",
						secondaryPreset.getLow() + "," + secondaryPreset.getMid() + "," + secondaryPreset.getHigh());
			}
		}
	}

	private final Presets primaryPresets = new Presets(true);
	private final Presets secondaryPresets = new Presets(false);
	private PrimaryPreset primaryPreset;
	private SecondaryPreset secondaryPreset;

	/** The file that a conversion stores its result in. */
	public static Path load(final String path) {
		return Paths.get(path);
	}

	/** The settings of the conversions the store was asked for; none unless set. */
	public static Config[] getConfigs() {
		return configs;
	}

	public Color getPrimaryColor() {
		return color(PRIMARY_COLOR, SettingsPanel2.DEFAULT_PRIMARY_COLOR);
	}

	public Color getSecondaryColor() {
		return color(SECONDARY_COLOR, SettingsPanel2.DEFAULT_SECONDARY_COLOR);
	}

	public void setColors(final Color primary, final Color secondary) {
		Settings.set(PRIMARY_COLOR, Integer.toString(primary.getRGB()));
		Settings.set(SECONDARY_COLOR, Integer.toString(secondary.getRGB()));
	}

	private static Color color(final String key, final Color def) {
		final String v = Settings.get(key);
		try {
			return v == null ? def : new Color(Integer.parseInt(v), true);
		} catch (final NumberFormatException e) {
			return def;
		}
	}

	// the presets chosen

	public void setPrimaryPreset(final PrimaryPreset preset) {
		this.primaryPreset = preset;
	}

	public PrimaryPreset getOpacityPreset() {
		return primaryPreset;
	}

	public void setOpacityPreset(final PrimaryPreset preset) {
		setPrimaryPreset(preset);
	}

	public void setSecondaryPreset(final SecondaryPreset preset) {
		this.secondaryPreset = preset;
	}

	public SecondaryPreset getSizePreset() {
		return secondaryPreset;
	}

	public void setSizePreset(final SecondaryPreset preset) {
		setSecondaryPreset(preset);
	}

	public Presets getPrimaryPresets() {
		return primaryPresets;
	}

	public Presets getSecondaryPresets() {
		return secondaryPresets;
	}

	// the values last set

	private static void put(final String name, final Object value) {
		Settings.set("display." + name, String.valueOf(value));
	}

	public void setSize(final int size) {
		put("size", size);
	}

	public void setScale(final int scale) {
		setSize(scale);
	}

	public void setAlpha(final int percent) {
		put("alpha", percent);
	}

	public void setOpacity(final int percent) {
		setAlpha(percent);
	}

	public void setEnabledFlag(final boolean enabled) {
		put("enabled", enabled);
	}

	public void setCount(final int count) {
		put("count", count);
	}

	public void setStep(final int step) {
		setCount(step);
	}

	public void setSpread(final int spread) {
		put("spread", spread);
	}

	public void setRadius(final int radius) {
		setSpread(radius);
	}

	public void setStrength(final int strength) {
		put("strength", strength);
	}

	public void setLimit(final int limit) {
		setStrength(limit);
	}
}
