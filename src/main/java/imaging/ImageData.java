package imaging;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

/** The {@link MaskSource} under the name the projection renderer uses. */
public class ImageData extends MaskSource {
	public ImageData(final Path file) {
		super(file);
	}

	public ImageData(final BufferedImage image) {
		super(image);
	}
}
