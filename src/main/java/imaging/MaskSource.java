package imaging;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import unnamed.ImageLoader;

/** The mask image of a render: given, or read from its file when first asked for. */
public class MaskSource {
	private final Path file;
	private BufferedImage image;

	public MaskSource(final Path file) {
		this.file = file;
	}

	public MaskSource(final BufferedImage image) {
		this.file = null;
		this.image = image;
	}

	/** Whether the image is there, reading it from its file if it was not read yet. */
	public synchronized boolean isLoaded() {
		if (image == null && file != null) {
			image = ImageLoader.read(file.toFile());
		}
		return image != null;
	}

	public synchronized BufferedImage getImage() {
		return isLoaded() ? image : null;
	}

	public int getWidth() {
		return isLoaded() ? image.getWidth() : 0;
	}

	public int getHeight() {
		return isLoaded() ? image.getHeight() : 0;
	}
}
