package imaging;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** An image that can be scaled, resampled as its mode says. */
public final class ScalableImage {
	private final BufferedImage image;
	private final ScaleMode mode;

	private ScalableImage(final BufferedImage image, final ScaleMode mode) {
		this.image = image;
		this.mode = mode;
	}

	public static ScalableImage of(final BufferedImage image, final ScaleMode mode) {
		return new ScalableImage(image, mode);
	}

	/**
	 * The image scaled to the width, its height in proportion; a narrower image is only enlarged with enlarge,
	 * else it stays as it is.
	 */
	public ScalableImage scaleToWidth(final int width, final boolean enlarge) {
		if (width <= 0 || image.getWidth() == width || image.getWidth() < width && !enlarge) {
			return this;
		}
		final int height = Math.max(1, (int) Math.round((double) image.getHeight() * width / image.getWidth()));
		final int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
		final BufferedImage scaled = new BufferedImage(width, height, type);
		final Graphics2D g = scaled.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, mode.getInterpolation());
			g.drawImage(image, 0, 0, width, height, null);
		} finally {
			g.dispose();
		}
		return new ScalableImage(scaled, mode);
	}

	public BufferedImage toBufferedImage() {
		return image;
	}
}
