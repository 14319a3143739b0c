package app.image;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/** The kind of raster an image is turned into once loaded. */
public enum Category {
	/** As read. */
	ANY,
	/** Grey values. */
	GRAY;

	public BufferedImage apply(final BufferedImage image) {
		if (image == null || this == ANY || image.getType() == BufferedImage.TYPE_BYTE_GRAY) {
			return image;
		}
		final BufferedImage gray = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		final Graphics2D g = gray.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return gray;
	}
}
