package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import geometry.Point3d;
import geometry.Vector33;

/**
 * A plan of a site: the image of a photo, zoomed around a centre, with a grid, rulers, a header of two lines, and
 * markers of the nodes placed on it. The view of the source it belongs to is its site.
 */
public class SiteView extends JPanel implements ViewComponent, ViewCanvas {
	private static final long serialVersionUID = 1L;
	private static final int GRID = 50;

	/** A tool of a site's view and the point (plan pixels) it aims at. */
	public static class Tool {
		private final Point2D target;

		public Tool(final Point2D target) {
			this.target = target;
		}

		public Point2D getTarget() {
			return target;
		}
	}

	/** Reads the image of the photo shown. */
	public final class Canvas {
		private BufferedImage image;

		/** Loads the photo's image anew; none when the photo has no image or it cannot be read. */
		public void reset() {
			image = photo != null && photo.hasImage() ? ImageUtil.read(java.nio.file.Path.of(photo.getPath(true))) : null;
		}
	}

	private final transient AppContext2 context;
	private final LayoutMode layoutMode;
	private final Canvas canvas = new Canvas();
	private final Display transform = new Display();
	private final List<Point2D> markers = new ArrayList<>();
	private transient AudioSource site;
	private transient Photo photo;
	private transient Photo selectedNode;
	private double centerX = Double.NaN;
	private double centerY = Double.NaN;
	private String title = "";
	private String subtitle = "";
	private boolean headerVisible;
	private boolean gridVisible;
	private boolean rulersVisible;

	public SiteView(final AppContext2 context, final LayoutMode layoutMode, final String name) {
		this.context = context;
		this.layoutMode = layoutMode;
		setName(name);
		setBackground(Color.WHITE);
	}

	public LayoutMode getLayoutMode() {
		return layoutMode;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	/** Shows the photo, centred on the given point (image pixels) at the given zoom when they are given. */
	public void showNode(final Photo node, final Vector33 center, final Double zoom) {
		photo = node;
		selectedNode = node;
		canvas.reset();
		if (center != null) {
			centerOn(center.x, center.y, zoom != null ? zoom : getScale());
		} else {
			reset();
		}
	}

	public Photo getPhoto() {
		return photo;
	}

	public Photo getSelectedNode() {
		return selectedNode;
	}

	public void selectNode(final Photo node) {
		selectedNode = node;
		repaint();
	}

	public AudioSource getSite() {
		return site;
	}

	public void setSite(final AudioSource site) {
		this.site = site;
	}

	/** The scale the plan is drawn at. */
	public Display getTransform() {
		return transform;
	}

	public double getScale() {
		return transform.getScale();
	}

	/** The options the view shows lengths with (the unit among them). */
	public Display getUnitOptions() {
		return transform;
	}

	@Override
	public Display getDisplayOptions() {
		return transform;
	}

	/** Marks a node on the plan: its point in display units through the system, moved by the offsets (pixels). */
	public void addNode(final Point3d node, final CoordinateConverter system, final float offX, final float offY) {
		final geometry.Point3d p = system != null ? system.toDisplay(node.x, node.y, node.z, true) : node;
		markers.add(new Point2D.Double(p.x + offX, p.y + offY));
		repaint();
	}

	public void setTitle(final String text) {
		title = text == null ? "" : text;
	}

	public void setSubtitle(final String text) {
		subtitle = text == null ? "" : text;
	}

	public void setHeaderVisible(final boolean visible) {
		headerVisible = visible;
		repaint();
	}

	public void setGridVisible(final boolean visible) {
		gridVisible = visible;
		repaint();
	}

	public void setRulersVisible(final boolean visible) {
		rulersVisible = visible;
		repaint();
	}

	/** Back to the whole image: fitted into the view, centred. */
	public void reset() {
		final BufferedImage img = canvas.image;
		centerX = img != null ? img.getWidth() / 2.0 : Double.NaN;
		centerY = img != null ? img.getHeight() / 2.0 : Double.NaN;
		float scale = 1f;
		if (img != null && getWidth() > 0 && getHeight() > 0) {
			scale = (float) Math.min(getWidth() / (double) img.getWidth(), getHeight() / (double) img.getHeight());
		}
		transform.setScale(scale);
		refresh();
	}

	/** Centres the view on an image point at a scale; false for a scale that is none. */
	public boolean centerOn(final double x, final double y, final double scale) {
		if (scale <= 0) {
			return false;
		}
		centerX = x;
		centerY = y;
		transform.setScale((float) scale);
		refresh();
		return true;
	}

	@Override
	public void refresh() {
		revalidate();
		repaint();
	}

	@Override
	public void refreshView() {
		refresh();
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		final Graphics2D g2 = (Graphics2D) g.create();
		final double scale = getScale();
		if (!Double.isNaN(centerX)) {
			g2.translate(getWidth() / 2.0, getHeight() / 2.0);
			g2.scale(scale, scale);
			g2.translate(-centerX, -centerY);
			if (canvas.image != null) {
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g2.drawImage(canvas.image, 0, 0, null);
			}
			g2.setColor(Color.RED);
			for (final Point2D m : markers) {
				g2.fillOval((int) m.getX() - 3, (int) m.getY() - 3, 6, 6);
			}
		}
		g2.dispose();
		g.setColor(Color.LIGHT_GRAY);
		if (gridVisible) {
			for (int x = 0; x < getWidth(); x += GRID) {
				g.drawLine(x, 0, x, getHeight());
			}
			for (int y = 0; y < getHeight(); y += GRID) {
				g.drawLine(0, y, getWidth(), y);
			}
		}
		if (rulersVisible) {
			for (int x = 0; x < getWidth(); x += GRID / 5) {
				g.drawLine(x, 0, x, x % GRID == 0 ? 8 : 4);
			}
			for (int y = 0; y < getHeight(); y += GRID / 5) {
				g.drawLine(0, y, y % GRID == 0 ? 8 : 4, y);
			}
		}
		if (headerVisible) {
			g.setColor(getForeground());
			final int line = g.getFontMetrics().getHeight();
			g.drawString(title, 4, line);
			g.drawString(subtitle, 4, 2 * line);
		}
	}
}
