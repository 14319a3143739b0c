package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/** A small image of a line of text on a coloured ground, shown over the 3D view (a notice of the manipulator). */
public class LabelImage {

	private final String text;
	private final int width;
	private final int height;
	private Color background = Color.DARK_GRAY;

	public LabelImage(final String text, final int width, final int height) {
		this.text = text;
		this.width = width;
		this.height = height;
	}

	public void setBackgroundColor(final Color background) {
		this.background = background;
	}

	public String getText() {
		return text;
	}

	/** The label drawn: the text in white, centred on the ground. */
	public BufferedImage toImage() {
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(background);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		final FontMetrics fm = g.getFontMetrics();
		g.drawString(text, Math.max(0, (width - fm.stringWidth(text)) / 2), (height - fm.getHeight()) / 2 + fm.getAscent());
		g.dispose();
		return image;
	}

	/** The labels shown over a view, the last added on top. */
	public static class Display {

		private final List<LabelImage> images = new ArrayList<>();

		public synchronized void addImage(final LabelImage image) {
			if (image != null) {
				images.remove(image);
				images.add(image);
			}
		}

		public synchronized void removeImage(final LabelImage image) {
			images.remove(image);
		}

		/** The label on top, or null when none is shown. */
		public synchronized LabelImage getCurrentImage() {
			return images.isEmpty() ? null : images.get(images.size() - 1);
		}
	}
}
