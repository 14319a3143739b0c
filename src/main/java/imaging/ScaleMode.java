package imaging;

import java.awt.RenderingHints;

/** How an image is resampled when it is scaled: STANDARD interpolates bilinearly. */
public enum ScaleMode {
	STANDARD(RenderingHints.VALUE_INTERPOLATION_BILINEAR);

	private final Object interpolation;

	ScaleMode(final Object interpolation) {
		this.interpolation = interpolation;
	}

	/** The interpolation hint of the mode (see {@link RenderingHints#KEY_INTERPOLATION}). */
	public Object getInterpolation() {
		return interpolation;
	}
}
