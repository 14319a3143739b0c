package unnamed;

import org.jogamp.vecmath.Color3f;

/** How the points of a cloud are coloured: two colours, what the colour follows (its source) and the blend mode. */
public class Material2 {

	public static final Color3f DEFAULT_PRIMARY = new Color3f(1f, 1f, 1f);
	public static final Color3f DEFAULT_SECONDARY = new Color3f(0f, 0f, 0f);

	private final Color3f primary;
	private final Color3f secondary;
	private final Object source;
	private final int mode;

	public Material2(final Color3f primary, final Color3f secondary, final Object source, final int mode) {
		this.primary = primary != null ? primary : DEFAULT_PRIMARY;
		this.secondary = secondary != null ? secondary : DEFAULT_SECONDARY;
		this.source = source;
		this.mode = mode;
	}

	public Color3f getPrimary() {
		return primary;
	}

	public Color3f getSecondary() {
		return secondary;
	}

	public Object getSource() {
		return source;
	}

	public int getMode() {
		return mode;
	}
}
