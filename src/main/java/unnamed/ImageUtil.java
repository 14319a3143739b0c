package unnamed;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.jogamp.vecmath.Tuple3d;

/** Reading, writing, scaling, cropping and copying images with ImageIO and Java 2D. */
public class ImageUtil extends Icons {

	/** The longest side of preview images. */
	private static final int PREVIEW_SIZE = 512;

	protected ImageUtil() {
	}

	/** Lets ImageIO find the image plugins on the class path and loads the native OpenCV library. */
	public static void init() {
		ImageIO.scanForPlugins();
		Startup.init();
	}

	/** Whether ImageIO may buffer large images in temporary files. */
	public static void apply(final boolean useCache) {
		ImageIO.setUseCache(useCache);
	}

	/** The names of the formats that can be read. */
	public static String[] getEntries() {
		return ImageIO.getReaderFormatNames();
	}

	/** The value (0 to 255) of the channel of a packed ARGB colour. */
	public static int channel(final int argb, final ColorChannel channel) {
		return argb >> channel.getShift() & 0xff;
	}

	/** The image of the file; null when the file is missing or holds no image that can be read. */
	public static BufferedImage read(final File file) {
		try {
			return file.isFile() ? ImageIO.read(file) : null;
		} catch (IOException ex) {
			throw new UncheckedIOException(file.toString(), ex);
		}
	}

	public static BufferedImage read(final Path path) {
		return read(path.toFile());
	}

	/** The image at the address, an error when it cannot be read. */
	public static BufferedImage loadImage(final URL url) {
		try {
			return url == null ? null : ImageIO.read(url);
		} catch (IOException ex) {
			throw new UncheckedIOException(url.toString(), ex);
		}
	}

	/** The image at a file path or resource of the program. */
	public static BufferedImage loadImage(final String location) {
		File file = new File(location);
		return file.isFile() ? read(file) : loadImage(ResourceLocator.resolveUrl(location));
	}

	/** An image resource next to the class, as for a window icon. */
	public static BufferedImage loadImage(final Class<?> owner, final String name) {
		return loadImage(owner.getResource(name));
	}

	public static BufferedImage loadIcon(final Class<?> owner, final String name) {
		return loadImage(owner, name);
	}

	public static BufferedImage load(final Class<?> owner, final String name) {
		return loadImage(owner, name);
	}

	public static Image open(final String location) {
		return loadImage(location);
	}

	/** The image as packed int ARGB pixels: drawn into such an image unless it already is one. */
	public static BufferedImage toBufferedImage(final Image image) {
		if (image instanceof BufferedImage b && b.getType() == BufferedImage.TYPE_INT_ARGB) {
			return b;
		}
		BufferedImage out = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return out;
	}

