package image;

import java.awt.image.BufferedImage;

import geometry.Range;
import unnamed.ImageLoader;
import unnamed.Projection;

/**
 * A panorama that points are gathered into: each point adds its distance to the pixel its direction falls in (the
 * mean distance, or the nearest one, as the colour sampler says); the image shows the distances as heat colours,
 * from blue (near) to red (at the farthest level of detail of the options, and beyond).
 */
public final class ImageSource {
	private final BufferedImage image;
	private final int width;
	private final int height;
	private final float[] values;
	private final int[] counts;
	private final double range;

	private ImageSource(final BufferedImage image, final double range) {
		this.image = image;
		this.range = range;
		this.width = image.getWidth();
		this.height = image.getHeight();
		this.values = new float[width * height];
		this.counts = new int[width * height];
	}

	/** A panorama drawn into the image; null without an image to draw into. */
	public static ImageSource create(final BufferedImage image, final ImageOptions options) {
		return image == null || image.getWidth() <= 0 || image.getHeight() <= 0 ? null : new ImageSource(image,
				options.getBaseDistance() * Math.pow(2.0, options.getLevelCount() - 1));
	}

	public boolean isValid() {
		return image != null;
	}

	public BufferedImage getImage() {
		return image;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Adds the point (x, y, z), seen from the centre; y is up, -z ahead. */
	public void accumulate(final double x, final double y, final double z, final ColorSampler sampler) {
		final double d = Math.sqrt(x * x + y * y + z * z);
		if (d == 0.0) {
			return;
		}
		final Range p = Projection.toRange(x, y, z, width, height);
		final int i = Math.min(height - 1, Math.max(0, (int) p.y)) * width + Math.min(width - 1, Math.max(0, (int) p.x));
		add(i, (float) d, sampler == ColorSampler.mean);
		paint(i);
	}

	private void paint(final int i) {
		final int rgb = values[i] == 0.0F ? 0 : ImageLoader.heatColor((float) (values[i] / range)).getRGB();
		image.setRGB(i % width, i / width, rgb);
	}

	private void add(final int i, final float d, final boolean mean) {
		counts[i]++;
		if (mean) {
			values[i] += (d - values[i]) / counts[i];
		} else {
			values[i] = counts[i] == 1 ? d : Math.min(values[i], d);
		}
	}

	/** The distance gathered at the pixel; 0 where no point fell. */
	public double valueAt(final int x, final int y) {
		return values[y * width + x];
	}

	/** Draws the distances into the image (empty pixels black or clear) and gives it. */
	public BufferedImage toBufferedImage() {
		for (int i = 0; i < values.length; i++) {
			paint(i);
		}
		return image;
	}

	/** The panorama shrunk to the width; a pixel takes the mean (average) or the nearest of the distances it covers. */
	public static ImageSource scaleTo(final ImageSource source, final int width, final boolean average) {
		final int height = Math.max(1, (int) ((long) source.height * width / source.width));
		final int type = source.image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : source.image.getType();
		final ImageSource scaled = new ImageSource(new BufferedImage(width, height, type), source.range);
		for (int y = 0; y < source.height; y++) {
			for (int x = 0; x < source.width; x++) {
				final float v = source.values[y * source.width + x];
				if (v != 0.0F) {
					final int sx = (int) ((long) x * width / source.width);
					final int sy = Math.min(height - 1, (int) ((long) y * height / source.height));
					scaled.add(sy * width + sx, v, average);
				}
			}
		}
		return scaled;
	}
}
