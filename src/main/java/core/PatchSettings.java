package core;

import java.awt.Color;

/** The settings of a patch ({@link patch.PatchSettings}) under the names the patch editor uses. */
public class PatchSettings extends patch.PatchSettings {

	public PatchSettings(final DemoType mode) {
		super(mode.toOperation());
	}

	/** A copy of the settings given, or the defaults of the mode given. */
	public PatchSettings(final Object source) {
		super(source instanceof DemoType d ? d.toOperation() : source);
	}

	public byte getBlendMode() {
		return getMode();
	}

	public void setBlendMode(final byte mode) {
		setMode(mode);
	}

	public Color getColor1() {
		return getPrimaryColor();
	}

	public void setColor1(final Color color) {
		setPrimaryColor(color);
	}

	public Color getColor2() {
		return getSecondaryColor();
	}

	public void setColor2(final Color color) {
		setSecondaryColor(color);
	}

	public float getValue1() {
		return getStrength();
	}

	public void setValue1(final float value) {
		setStrength(value);
	}

	public float getValue2() {
		return getFade();
	}

	public void setValue2(final float value) {
		setFade(value);
	}

	public float getOffset() {
		return getRatio();
	}

	public void setOffset(final float offset) {
		setRatio(offset);
	}

	public float getSize() {
		return getScale();
	}

	public void setSize(final float size) {
		setScale(size);
	}

	public float getWidth() {
		return getTilt();
	}

	public void setWidth(final float width) {
		setTilt(width);
	}

	public byte getModeValue() {
		return getType();
	}

	public void setModeValue(final byte value) {
		setType(value);
	}

	public byte getLevel() {
		return getStrengthLevel();
	}

	public void setLevel(final byte level) {
		setStrengthLevel(level);
	}
}
