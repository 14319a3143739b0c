package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

/** Writes the image of a placed scan into a folder and points the scan at the written file. */
final class Exporter3 {
	private Exporter3() {
	}

	/** Writes the image as name.jpg into the folder; true when the file was written. */
	static boolean export(final ScanItem item, final BufferedImage image, final Path folder, final String name) {
		final Path file = folder.resolve(ImageFormat.JPG.fileName(name, true));
		if (!ImageLoader.write(image, file, ImageFormat.JPG))
			return false;
		return item.setPath(file);
	}
}