	/** The size of the image in the file, read from its header; null when it is no image. */
	public static Dimension readSize(final File file) {
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			return readSize(in);
		} catch (IOException ex) {
			return null;
		}
	}

	/** The size of the image in the stream, read by a reader of the format. */
	public static Dimension readSize(final InputStream stream, final ImageFormat format) throws IOException {
		try (ImageInputStream in = ImageIO.createImageInputStream(stream)) {
			return readSize(in);
		}
	}

	private static Dimension readSize(final ImageInputStream in) throws IOException {
		Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
		if (readers == null || !readers.hasNext()) {
			return null;
		}
		ImageReader reader = readers.next();
		try {
			reader.setInput(in, true, true);
			return new Dimension(reader.getWidth(0), reader.getHeight(0));
		} finally {
			reader.dispose();
		}
	}

	public static Dimension readDimension(final File file) {
		return readSize(file);
	}

	public static Dimension readImageSize(final File file) {
		return readSize(file);
	}

	public static Dimension getImageSize(final String path) {
		return readSize(new File(path));
	}

	/** Writes the image in the format (JPG without alpha); false when that fails. */
	public static boolean write(final BufferedImage image, final File file, final ImageFormat format) {
		return write(image, file, format, 0);
	}

	private static boolean write(final BufferedImage image, final File file, final ImageFormat format, final int quality) {
		if (image == null || file == null) {
			return false;
		}
		ImageFormat f = format == null || format == ImageFormat.UNKNOWN ? ImageFormat.PNG : format;
		BufferedImage out = f == ImageFormat.JPG || f == ImageFormat.BMP ? withoutAlpha(image) : image;
		File dir = file.getAbsoluteFile().getParentFile();
		try {
			if (dir != null) {
				Files.createDirectories(dir.toPath());
			}
			Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(f.formatName());
			if (!writers.hasNext()) {
				return false;
			}
			ImageWriter writer = writers.next();
			Files.deleteIfExists(file.toPath());
			try (ImageOutputStream stream = ImageIO.createImageOutputStream(file)) {
				writer.setOutput(stream);
				ImageWriteParam param = writer.getDefaultWriteParam();
				if (quality > 0 && param.canWriteCompressed()) {
					param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					param.setCompressionQuality(Math.min(100, quality) / 100f);
				}
				writer.write(null, new IIOImage(out, null, null), param);
			} finally {
				writer.dispose();
			}
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	/** Writes the image in the format its file name gives (PNG when it gives none). */
	public static boolean write(final BufferedImage image, final File file) {
		return write(image, file, ImageFormat.fromFile(file));
	}

	/** Writes the image; the format's extension is added to a name that lacks it. */
	public static boolean write(final BufferedImage image, final Path path, final ImageFormat format) {
		File file = path.toFile();
		if (ImageFormat.fromFile(file) != format) {
			file = new File(file.getPath() + format.extension());
		}
		return write(image, file, format);
	}

	/** Writes the image as dir/name in the format of the name; a quality (1-100) applies to JPG, 0 for the default. */
	public static boolean write(final BufferedImage image, final Path dir, final String name, final int quality) {
		File file = dir.resolve(name).toFile();
		return write(image, file, ImageFormat.fromFile(file), quality);
	}

	public static boolean saveImage(final BufferedImage image, final Path dir, final String name, final int quality) {
		return write(image, dir, name, quality);
	}

	public static boolean writeTo(final BufferedImage image, final Path path, final ImageFormat format) {
		return write(image, path, format);
	}

	public static boolean saveToPath(final BufferedImage image, final Path path, final ImageFormat format) {
		return write(image, path, format);
	}

	public static boolean saveToFile(final BufferedImage image, final File file, final ImageFormat format) {
		return write(image, file, format);
	}

	/** Writes the first file's image in the format of the second file's name. */
	public static boolean convert(final File in, final File out) {
		BufferedImage image = read(in);
		return image != null && write(image, out);
	}

	/** A copy of the image without its alpha channel, on white. */
	private static BufferedImage withoutAlpha(final BufferedImage image) {
		if (!image.getColorModel().hasAlpha()) {
			return image;
		}
		BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, out.getWidth(), out.getHeight());
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return out;
	}

	/** The image in its own raster (a sub image keeps sharing its parent's). */
	public static BufferedImage copy(final BufferedImage image) {
		BufferedImage out = new BufferedImage(image.getColorModel(), image.getRaster().createCompatibleWritableRaster(image.getWidth(), image.getHeight()), image.isAlphaPremultiplied(), null);
		out.setData(image.getRaster().createTranslatedChild(0, 0));
		return out;
	}

	/**
	 * Cuts the image into square tiles of the edge size, row by row, and hands each with its position (in pixels) to
	 * the consumer; with pad, the tiles at the right and bottom edges are filled out to the full size.
	 * @return whether the consumer took every tile
	 */
	public static boolean tile(final BufferedImage image, final int size, final boolean pad,
			final java.util.function.BiFunction<geometry.Bounds2, BufferedImage, Boolean> consumer) {
		boolean all = true;
		for (int y = 0; y < image.getHeight(); y += size) {
			for (int x = 0; x < image.getWidth(); x += size) {
				BufferedImage tile = crop(image, x, y, Math.min(size, image.getWidth() - x), Math.min(size, image.getHeight() - y));
				if (pad && (tile.getWidth() < size || tile.getHeight() < size)) {
					final BufferedImage full = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
					final Graphics2D g = full.createGraphics();
					g.drawImage(tile, 0, 0, null);
					g.dispose();
					tile = full;
				}
				all &= consumer.apply(new geometry.Bounds2(x, y), tile);
			}
		}
		return all;
	}

	/** The part of the image in the rectangle (sharing its raster). */
	public static BufferedImage crop(final BufferedImage image, final int x, final int y, final int w, final int h) {
		return image.getSubimage(x, y, w, h);
	}

	/** All pixels of the image in the raster's own element layout. */
	public static Object getPixelData(final BufferedImage image) {
		return image.getRaster().getDataElements(image.getRaster().getMinX(), image.getRaster().getMinY(), image.getWidth(), image.getHeight(), null);
	}

	public static Object getDataElements(final BufferedImage image) {
		return getPixelData(image);
	}

	public static Object getPixels(final BufferedImage image) {
		return getPixelData(image);
	}

	/** The image drawn at the size, smoothly. */
	public static BufferedImage resize(final BufferedImage image, final int width, final int height) {
		int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
		BufferedImage out = new BufferedImage(Math.max(1, width), Math.max(1, height), type);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.drawImage(image, 0, 0, out.getWidth(), out.getHeight(), null);
		g.dispose();
		return out;
	}

	public static BufferedImage scale(final BufferedImage image, final int width, final int height) {
		return resize(image, width, height);
	}

	/** The image scaled with Image.SCALE_* hints. */
	public static BufferedImage scale(final BufferedImage image, final int width, final int height, final int hints) {
		return toBufferedImage(image.getScaledInstance(Math.max(1, width), Math.max(1, height), hints));
	}

	public static BufferedImage scale(final BufferedImage image, final double factor) {
		return resize(image, (int) Math.round(image.getWidth() * factor), (int) Math.round(image.getHeight() * factor));
	}

	/** The image made as small as needed to fit the box, in proportion; a smaller one is kept. */
	public static BufferedImage scale(final BufferedImage image, final Dimension max) {
		double f = Math.min(1.0, Math.min(max.getWidth() / image.getWidth(), max.getHeight() / image.getHeight()));
		return f < 1.0 ? scale(image, f) : image;
	}

	public static BufferedImage resize(final BufferedImage image, final Dimension max) {
		return scale(image, max);
	}

	/** The image with its longer side at most the size, in proportion. */
	public static BufferedImage scale(final BufferedImage image, final int maxSize) {
		return scale(image, new Dimension(maxSize, maxSize));
	}

	public static BufferedImage limitSize(final BufferedImage image, final int maxSize) {
		return scale(image, maxSize);
	}

	public static BufferedImage scaleTo(final BufferedImage image, final int maxSize) {
		return scale(image, maxSize);
	}

	public static BufferedImage toPreviewImage(final BufferedImage image) {
		return image == null ? null : scale(image, PREVIEW_SIZE);
	}

	public static BufferedImage createPreview(final BufferedImage image) {
		return toPreviewImage(image);
	}

	/** The image resized, then softened with a box blur of the radius (0 for none). */
	public static BufferedImage resizeFiltered(final BufferedImage image, final int width, final int height, final int radius) {
		BufferedImage out = resize(image, width, height);
		if (radius <= 0) {
			return out;
		}
		int n = 2 * radius + 1;
		float[] k = new float[n * n];
		Arrays.fill(k, 1f / (n * n));
		BufferedImage src = out.getType() == BufferedImage.TYPE_INT_ARGB || out.getType() == BufferedImage.TYPE_INT_RGB ? out : convert(out, BufferedImage.TYPE_INT_ARGB);
		return new ConvolveOp(new Kernel(n, n, k), ConvolveOp.EDGE_NO_OP, null).filter(src, null);
	}

	/** The image placed in the middle of a width x height image filled with the ARGB colour. */
	public static BufferedImage fillBorder(final BufferedImage image, final int width, final int height, final int argb) {
		BufferedImage out = new BufferedImage(width, height, image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setColor(new Color(argb, true));
		g.fillRect(0, 0, width, height);
		g.drawImage(image, (width - image.getWidth()) / 2, (height - image.getHeight()) / 2, null);
		g.dispose();
		return out;
	}

	/** A copy of the image with the given BufferedImage type. */
	public static BufferedImage convert(final BufferedImage image, final int type) {
		if (image.getType() == type) {
			return image;
		}
		BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), type);
		Graphics2D g = out.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return out;
	}

	public static int alphaOf(final Color c) {
		return c.getAlpha();
	}

	public static int getAlpha(final Color c) {
		return c.getAlpha();
	}

	/** The highlight of a key point (see {@link #drawHighlight}). */
	public static void drawKey(final Tuple3d p, final String prefix, final Object format, final Color color, final Object view, final Graphics2D g) {
		drawHighlight(p, prefix, format, color, view, g);
	}

	public static void drawFeature(final Tuple3d p, final String prefix, final Object format, final Color color, final Object view, final Graphics2D g) {
		drawHighlight(p, prefix, format, color, view, g);
	}

	public static void drawSquareHandle(final Tuple3d p, final int size, final Object view, final Graphics2D g, final Color fill, final Color edge,
			final boolean filled, final boolean outlined, final Composite composite) {
		drawHandle(p, size, view, g, fill, edge, filled, outlined, composite);
	}

	/** A round handle (edge colour first); a highlighted one gets a ring. */
	public static void drawRoundHandle(final Tuple3d p, final int size, final Object view, final Graphics2D g, final Color edge, final Color fill,
			final boolean filled, final boolean outlined, final Composite composite, final boolean highlighted) {
		drawHandleFilled(p, size, view, g, fill, edge, filled, outlined, composite, true);
		if (highlighted) {
			drawVertex(p, size, view, g, 1, edge, false, false, composite, true);
		}
	}

	/** A point mark of the style in the colour (see {@link #drawVertex}). */
	public static void drawMarker(final Tuple3d p, final int size, final Object view, final Graphics2D g, final Object style, final Color color,
			final boolean filled, final boolean outlined, final Composite composite, final boolean highlighted) {
		drawVertex(p, size, view, g, style, color, filled, outlined, composite, highlighted);
	}
}
