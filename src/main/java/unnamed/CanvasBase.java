package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Set;
import java.util.TreeSet;

/**
 * The image panel under the name its page viewers use: its layers are the panel's overlays ({@link ImageLayer}s
 * drawn over the image) and its markers the points of {@link ImageHolder}s, drawn as crosses.
 */
@SuppressWarnings("serial")
public class CanvasBase extends ImagePanel {

	private final Set<Integer> layers = new TreeSet<>();

	public CanvasBase(final BufferedImage image, final String title, final String text) {
		super(image, title, text);
	}

	public CanvasBase(final BufferedImage image, final String title, final String text, final Color background) {
		super(image, title, text, background);
	}

	/** The configurations the canvases draw with. */
	public static Config[] loadConfigs() {
		return new Config[] { Config.getInstance() };
	}

	public void setProject(final ProjectModel project) {
		setEditor(project);
	}

	public void clearLayers() {
		layers.clear();
		clearOverlays();
	}

	public void addLayer(final int index, final ImageLayer layer, final boolean repaint) {
		layers.add(index);
		addOverlay(index, layer, repaint);
	}

	/** Marks the point of the holder on the layer, in place of the mark there before. */
	public void setMarker(final int index, final ImageHolder marker, final boolean fit) {
		layers.add(index);
		showMark(index, marker, true);
	}

	/** The transform from the pixels of the image to those of the panel: fitted and centred, as it is shown. */
	public AffineTransform imageTransform() {
		final BufferedImage image = getImage();
		final AffineTransform t = new AffineTransform();
		if (image != null) {
			final double s = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
			t.translate((getWidth() - image.getWidth() * s) / 2, (getHeight() - image.getHeight() * s) / 2);
			t.scale(s, s);
		}
		return t;
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		final BufferedImage image = getImage();
		if (image == null) {
			return;
		}
		final AffineTransform t = imageTransform();
		final double s = t.getScaleX();
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.transform(t);
		g2.setStroke(new BasicStroke((float) (2 / s)));
		g2.setColor(Color.RED);
		for (int layer : layers) {
			for (Object o : getOverlays(layer)) {
				if (o instanceof ImageLayer l) {
					l.paint(g2);
				} else if (o instanceof ImageHolder h && h.getPosition() != null) {
					final int x = Math.round(h.getPosition().x), y = Math.round(h.getPosition().y), r = (int) (8 / s);
					g2.drawLine(x - r, y, x + r, y);
					g2.drawLine(x, y - r, x, y + r);
				}
			}
		}
		g2.dispose();
	}
}
