package model;

import java.util.Arrays;

import unnamed.MouseSetting;
import unnamed.Settings;

/**
 * The mouse binding of an action: the button (the mode: none, left, middle, right or an extra button) and four
 * modifier keys that must be held. It is written "BUTTON+KEY+..." and kept in the preferences under the action.
 */
public class FeatureType {
	public static final String[] MODES = { "NONE", "LEFT", "MIDDLE", "RIGHT", "BUTTON4", "BUTTON5", "BUTTON6" };
	public static final String[] OPTIONS = { "SHIFT", "CTRL", "ALT", "META" };

	private final MouseSetting key;
	private int mode;
	private final boolean[] options = new boolean[OPTIONS.length];

	/** The binding of key: the one stored, else def. */
	public FeatureType(final MouseSetting key, final String def) {
		this.key = key;
		final String stored = Settings.get(key.name());
		parse(stored != null ? stored : def);
	}

	public MouseSetting getKey() {
		return key;
	}

	/** Reads a binding written "BUTTON+KEY+..."; false when the text names no button. */
	public boolean parse(final String text) {
		if (text == null || text.isBlank()) {
			return false;
		}
		final String[] parts = text.trim().toUpperCase().split("\\+");
		final int m = Arrays.asList(MODES).indexOf(parts[0].trim());
		if (m < 0) {
			return false;
		}
		mode = m;
		Arrays.fill(options, false);
		for (int i = 1; i < parts.length; i++) {
			final int o = Arrays.asList(OPTIONS).indexOf(parts[i].trim());
			if (o >= 0) {
				options[o] = true;
			}
		}
		return true;
	}

	public String format() {
		final StringBuilder b = new StringBuilder(MODES[mode]);
		for (int i = 0; i < OPTIONS.length; i++) {
			if (options[i]) {
				b.append('+').append(OPTIONS[i]);
			}
		}
		return b.toString();
	}

	/** Writes the binding to the preferences. */
	public void store() {
		Settings.set(key.name(), format());
	}

	public int getMode() {
		return mode;
	}

	/** Sets the button; a mode out of range is clamped when asked, else refused; stored when asked. */
	public void setMode(final int mode, final boolean clamp, final boolean store) {
		if (mode >= 0 && mode < MODES.length) {
			this.mode = mode;
		} else if (clamp) {
			this.mode = Math.max(0, Math.min(MODES.length - 1, mode));
		}
		if (store) {
			store();
		}
	}

	public boolean isFirstOption() {
		return options[0];
	}

	public void setFirstOption(final boolean on) {
		setOption(0, on);
	}

	public boolean isSecondOption() {
		return options[1];
	}

	public void setSecondOption(final boolean on) {
		setOption(1, on);
	}

	public boolean isThirdOption() {
		return options[2];
	}

	public void setThirdOption(final boolean on) {
		setOption(2, on);
	}

	public boolean isFourthOption() {
		return options[3];
	}

	public void setFourthOption(final boolean on) {
		setOption(3, on);
	}

	private void setOption(final int i, final boolean on) {
		options[i] = on;
		store();
	}
}
