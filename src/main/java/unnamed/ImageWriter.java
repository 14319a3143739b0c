package unnamed;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

/** The image reading and writing of {@link ImageLoader}, with writing to a path given as text and scaling to fit. */
public class ImageWriter extends ImageLoader {

	public static boolean write(final BufferedImage image, final String path, final ImageFormat format) {
		return write(image, new File(path), format);
	}

	/** The image scaled down, keeping its proportions, so that its longer side is at most maxSide; small images stay as they are. */
	public static BufferedImage scaleToFit(final BufferedImage image, final int maxSide) {
		if (image == null || Math.max(image.getWidth(), image.getHeight()) <= maxSide)
			return image;
		final double f = (double) maxSide / Math.max(image.getWidth(), image.getHeight());
		final int w = Math.max(1, (int) Math.round(image.getWidth() * f));
		final int h = Math.max(1, (int) Math.round(image.getHeight() * f));
		final BufferedImage out = new BufferedImage(w, h,
				image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, w, h, null);
		g.dispose();
		return out;
	}
}
