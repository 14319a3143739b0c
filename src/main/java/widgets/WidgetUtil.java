package widgets;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Helpers that make icons and paints for the overlay bars. */
public final class WidgetUtil {

	private WidgetUtil() {
	}

	/**
	 * Loads the image at the path scaled into a square of the given size; a missing image gives an empty icon.
	 * The owner is the bar or view that shows the icon.
	 */
	public static Icon2 createIconByBounds(Path path, int size, Object owner) {
		BufferedImage icon = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		try {
			BufferedImage image = ImageIO.read(path.toFile());
			if (image != null) {
				Graphics2D g = icon.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				double scale = Math.min((double) size / image.getWidth(), (double) size / image.getHeight());
				int w = (int) (image.getWidth() * scale);
				int h = (int) (image.getHeight() * scale);
				g.drawImage(image, (size - w) / 2, (size - h) / 2, w, h, null);
				g.dispose();
			}
		} catch (IOException e) {
			// no image: the icon stays empty
		}
		return new Icon2(icon, size);
	}

	public static void fill(Group group, Color color) {
		group.fill = color;
	}

	public static void initializeIcon(ButtonItem button, Paint icon) {
		button.icon = icon;
	}

	public static void switchIcon(ButtonItem button, Paint icon) {
		button.rolloverIcon = icon;
	}

	/** A paint that is the first one while the supplier says true, else the second one. */
	public static Paint createCompactIcon(Paint whenTrue, Paint whenFalse, BooleanSupplier supplier) {
		return new Switch(whenTrue, whenFalse, supplier);
	}

	/** Draws an icon paint into the box: an image is scaled to it, any other paint fills it. */
	static void draw(Graphics2D g, Paint paint, Rectangle box) {
		while (paint instanceof Switch s) {
			paint = s.current();
		}
		if (paint instanceof TexturePaint texture) {
			g.drawImage(texture.getImage(), box.x, box.y, box.width, box.height, null);
		} else if (paint != null) {
			g.setPaint(paint);
			g.fill(box);
		}
	}

	private record Switch(Paint whenTrue, Paint whenFalse, BooleanSupplier supplier) implements Paint {

		Paint current() {
			return supplier.getAsBoolean() ? whenTrue : whenFalse;
		}

		@Override
		public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
				AffineTransform xform, RenderingHints hints) {
			return current().createContext(cm, deviceBounds, userBounds, xform, hints);
		}

		@Override
		public int getTransparency() {
			return current().getTransparency();
		}
	}
}
