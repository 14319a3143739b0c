package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;

/**
 * Icons from the program's resources, scaled to a size, and the drawing of editor overlays: points, handles,
 * edges, axes and labels of 3D items drawn over a view, and lines, boxes and text in plain 2D.
 */
public class Icons {

	/** A view that maps world points to its screen; the views the editors draw over implement it. */
	public interface Projection {
		/** The screen point of the world point, or null when it is not in front of the view. */
		Point2D project(double x, double y, double z);
	}

	private static final Color LABEL_BACKGROUND = new Color(255, 255, 255, 200);

	private static final Map<String, ImageIcon> CACHE = new ConcurrentHashMap<>();

	private final Map<Object, String> names = new ConcurrentHashMap<>();

	/** The name of the icon set for the key, or def when none is. */
	public String getIcon(final Object key, final String def) {
		return names.getOrDefault(key, def);
	}

	public void setIcon(final Object key, final String name) {
		names.put(key, name);
	}

	/** The icon sizes the program's resources come in. */
	private static final int[] SIZES = { 16, 24, 32, 48 };

	private static boolean flowFlag = true;
	private static boolean altFlowFlag;

	protected Icons() {
	}

	public static boolean flowFlag() {
		return flowFlag;
	}

	public static boolean altFlowFlag() {
		return altFlowFlag;
	}

	public static int[] loadSizes() {
		return SIZES.clone();
	}

	/** The image at the address, or null when there is none. */
	public static BufferedImage readImage(final URL url) {
		if (url == null) {
			return null;
		}
		try {
			return ImageIO.read(url);
		} catch (IOException ex) {
			return null;
		}
	}

	/** The icon at the address scaled to the height (width in proportion); null when it is missing. */
	public static ImageIcon load(final URL url, final int size) {
		if (url == null) {
			return null;
		}
		return CACHE.computeIfAbsent(url + "@" + size, k -> {
			ImageIcon icon = new ImageIcon(url);
			int h = icon.getIconHeight();
			if (h <= 0 || h == size || size <= 0) {
				return icon;
			}
			int w = Math.max(1, icon.getIconWidth() * size / h);
			return new ImageIcon(icon.getImage().getScaledInstance(w, size, Image.SCALE_SMOOTH));
		});
	}

	public static ImageIcon loadIcon(final URL url, final int size) {
		return load(url, size);
	}

	/** The icon named in a folder of the program's resources, scaled to the size; an empty icon (no image, no description) when it is missing. */
	public static ImageIcon load(final String folder, final String name, final int size) {
		final ImageIcon icon = load(ResourceLocator.resolve(folder, name), size);
		return icon != null ? icon : new ImageIcon();
	}

	public static float textWidth(final Graphics2D g, final String text, final Font font) {
		return (float) font.getStringBounds(text, g.getFontRenderContext()).getWidth();
	}

	public static float textHeight(final Graphics2D g, final String text, final Font font) {
		return (float) font.getStringBounds(text, g.getFontRenderContext()).getHeight();
	}

	public static float measureText(final Graphics2D g, final String text, final Font font) {
		return textHeight(g, text, font);
	}

	private static Point2D screen(final Object view, final double x, final double y, final double z) {
		if (view instanceof Projection p) {
			return p.project(x, y, z);
		}
		throw new IllegalArgumentException("Not a projecting view: " + view);
	}

	private static Point2D screen(final Object view, final Tuple3d p) {
		return p == null ? null : screen(view, p.x, p.y, p.z);
	}

