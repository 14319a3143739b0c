package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** An image file of a media list; the image is read when it is first asked for. */
public class ImageItem extends Item3 {

	private BufferedImage image;

	public ImageItem(Path path) {
		super(path);
	}

	/** The image, or null when the file cannot be read. */
	public BufferedImage getImage() {
		if (image == null) {
			try {
				image = ImageIO.read(getPath().toFile());
			} catch (IOException e) {
				Log.logger.warn("Cannot read " + getPath() + ": " + e.getMessage());
			}
		}
		return image;
	}
}
