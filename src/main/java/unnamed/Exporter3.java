package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/** Writes the image of a placed scan into a folder, with its pose beside it, and points the scan at the written file. */
final class Exporter3 {
	private Exporter3() {
	}

	/** Writes the image as name.jpg and the pose as name.pose into the folder; true when both were written. */
	static boolean export(final ScanItem item, final BufferedImage image, final Path folder, final String name) {
		final Path file = folder.resolve(ImageFormat.JPG.fileName(name, true));
		if (!ImageLoader.write(image, file, ImageFormat.JPG))
			return false;
		try {
			writePose(item, file);
		} catch (final IOException e) {
			return false;
		}
		return item.setPath(file);
	}

	/**
	 * Writes the item's pose beside its image, under the image's base name with ".pose", in the lines the project's
	 * loaders read ({@link BaseItem#load}): the position, then the x, y and z axes.
	 */
	static void writePose(final Document2 item, final Path image) throws IOException {
		final org.jogamp.vecmath.Matrix4d pose = item.getPose();
		final List<String> lines = new ArrayList<>();
		for (final int column : new int[] { 3, 0, 1, 2 }) {
			lines.add(pose.getElement(0, column) + " " + pose.getElement(1, column) + " " + pose.getElement(2, column));
		}
		Files.write(image.resolveSibling(FilenameUtils.getBaseName(image.getFileName().toString()) + Pose.FORMAT.getExtension()),
				lines);
	}
}
