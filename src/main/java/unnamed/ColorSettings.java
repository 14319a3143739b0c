package unnamed;

/**
 * The display settings of the 3D view under the names of the colour options tab: the scale and opacity of the
 * points, whether they are drawn, and the step, radius and limit of their size preset. They are kept by the
 * view's settings engine ({@link AppContext3}), where the settings panel edits them under other names.
 */
public class ColorSettings {
	private final AppContext3 engine;

	public ColorSettings(final AppContext3 engine) {
		this.engine = engine;
	}

	public int getScale() {
		return (int) Math.round(engine.getSize());
	}

	public void setScale(final int scale, final boolean notify) {
		engine.setSize(scale, notify);
	}

	/** The opacity, 0 to 1. */
	public float getOpacity() {
		return engine.getAlpha();
	}

	public void setOpacity(final float opacity, final boolean notify) {
		engine.setAlpha(opacity, notify);
	}

	public boolean getEnabledFlag() {
		return engine.isEnabledFlag();
	}

	public void setEnabledFlag(final int flag, final boolean notify) {
		engine.setEnabledFlag(flag, notify);
	}

	public int getStep() {
		return engine.getCount();
	}

	public void setStep(final int step, final boolean notify) {
		engine.setCount(step, notify);
	}

	public int getRadius() {
		return engine.getSpread();
	}

	public void setRadius(final int radius, final boolean notify) {
		engine.setSpread(radius, notify);
	}

	public double getLimit() {
		return engine.getStrength();
	}

	public double getPresetLimit() {
		return engine.getPresetStrength();
	}

	public void setLimit(final int limit, final boolean notify) {
		engine.setStrength(limit, notify);
	}

	/** The properties of the view (its ratio among them). */
	public PropertyMap getPreferences() {
		return engine.getProperties();
	}

	public void setRatio(final double ratio, final boolean notify) {
		engine.setRotation(ratio, notify);
	}
}
