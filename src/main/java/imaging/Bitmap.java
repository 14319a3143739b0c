package imaging;

import java.awt.image.BufferedImage;

/** The gray levels (0 to 255) of an image, a byte a pixel. */
public class Bitmap {

	private final int width;
	private final int height;
	private final byte[] levels;

	public Bitmap(final int width, final int height) {
		this.width = width;
		this.height = height;
		this.levels = new byte[width * height];
	}

	/** The luminance of each pixel of the image; the options of the image settings choose nothing more. */
	public static Bitmap fromImage(final BufferedImage image, final Object options) {
		final Bitmap b = new Bitmap(image.getWidth(), image.getHeight());
		for (int y = 0; y < b.height; y++) {
			for (int x = 0; x < b.width; x++) {
				final int rgb = image.getRGB(x, y);
				final int l = (299 * (rgb >> 16 & 0xff) + 587 * (rgb >> 8 & 0xff) + 114 * (rgb & 0xff)) / 1000;
				b.levels[y * b.width + x] = (byte) l;
			}
		}
		return b;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int get(final int x, final int y) {
		return levels[y * width + x] & 0xff;
	}
}
