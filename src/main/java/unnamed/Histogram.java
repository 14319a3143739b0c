package unnamed;

import imaging.Bitmap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/** Counts of values in bins of equal width from a start: the values along an axis, or the gray levels of an image. */
public class Histogram {

	private final int[] bins;
	private final double width;
	private final double start;
	private long total;

	public Histogram(final int count, final double width, final double start) {
		this.bins = new int[Math.max(count, 0)];
		this.width = width;
		this.start = start;
	}

	/** The gray levels (0 to 255) of the bitmap, where the mask (when given) is not black. */
	public Histogram(final Bitmap bitmap, final BufferedImage mask, final Object options) {
		this(256, 1.0, 0.0);
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (mask == null || x >= mask.getWidth() || y >= mask.getHeight() || (mask.getRGB(x, y) & 0xffffff) != 0) {
					add(bitmap.get(x, y));
				}
			}
		}
	}

	/** Counts the value in its bin; a value outside the bins is not counted. */
	public void add(final double value) {
		final int i = (int) Math.floor((value - start) / width);
		if (i >= 0 && i < bins.length) {
			bins[i]++;
			total++;
		}
	}

	public int size() {
		return bins.length;
	}

	public int countAt(final int i) {
		return bins[i];
	}

	public int[] getBins() {
		return bins;
	}

	public long getTotal() {
		return total;
	}

	public int max() {
		int m = 0;
		for (final int b : bins) {
			m = Math.max(m, b);
		}
		return m;
	}

	/** Writes the histogram as a bar chart (PNG) scaled to its highest bin. */
	public void save(final String path) {
		save(bins.length, max(), path, List.of());
	}

	/** Writes the first columns bins as a bar chart of the given height, the marked bins in red. */
	public void save(final int columns, final int height, final String path, final List<Integer> marks) {
		final int h = Math.max(height, 1);
		final BufferedImage image = new BufferedImage(Math.max(columns, 1), h, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = image.createGraphics();
		for (int i = 0; i < Math.min(columns, bins.length); i++) {
			g.setColor(marks.contains(i) ? Color.RED : Color.WHITE);
			if (bins[i] > 0 || marks.contains(i)) {
				g.drawLine(i, h - 1, i, h - Math.min(bins[i], h));
			}
		}
		g.dispose();
		try {
			ImageIO.write(image, "png", new File(path));
		} catch (final IOException e) {
			Log2.logger.error(Log2.describe(e));
		}
	}
}
