package unnamed;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import app.image.Category;

/** The image helpers of {@link ImageUtil} under the names the renderers and exporters use. */
public class ImageLoader extends ImageUtil {

	protected ImageLoader() {
	}

	public static void initialize() {
		init();
	}

	public static void c() {
		init();
	}

	public static void setActive(final boolean useCache) {
		apply(useCache);
	}

	public static BufferedImage load(final Path path) {
		return read(path);
	}

	public static BufferedImage load(final String location) {
		return loadImage(location);
	}

	public static BufferedImage load(final URL url) {
		return loadImage(url);
	}

	/** Reads an image of the format from the stream, turned into the raster that the load options ask for; origin names the source. */
	public static BufferedImage read(final InputStream in, final ImageFormat format, final Category options, final String origin) throws IOException {
		return options.apply(ImageIO.read(in));
	}

	public static BufferedImage decode(final Image image) {
		return toBufferedImage(image);
	}

	/** The image as packed int ARGB pixels. */
	public static BufferedImage toIntImage(final BufferedImage image) {
		return convert(image, BufferedImage.TYPE_INT_ARGB);
	}

	public static boolean save(final BufferedImage image, final File file, final ImageFormat format) {
		return write(image, file, format);
	}

	public static boolean save(final BufferedImage image, final Path path, final ImageFormat format) {
		return write(image, path, format);
	}

	/** Writes the image to the path, in the format of its name (PNG when it gives none). */
	public static boolean save(final BufferedImage image, final String path) {
		return write(image, new File(path));
	}

	/** Writes a debug image to the path; a missing image is an error. */
	public static boolean verify(final BufferedImage image, final String path) {
		if (image == null) {
			throw new IllegalStateException("No image for " + path);
		}
		return save(image, path);
	}

	/** A colour from blue (0) over green to red (1 and more) for a value. */
	public static Color heatColor(final float value) {
		float v = Math.max(0f, Math.min(1f, value));
		return Color.getHSBColor((1f - v) * 2f / 3f, 1f, 1f);
	}
}
