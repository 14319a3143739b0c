package engine;

import java.awt.image.BufferedImage;

/** An image to render into or write out, with the mode it was made in (its colours, its depth). */
public class Bitmap {
	private final BufferedImage image;
	private final Enum<?> mode;

	public Bitmap(final BufferedImage image, final Enum<?> mode) {
		this.image = image;
		this.mode = mode;
	}

	public static Bitmap create(final BufferedImage image, final Enum<?> mode) {
		return new Bitmap(image, mode);
	}

	public BufferedImage getImage() {
		return image;
	}

	public Enum<?> getMode() {
		return mode;
	}

	public int getWidth() {
		return image == null ? 0 : image.getWidth();
	}

	public int getHeight() {
		return image == null ? 0 : image.getHeight();
	}

	/** Whether the bitmap has pixels to render into. */
	public boolean isRenderable() {
		return image != null && image.getWidth() > 0 && image.getHeight() > 0;
	}
}
