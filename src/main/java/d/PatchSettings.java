package d;

import java.awt.Color;

/** The settings of a patch ({@link patch.PatchSettings}) under the names the patch dialog uses. */
public class PatchSettings {
	private final patch.PatchSettings settings;

	public PatchSettings(final PatchMode mode) {
		settings = new patch.PatchSettings(mode.toOperation());
	}

	/** A copy of the settings given (of either kind), or the defaults of the mode given. */
	public PatchSettings(final Object source) {
		settings = new patch.PatchSettings(source instanceof PatchSettings p ? p.settings
				: source instanceof PatchMode m ? m.toOperation() : source);
	}

	/** The session's settings that these stand for. */
	public patch.PatchSettings getSettings() {
		return settings;
	}

	public byte getType() {
		return settings.getMode();
	}

	public void setType(final byte type) {
		settings.setMode(type);
	}

	public Color getColor() {
		return settings.getPrimaryColor();
	}

	public void setColor(final Color color) {
		settings.setPrimaryColor(color);
	}

	public Color getSecondColor() {
		return settings.getSecondaryColor();
	}

	public void setSecondColor(final Color color) {
		settings.setSecondaryColor(color);
	}

	public float getGain() {
		return settings.getStrength();
	}

	public void setGain(final float gain) {
		settings.setStrength(gain);
	}

	public float getOffset() {
		return settings.getFade();
	}

	public void setOffset(final float offset) {
		settings.setFade(offset);
	}

	public float getShift() {
		return settings.getRatio();
	}

	public void setShift(final float shift) {
		settings.setRatio(shift);
	}

	public float getGamma() {
		return settings.getScale();
	}

	public void setGamma(final float gamma) {
		settings.setScale(gamma);
	}

	public float getContrast() {
		return settings.getTilt();
	}

	public void setContrast(final float contrast) {
		settings.setTilt(contrast);
	}

	public byte getBlend() {
		return settings.getType();
	}

	public void setBlend(final byte blend) {
		settings.setType(blend);
	}

	public byte getOpacity() {
		return settings.getStrengthLevel();
	}

	public void setOpacity(final byte opacity) {
		settings.setStrengthLevel(opacity);
	}
}
