package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The images of the steps of a rendering, for finding faults: shown in a window, or saved as PNG in the folder
 * set by the system property debug.images; nothing happens unless that property is set.
 */
public final class DebugImages {

	private DebugImages() {
	}

	/** The folder of the images, or null when they are off. */
	static Path folder() {
		final String dir = System.getProperty("debug.images");
		return dir == null || dir.isBlank() ? null : Paths.get(dir);
	}

	public static void save(final BufferedImage image, final String name) {
		final Path dir = folder();
		if (dir == null || image == null) {
			return;
		}
		try {
			Files.createDirectories(dir);
			ImageIO.write(image, "png", new File(dir.toFile(), name + ".png"));
		} catch (final IOException e) {
			Log.logger.debug("cannot save the debug image {}: {}", name, e.toString());
		}
	}

	public static void show(final BufferedImage image, final String title) {
		if (folder() == null || image == null || java.awt.GraphicsEnvironment.isHeadless()) {
			return;
		}
		SwingUtilities.invokeLater(() -> {
			final JFrame frame = new JFrame(title);
			frame.add(new JScrollPane(new JLabel(new ImageIcon(image))));
			frame.setSize(800, 600);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setVisible(true);
		});
	}
}
