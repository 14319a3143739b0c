package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;

/** A panel that shows an image fitted to its size, with overlay layers and marked points; a text without image. */
@SuppressWarnings("serial")
public class CanvasBase extends JPanel {

	private BufferedImage image;
	private final String title;
	private final String text;
	private final List<ImageLayer> layers = new ArrayList<>();
	private final Map<Integer, ImageHolder> markers = new TreeMap<>();
	private boolean fitToView = true;
	private ProjectModel project;

	public CanvasBase(final BufferedImage image, final String title, final String text) {
		this(image, title, text, null);
	}

	public CanvasBase(final BufferedImage image, final String title, final String text, final Color background) {
		this.image = image;
		this.title = title;
		this.text = text;
		if (background != null) {
			setBackground(background);
		}
		setToolTipText(title == null || title.isEmpty() ? null : title);
	}

	/** The configurations the canvases draw with. */
	public static Config[] loadConfigs() {
		return new Config[] { Config.getInstance() };
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(final BufferedImage image) {
		this.image = image;
		repaint();
	}

	public void setProject(final ProjectModel project) {
		this.project = project;
	}

	public ProjectModel getProject() {
		return project;
	}

	public void clearLayers() {
		layers.clear();
		repaint();
	}

	public void addLayer(final int index, final ImageLayer layer, final boolean repaint) {
		layers.add(Math.min(Math.max(index, 0), layers.size()), layer);
		if (repaint) {
			repaint();
		}
	}

	/** Marks the point of the holder; fit says whether the image is scaled to the panel. */
	public void setMarker(final int index, final ImageHolder marker, final boolean fit) {
		if (marker == null) {
			markers.remove(index);
		} else {
			markers.put(index, marker);
		}
		fitToView = fit;
		repaint();
	}

	/** The transform from image pixels to panel pixels: fitted and centred, or at full size. */
	protected AffineTransform imageTransform() {
		final AffineTransform t = new AffineTransform();
		if (image == null) {
			return t;
		}
		final double scale = fitToView
				? Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight()) : 1d;
		t.translate((getWidth() - image.getWidth() * scale) / 2d, (getHeight() - image.getHeight() * scale) / 2d);
		t.scale(scale, scale);
		return t;
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		if (image == null) {
			if (text != null) {
				g2.setColor(getForeground());
				g2.drawString(text, Math.max(0, (getWidth() - g2.getFontMetrics().stringWidth(text)) / 2), getHeight() / 2);
			}
			g2.dispose();
			return;
		}
		g2.transform(imageTransform());
		g2.drawImage(image, 0, 0, null);
		for (ImageLayer layer : layers) {
			layer.paint(g2);
		}
		g2.setStroke(new BasicStroke(2f));
		g2.setColor(Color.RED);
		for (ImageHolder marker : markers.values()) {
			if (marker.getPosition() != null) {
				final int x = Math.round(marker.getPosition().x), y = Math.round(marker.getPosition().y);
				g2.drawLine(x - 8, y, x + 8, y);
				g2.drawLine(x, y - 8, x, y + 8);
			}
		}
		g2.dispose();
	}
}
