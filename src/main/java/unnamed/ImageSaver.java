package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** Saves the picture of a scan as a PNG file in a folder, with its pose beside it, and makes it the scan item's file. */
final class ImageSaver {

	private ImageSaver() {
	}

	static void save(final ScanItem item, final BufferedImage image, final Path folder, final String name)
			throws IOException {
		Files.createDirectories(folder);
		final Path file = folder.resolve(ImageFormat.PNG.toFileName(name, false));
		ImageIO.write(image, "png", file.toFile());
		Exporter3.writePose(item, file);
		item.setPath(file);
	}
}