	/** Runs the drawing on a copy of the graphics, so that colours, strokes and composites do not leak. */
	private static void paint(final Graphics2D g, final Composite composite, final java.util.function.Consumer<Graphics2D> painter) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
			if (composite != null) {
				g2.setComposite(composite);
			}
			painter.accept(g2);
		} finally {
			g2.dispose();
		}
	}

	/** The shape of a point mark: 0 square, 1 circle, 2 diamond (numbers and enums by their value, others a circle). */
	private static Shape mark(final Point2D at, final int size, final Object style) {
		int kind = style instanceof Number n ? n.intValue() : style instanceof Enum<?> e ? e.ordinal() : 1;
		double h = size / 2.0;
		double x = at.getX();
		double y = at.getY();
		switch (Math.floorMod(kind, 3)) {
			case 0:
				return new Rectangle2D.Double(x - h, y - h, size, size);
			case 2:
				Path2D.Double d = new Path2D.Double();
				d.moveTo(x, y - h);
				d.lineTo(x + h, y);
				d.lineTo(x, y + h);
				d.lineTo(x - h, y);
				d.closePath();
				return d;
			default:
				return new Ellipse2D.Double(x - h, y - h, size, size);
		}
	}

	private static void fillAndOutline(final Graphics2D g, final Shape shape, final Color fill, final Color edge, final boolean filled, final boolean outlined) {
		if (filled && fill != null) {
			g.setColor(fill);
			g.fill(shape);
		}
		if (outlined && edge != null) {
			g.setColor(edge);
			g.setStroke(new BasicStroke(1f));
			g.draw(shape);
		}
	}

	/** A point of an item: a mark of the style, filled and outlined in the colour as asked. */
	public static void drawVertex(final Tuple3d p, final int size, final Object view, final Graphics2D g, final Object style, final Color color,
			final boolean filled, final boolean outlined, final Composite composite) {
		drawVertex(p, size, view, g, style, color, filled, outlined, composite, false);
	}

	/** A point of an item; a highlighted one gets a ring around its mark. */
	public static void drawVertex(final Tuple3d p, final int size, final Object view, final Graphics2D g, final Object style, final Color color,
			final boolean filled, final boolean outlined, final Composite composite, final boolean highlighted) {
		Point2D at = screen(view, p);
		if (at == null) {
			return;
		}
		paint(g, composite, g2 -> {
			fillAndOutline(g2, mark(at, size, style), color, color == null ? null : color.darker(), filled, outlined);
			if (highlighted) {
				g2.setColor(color);
				g2.draw(new Ellipse2D.Double(at.getX() - size, at.getY() - size, 2 * size, 2 * size));
			}
		});
	}

	/** A round mark with fill and edge colours; the last argument may be a composite. */
	public static void drawMarker(final Tuple3d p, final int size, final Object view, final Graphics2D g, final Color fill, final Color edge,
			final boolean filled, final boolean outlined, final Object composite) {
		Point2D at = screen(view, p);
		if (at != null) {
			paint(g, composite instanceof Composite c ? c : null, g2 -> fillAndOutline(g2, mark(at, size, 1), fill, edge, filled, outlined));
		}
	}

	public static void draw(final Tuple3d p, final int size, final Object view, final Graphics2D g, final Color fill, final Color edge,
			final boolean filled, final boolean outlined, final Object composite) {
		drawMarker(p, size, view, g, fill, edge, filled, outlined, composite);
	}

	/** A square handle for dragging. */
	public static void drawHandle(final Tuple3d p, final int size, final Object view, final Graphics2D g, final Color fill, final Color edge,
			final boolean filled, final boolean outlined, final Composite composite) {
		Point2D at = screen(view, p);
		if (at != null) {
			paint(g, composite, g2 -> fillAndOutline(g2, mark(at, size, 0), fill, edge, filled, outlined));
		}
	}

	/** A handle, round when asked, else square. */
	public static void drawHandleFilled(final Tuple3d p, final int size, final Object view, final Graphics2D g, final Color fill, final Color edge,
			final boolean filled, final boolean outlined, final Composite composite, final boolean round) {
		Point2D at = screen(view, p);
		if (at != null) {
			paint(g, composite, g2 -> fillAndOutline(g2, mark(at, size, round ? 1 : 0), fill, edge, filled, outlined));
		}
	}

	/** A highlighted point with its coordinates as a label, written in the format (or units) given. */
	public static void drawHighlight(final Tuple3d p, final String prefix, final Object format, final Color color, final Object view, final Graphics2D g) {
		Point2D at = screen(view, p);
		if (at == null) {
			return;
		}
		String text = (prefix == null ? "" : prefix) + formatPoint(p, format, null);
		paint(g, null, g2 -> {
			g2.setColor(color);
			g2.setStroke(new BasicStroke(2f));
			g2.draw(new Ellipse2D.Double(at.getX() - 8, at.getY() - 8, 16, 16));
			label(g2, text, at.getX() + 10, at.getY() - 10, Color.BLACK, LABEL_BACKGROUND, 3, g2.getFont());
		});
	}

	/** The highlight of a point (see {@link #drawHighlight}). */
	public static void drawMarker(final Tuple3d p, final String prefix, final Object format, final Color color, final Object view, final Graphics2D g) {
		drawHighlight(p, prefix, format, color, view, g);
	}

	/** A line between two world points; widths below a pixel draw one pixel wide. */
	public static void drawLine(final Tuple3d a, final Tuple3d b, final double width, final Color color, final Object view, final Graphics2D g) {
		Point2D p = screen(view, a);
		Point2D q = screen(view, b);
		if (p != null && q != null) {
			paint(g, null, g2 -> {
				g2.setColor(color);
				g2.setStroke(new BasicStroke((float) Math.max(1.0, width)));
				g2.draw(new Line2D.Double(p, q));
			});
		}
	}

	public static void drawSegment(final Tuple3d a, final Tuple3d b, final double width, final Color color, final Object view, final Graphics2D g) {
		drawLine(a, b, width, color, view, g);
	}

	/**
	 * An edge between two world points: with arrow heads and end dots as asked, the line moved sideways by the
	 * offset (pixels), and a label at its middle.
	 */
	public static void drawEdge(final double x1, final double y1, final double z1, final double x2, final double y2, final double z2,
			final boolean arrowStart, final boolean arrowEnd, final double offset, final boolean dotStart, final boolean dotEnd,
			final Color color, final Color dotColor, final String label, final Stroke stroke, final Font font, final Composite composite,
			final Object view, final Graphics2D g) {
		Point2D p = screen(view, x1, y1, z1);
		Point2D q = screen(view, x2, y2, z2);
		if (p == null || q == null) {
			return;
		}
		double dx = q.getX() - p.getX();
		double dy = q.getY() - p.getY();
		double len = Math.max(1e-9, Math.hypot(dx, dy));
		double ox = -dy / len * offset;
		double oy = dx / len * offset;
		Point2D a = new Point2D.Double(p.getX() + ox, p.getY() + oy);
		Point2D b = new Point2D.Double(q.getX() + ox, q.getY() + oy);
		paint(g, composite, g2 -> {
			g2.setColor(color);
			if (stroke != null) {
				g2.setStroke(stroke);
			}
			g2.draw(new Line2D.Double(a, b));
			if (arrowStart) {
				arrow(g2, b, a);
			}
			if (arrowEnd) {
				arrow(g2, a, b);
			}
			g2.setColor(dotColor != null ? dotColor : color);
			if (dotStart) {
				g2.fill(mark(a, 5, 1));
			}
			if (dotEnd) {
				g2.fill(mark(b, 5, 1));
			}
			if (label != null) {
				if (font != null) {
					g2.setFont(font);
				}
				label(g2, label, (a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2, color, LABEL_BACKGROUND, 2, g2.getFont());
			}
		});
	}

	public static void drawLine(final double x1, final double y1, final double z1, final double x2, final double y2, final double z2,
			final boolean arrowStart, final boolean arrowEnd, final double offset, final boolean dotStart, final boolean dotEnd,
			final Color color, final Color dotColor, final String label, final Stroke stroke, final Font font, final Composite composite,
			final Object view, final Graphics2D g) {
		drawEdge(x1, y1, z1, x2, y2, z2, arrowStart, arrowEnd, offset, dotStart, dotEnd, color, dotColor, label, stroke, font, composite, view, g);
	}

	private static void arrow(final Graphics2D g, final Point2D from, final Point2D to) {
		double angle = Math.atan2(to.getY() - from.getY(), to.getX() - from.getX());
		Path2D.Double head = new Path2D.Double();
		head.moveTo(to.getX(), to.getY());
		head.lineTo(to.getX() - 10 * Math.cos(angle - 0.4), to.getY() - 10 * Math.sin(angle - 0.4));
		head.lineTo(to.getX() - 10 * Math.cos(angle + 0.4), to.getY() - 10 * Math.sin(angle + 0.4));
		head.closePath();
		g.fill(head);
	}

	/** The three axes of a box from its first corner, each as long as the box is along it, with labels at their ends. */
	public static void drawAxes(final Tuple3d first, final Tuple3d opposite, final Object view, final Graphics2D g,
			final Tuple3d xAxis, final Tuple3d yAxis, final Tuple3d zAxis, final String xLabel, final String yLabel, final String zLabel,
			final Color xColor, final Color yColor, final Color zColor) {
		Tuple3d[] axes = { xAxis, yAxis, zAxis };
		String[] labels = { xLabel, yLabel, zLabel };
		Color[] colors = { xColor, yColor, zColor };
		double dx = opposite.x - first.x;
		double dy = opposite.y - first.y;
		double dz = opposite.z - first.z;
		for (int i = 0; i < 3; i++) {
			Tuple3d u = axes[i];
			double n = Math.sqrt(u.x * u.x + u.y * u.y + u.z * u.z);
			double len = n == 0 ? 0 : (dx * u.x + dy * u.y + dz * u.z) / (n * n);
			drawEdge(first.x, first.y, first.z, first.x + u.x * len, first.y + u.y * len, first.z + u.z * len, false, true, 0, false, false,
					colors[i], colors[i], labels[i], new BasicStroke(2f), null, null, view, g);
		}
	}

	/** An arc of the radius (pixels) around the point, from the right turning by the angle (radians). */
	public static void drawArc(final Tuple3d center, final double radius, final double angle, final Color color, final Object view, final Graphics2D g) {
		drawArc(screen(view, center), radius, angle, color, view, g);
	}

	/** The arc around a pixel. */
	public static void drawArc(final Point2D c, final double radius, final double angle, final Color color, final Object view, final Graphics2D g) {
		if (c != null) {
			paint(g, null, g2 -> {
				g2.setColor(color);
				g2.setStroke(new BasicStroke(2f));
				g2.draw(new Arc2D.Double(c.getX() - radius, c.getY() - radius, 2 * radius, 2 * radius, 0, Math.toDegrees(angle), Arc2D.OPEN));
			});
		}
	}

	/** A text at a world point, moved by (dx, dy) pixels, on a background box when asked, centred on the point when asked. */
	public static void drawLabel(final Tuple3d at, final String text, final boolean boxed, final boolean outlined, final Color textColor,
			final Color background, final int dx, final int dy, final int padding, final Font font, final Object view, final Graphics2D g,
			final boolean centered) {
		Point2D p = screen(view, at);
		if (p == null || text == null) {
			return;
		}
		paint(g, null, g2 -> {
			Font f = font != null ? font : g2.getFont();
			double w = textWidth(g2, text, f);
			double x = p.getX() + dx - (centered ? w / 2 : 0);
			Rectangle2D box = label(g2, text, x, p.getY() + dy, textColor != null ? textColor : Color.BLACK,
					boxed ? (background != null ? background : LABEL_BACKGROUND) : null, padding, f);
			if (outlined) {
				g2.setColor(textColor != null ? textColor : Color.BLACK);
				g2.draw(box);
			}
		});
	}

	/** Writes the text with its baseline at (x, y) on an optional background; gives the box around it. */
	private static Rectangle2D label(final Graphics2D g, final String text, final double x, final double y, final Color color,
			final Color background, final int padding, final Font font) {
		g.setFont(font);
		Rectangle2D bounds = font.getStringBounds(text, g.getFontRenderContext());
		Rectangle2D box = new Rectangle2D.Double(x - padding, y + bounds.getY() - padding, bounds.getWidth() + 2 * padding, bounds.getHeight() + 2 * padding);
		if (background != null) {
			g.setColor(background);
			g.fill(box);
		}
		g.setColor(color);
		g.drawString(text, (float) x, (float) y);
		return box;
	}

	/** The point as "x, y, z" with 3 decimals, in the number format or locale given (either argument may be one). */
	public static String formatPoint(final Tuple3d p, final Object format, final Object context) {
		if (p == null) {
			return "";
		}
		Locale locale = format instanceof Locale l ? l : context instanceof Locale l ? l : Locale.getDefault();
		NumberFormat nf;
		if (format instanceof NumberFormat f) {
			nf = f;
		} else if (context instanceof NumberFormat f) {
			nf = f;
		} else {
			nf = NumberFormat.getNumberInstance(locale);
			nf.setMaximumFractionDigits(3);
			nf.setMinimumFractionDigits(3);
			nf.setGroupingUsed(false);
		}
		return nf.format(p.x) + ", " + nf.format(p.y) + ", " + nf.format(p.z);
	}

	/** A line in plain 2D. */
	public static void drawLine(final Graphics2D g, final Tuple2d a, final Tuple2d b, final Color color, final Stroke stroke, final Composite composite) {
		paint(g, composite, g2 -> {
			g2.setColor(color);
			if (stroke != null) {
				g2.setStroke(stroke);
			}
			g2.draw(new Line2D.Double(a.x, a.y, b.x, b.y));
		});
	}

	public static void drawSegment(final Graphics2D g, final Tuple2d a, final Tuple2d b, final Color color, final Stroke stroke, final Composite composite) {
		drawLine(g, a, b, color, stroke, composite);
	}

	/** A box in plain 2D: filled when the style names a fill, edged when it names an edge (a null style fills). */
	public static void drawRect(final Graphics2D g, final Tuple2d at, final double width, final double height, final Object style,
			final Paint fill, final Color edge, final Stroke stroke, final Stroke edgeStroke, final Composite fillComposite, final Composite edgeComposite) {
		Rectangle2D box = new Rectangle2D.Double(at.x, at.y, width, height);
		String s = style == null ? "FILL" : style.toString();
		if (s.contains("FILL") && fill != null) {
			paint(g, fillComposite, g2 -> {
				g2.setPaint(fill);
				g2.fill(box);
			});
		}
		if (s.contains("EDGE") && edge != null) {
			paint(g, edgeComposite, g2 -> {
				g2.setColor(edge);
				g2.setStroke(stroke != null ? stroke : edgeStroke != null ? edgeStroke : new BasicStroke(1f));
				g2.draw(box);
			});
		}
	}

	/**
	 * A row band in plain 2D, drawn like {@link #drawRect} when asked; true when it lies in the visible area
	 * (a shape; none means all is visible).
	 */
	public static boolean fillBand(final boolean paint, final Object visible, final Graphics2D g, final Tuple2d at, final double width,
			final double height, final Object style, final Color fill, final Color edge, final Stroke stroke, final Stroke edgeStroke,
			final Composite fillComposite, final Composite edgeComposite) {
		boolean shown = !(visible instanceof Shape shape) || shape.intersects(at.x, at.y, Math.max(width, 1), Math.max(height, 1));
		if (paint && shown) {
			drawRect(g, at, width, height, style, fill, edge, stroke, edgeStroke, fillComposite, edgeComposite);
		}
		return shown;
	}

	/** A text in plain 2D with its baseline at the point, under the transform, with a shadow moved by (dx, dy) when asked. */
	public static void drawText(final Graphics2D g, final String text, final Tuple2d at, final Font font, final boolean shadow,
			final Color color, final Color shadowColor, final double dx, final double dy, final AffineTransform transform) {
		paint(g, null, g2 -> {
			if (transform != null) {
				g2.transform(transform);
			}
			g2.setFont(font);
			if (shadow) {
				g2.setColor(shadowColor);
				g2.drawString(text, (float) (at.x + dx), (float) (at.y + dy));
			}
			g2.setColor(color);
			g2.drawString(text, (float) at.x, (float) at.y);
		});
	}
}
