package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import geometry.Vector33;

/**
 * A view of an element's image (a site plan, a picture) that can be zoomed, centred and captured: it shows the
 * image of the element it opened, at a zoom level around a centre, with two lines of labels. The view it is
 * attached to is its source.
 */
public class CaptureSession extends CaptureSource implements ViewCanvas {
	private static final long serialVersionUID = 1L;

	/** Reads the image of the element shown, when it is (re)opened. */
	public final class Renderer {
		private BufferedImage image;

		/** Loads the element's image; none when the element has no image or it cannot be read. */
		public void initialize() {
			final File file = getTarget();
			image = file != null && file.isFile() ? ImageUtil.read(file) : null;
		}

		public BufferedImage getImage() {
			return image;
		}
	}

	private final AppRegistry registry;
	private final LayoutMode layoutMode;
	private final String name;
	private final Renderer renderer = new Renderer();
	private final Display displaySettings = new Display();
	private CaptureSource source;
	private Element2 element;
	private Element2 selectedItem;
	private double zoomLevel = 1.0;
	private double centerX = Double.NaN;
	private double centerY = Double.NaN;
	private String primaryLabel = "";
	private String secondaryLabel = "";
	private boolean interactive;
	private boolean autoFit = true;

	public CaptureSession(final AppRegistry registry, final LayoutMode layoutMode, final String name) {
		this.registry = registry;
		this.layoutMode = layoutMode;
		this.name = name;
		setBackground(Color.WHITE);
	}

	public AppRegistry getRegistry() {
		return registry;
	}

	public LayoutMode getLayoutMode() {
		return layoutMode;
	}

	@Override
	public String getDisplayName() {
		return name != null && !name.isEmpty() ? name : element != null ? element.getLabel(false) : "";
	}

	public Renderer getRenderer() {
		return renderer;
	}

	/** Shows the element, centred on the given point (image pixels) at the given zoom when they are given. */
	public void open(final Element2 item, final Vector33 center, final Double zoom) {
		this.element = item;
		this.selectedItem = item;
		renderer.initialize();
		if (center != null) {
			centerOn(center.x, center.y, zoom != null ? zoom : zoomLevel);
		} else {
			resetView();
		}
	}

	public Element2 getElement() {
		return element;
	}

	/** The file of the image shown, or null. */
	public File getTarget() {
		return element == null || element.getFolder() == null || !element.hasImage() ? null
				: element.getFolder().resolve(element.getImageFile()).toFile();
	}

	public Display getDisplaySettings() {
		return displaySettings;
	}

	/** The settings of the units the view shows lengths in. */
	public Display getUnitSettings() {
		return displaySettings;
	}

	public CaptureSource getSource() {
		return source;
	}

	public void setSource(final CaptureSource source) {
		this.source = source;
	}

	public Element2 getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(final Element2 item) {
		this.selectedItem = item;
		repaint();
	}

	public void setPrimaryLabel(final String text) {
		primaryLabel = text == null ? "" : text;
	}

	public void setSecondaryLabel(final String text) {
		secondaryLabel = text == null ? "" : text;
	}

	public void setInteractive(final boolean interactive) {
		this.interactive = interactive;
	}

	public boolean isInteractive() {
		return interactive;
	}

	public void setLockedState(final boolean locked) {
		setLocked(locked);
	}

	/** Whether the image is fitted into the view whenever the view is reset. */
	public void setAutoFitState(final boolean fit) {
		autoFit = fit;
		setFitMode(fit);
	}

	public double getZoomLevel() {
		return zoomLevel;
	}

	/** Back to the whole image: fitted into the view (or at scale 1), centred. */
	public void resetView() {
		final BufferedImage img = renderer.getImage();
		centerX = img != null ? img.getWidth() / 2.0 : Double.NaN;
		centerY = img != null ? img.getHeight() / 2.0 : Double.NaN;
		zoomLevel = 1.0;
		if (autoFit && img != null && getWidth() > 0 && getHeight() > 0) {
			zoomLevel = Math.min(getWidth() / (double) img.getWidth(), getHeight() / (double) img.getHeight());
		}
		repaintView();
	}

	/** Centres the view on an image point at a zoom; false while the view is locked. */
	public boolean centerOn(final double x, final double y, final double zoom) {
		if (isLocked() || zoom <= 0) {
			return false;
		}
		centerX = x;
		centerY = y;
		zoomLevel = zoom;
		repaintView();
		return true;
	}

	/** Shows a w x h area around the transform's point, scaled to fill the view. */
	public void draw(final Vector33 transform, final Anchor align, final float w, final float h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		final double zoom = Math.min(Math.max(1, getWidth()) / (double) w, Math.max(1, getHeight()) / (double) h);
		centerOn(transform.x, transform.y, zoom);
	}

	/** The photo the element shown was made from, or null. */
	@Override
	public Photo getPhoto() {
		return element != null && element.getSource() instanceof Photo p ? p : null;
	}

	@Override
	public Display getDisplayOptions() {
		return displaySettings;
	}

	@Override
	public void refreshView() {
		repaintView();
	}

	public void repaintView() {
		revalidate();
		repaint();
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		final Graphics2D g2 = (Graphics2D) g.create();
		final BufferedImage img = renderer.getImage();
		if (img != null && !Double.isNaN(centerX)) {
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.translate(getWidth() / 2.0, getHeight() / 2.0);
			g2.scale(zoomLevel, zoomLevel);
			g2.translate(-centerX, -centerY);
			g2.drawImage(img, 0, 0, null);
		}
		g2.dispose();
		g.setColor(getForeground());
		final int line = g.getFontMetrics().getHeight();
		g.drawString(primaryLabel, 4, line);
		g.drawString(secondaryLabel, 4, 2 * line);
	}
}
