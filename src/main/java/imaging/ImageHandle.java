package imaging;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** An image file and its image once read; the image is read when first asked for (or at once with PRELOAD). */
public class ImageHandle {

	private final Path path;
	private BufferedImage image;

	public ImageHandle(final Path path, final Flag flag) {
		this.path = path;
		if (flag == Flag.PRELOAD && isAvailable()) {
			getImage();
		}
	}

	public Path getPath() {
		return path;
	}

	/** Whether there is an image: one in memory or a file to read it from. */
	public boolean isAvailable() {
		return image != null || path != null && Files.isRegularFile(path);
	}

	/** The image, read from the file when not in memory; null when it cannot be read. */
	public BufferedImage getImage() {
		if (image == null && path != null && Files.isRegularFile(path)) {
			try {
				image = ImageIO.read(path.toFile());
			} catch (final IOException e) {
				image = null;
			}
		}
		return image;
	}

	/** Sets the image in memory; null lets it go. */
	public void setImage(final BufferedImage image) {
		this.image = image;
	}

	@Override
	public String toString() {
		return String.valueOf(path);
	}
}
