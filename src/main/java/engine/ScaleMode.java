package engine;

import imaging.ImageMode;

/** The image modes the colours of indexed points are kept in. */
public final class ScaleMode {

	/** Colours as the scan sampled them, not scaled. */
	public static final ImageMode SamplingMode = ImageMode.UNDEFINED;

	private ScaleMode() {
	}
}
