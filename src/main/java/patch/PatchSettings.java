package patch;

import java.awt.Color;

/**
 * The settings of a patch run: its mode (0 virtual, 1 patch, 2 high quality, 3 flatten), the two colours, the
 * strength (percent) and fade (0 to 1), the ratio, scale and tilt ranges, the type and the strength level.
 */
public class PatchSettings {
	private final OperationType operation;
	private byte mode;
	private Color primaryColor = new Color(0, 102, 255);
	private Color secondaryColor = Color.WHITE;
	private float strength = 50f;
	private float fade = 0.5f;
	private float ratio;
	private float scale = 1f;
	private float tilt = 1f;
	private byte type = 1;
	private byte strengthLevel = 64;

	/** The default settings of an operation. */
	public PatchSettings(final OperationType operation) {
		this.operation = operation;
		this.mode = (byte) switch (operation == null ? OperationType.VIRTUAL : operation) {
			case DEMO_PATCH -> 1;
			case DEMO_HQ_FLATTEN -> 3;
			default -> 0;
		};
	}

	/** A copy of other when it is a settings object; the defaults of the operation when it is one. */
	public PatchSettings(final Object source) {
		this(source instanceof PatchSettings s ? s.operation
				: source instanceof OperationType t ? t : OperationType.VIRTUAL);
		if (source instanceof PatchSettings s) {
			mode = s.mode;
			primaryColor = s.primaryColor;
			secondaryColor = s.secondaryColor;
			strength = s.strength;
			fade = s.fade;
			ratio = s.ratio;
			scale = s.scale;
			tilt = s.tilt;
			type = s.type;
			strengthLevel = s.strengthLevel;
		}
	}

	public OperationType getOperation() {
		return operation;
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(final byte mode) {
		this.mode = mode;
	}

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public void setPrimaryColor(final Color color) {
		this.primaryColor = color;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}

	public void setSecondaryColor(final Color color) {
		this.secondaryColor = color;
	}

	public float getStrength() {
		return strength;
	}

	public void setStrength(final float strength) {
		this.strength = strength;
	}

	public float getFade() {
		return fade;
	}

	public void setFade(final float fade) {
		this.fade = fade;
	}

	public float getRatio() {
		return ratio;
	}

	public void setRatio(final float ratio) {
		this.ratio = ratio;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(final float scale) {
		this.scale = scale;
	}

	/** The factor the scale of the images is divided by in the run. */
	public double getScaleFactor() {
		return scale <= 0 ? 1.0 : scale;
	}

	public float getTilt() {
		return tilt;
	}

	public void setTilt(final float tilt) {
		this.tilt = tilt;
	}

	public byte getType() {
		return type;
	}

	public void setType(final byte type) {
		this.type = type;
	}

	public byte getStrengthLevel() {
		return strengthLevel;
	}

	public void setStrengthLevel(final byte level) {
		this.strengthLevel = level;
	}
}
