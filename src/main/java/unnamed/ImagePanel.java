package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;

/**
 * Shows an image scaled to fit, centred on a background, with overlays drawn over it by layer. Without an image it
 * shows its title and, under it, its subtitle.
 */
public class ImagePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private BufferedImage image;
	private final String title;
	private final String subtitle;
	private final Map<Integer, List<Object>> overlays = new TreeMap<>();
	private Object browser;
	private Object editor;
	private boolean highlight;

	private static Preference3[] preferences;

	/** The display preferences shared by the image panels; none unless set. */
	public static Preference3[] getPreferences() {
		return preferences;
	}

	public static void setPreferences(final Preference3[] value) {
		preferences = value;
	}

	private static Flag[] flags;

	/** The switches of the windows that show image panels; none unless set. */
	public static Flag[] getFlags() {
		return flags;
	}

	public static void setFlags(final Flag[] value) {
		flags = value;
	}

	public ImagePanel(final BufferedImage image) {
		this(image, "", "");
	}

	public ImagePanel(final BufferedImage image, final String title, final String subtitle) {
		this(image, title, subtitle, Color.DARK_GRAY);
	}

	public ImagePanel(final BufferedImage image, final String title, final String subtitle, final Color background) {
		this.image = image;
		this.title = title;
		this.subtitle = subtitle;
		setBackground(background);
	}

	public void setImage(final BufferedImage newImage) {
		image = newImage;
		repaint();
	}

	public BufferedImage getImage() {
		return image;
	}

	/** Adds an overlay (an {@link Image} is drawn over the picture, fitted like it) on a layer. */
	public void addOverlay(final int layer, final Object overlay, final boolean repaintNow) {
		overlays.computeIfAbsent(layer, k -> new ArrayList<>()).add(overlay);
		if (repaintNow) {
			repaint();
		}
	}

	public void clearOverlays() {
		overlays.clear();
		repaint();
	}

	/** Shows mark on layer, replacing the marks there when clear. */
	public void showMark(final int layer, final Object mark, final boolean clear) {
		if (clear) {
			overlays.remove(layer);
		}
		if (mark != null) {
			addOverlay(layer, mark, false);
		}
		repaint();
	}

	public void setHolder(final int layer, final Object holder, final boolean highlighted) {
		highlight = highlighted;
		showMark(layer, holder, true);
	}

	public List<Object> getOverlays(final int layer) {
		return overlays.getOrDefault(layer, List.of());
	}

	/** @return the photo browser the panel shows pictures for */
	public Object getBrowser() {
		return browser;
	}

	public void setBrowser(final Object browser) {
		this.browser = browser;
	}

	/** @return the page editor the panel shows pages for */
	public Object getEditor() {
		return editor;
	}

	public void setEditor(final Object editor) {
		this.editor = editor;
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		if (image == null) {
			drawText(g2);
		} else {
			final double s = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
			final int w = (int) (image.getWidth() * s);
			final int h = (int) (image.getHeight() * s);
			final int x = (getWidth() - w) / 2;
			final int y = (getHeight() - h) / 2;
			g2.drawImage(image, x, y, w, h, null);
			for (final List<Object> layer : overlays.values()) {
				for (final Object o : layer) {
					if (o instanceof Image img) {
						g2.drawImage(img, x, y, w, h, null);
					}
				}
			}
			if (highlight) {
				g2.setColor(Color.ORANGE);
				g2.drawRect(x, y, w - 1, h - 1);
			}
		}
		g2.dispose();
	}

	private void drawText(final Graphics2D g2) {
		g2.setColor(Color.LIGHT_GRAY);
		final FontMetrics fm = g2.getFontMetrics();
		final int y = getHeight() / 2;
		if (title != null && !title.isEmpty()) {
			g2.drawString(title, (getWidth() - fm.stringWidth(title)) / 2, y - fm.getHeight() / 2);
		}
		if (subtitle != null && !subtitle.isEmpty()) {
			g2.drawString(subtitle, (getWidth() - fm.stringWidth(subtitle)) / 2, y + fm.getHeight());
		}
	}
}
