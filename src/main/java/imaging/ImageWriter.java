package imaging;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageIO;

/** Writes an image to a file in the format its name ends with (PNG for others). */
public final class ImageWriter {

	private ImageWriter() {
	}

	public static void write(final BufferedImage image, final File file) throws IOException {
		final String name = file.getName().toLowerCase(Locale.ROOT);
		final String format = name.endsWith(".jpg") || name.endsWith(".jpeg") ? "jpg" : "png";
		file.getAbsoluteFile().getParentFile().mkdirs();
		if (!ImageIO.write(image, format, file)) {
			throw new IOException("no writer for " + file);
		}
	}
}
