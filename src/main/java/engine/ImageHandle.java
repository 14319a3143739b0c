package engine;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import imaging.Flag;

/** The image handle of {@link imaging.ImageHandle} as the image nodes and tools pass it. */
public class ImageHandle extends imaging.ImageHandle {

	public ImageHandle(final Path path, final Flag flag) {
		super(path, flag);
	}

	/** Whether the handle has an image to give (in memory or in its file). */
	public boolean isValid() {
		return isAvailable();
	}

	public BufferedImage toImage() {
		return getImage();
	}
}
