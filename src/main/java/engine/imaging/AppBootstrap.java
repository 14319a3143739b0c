package engine.imaging;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import unnamed.ImageUtil;

/** An image file loaded for an import: its path and its image (null when the file could not be read). */
public final class AppBootstrap {
	private final Path path;
	private final BufferedImage image;

	private AppBootstrap(final Path path, final BufferedImage image) {
		this.path = path;
		this.image = image;
	}

	/** Reads the image of the file. */
	public static AppBootstrap load(final Path path) {
		return new AppBootstrap(path, ImageUtil.read(path));
	}

	public Path getPath() {
		return path;
	}

	public BufferedImage getImage() {
		return image;
	}
}
