package image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.jogamp.java3d.Texture;
import org.jogamp.java3d.utils.image.TextureLoader;

/** An image file read for use as the texture of a 3D appearance. */
public class TextureImage {

	private final BufferedImage image;

	private TextureImage(final BufferedImage image) {
		this.image = image;
	}

	/** Reads the file, taken relative to the base folder when it is relative; null when there is no file. */
	public static TextureImage load(final Path baseDir, final Path file) {
		if (file == null) {
			return null;
		}
		final Path p = baseDir != null && !file.isAbsolute() ? baseDir.resolve(file) : file;
		if (!Files.isReadable(p)) {
			return null;
		}
		try {
			return new TextureImage(ImageIO.read(p.toFile()));
		} catch (IOException ex) {
			return new TextureImage(null);
		}
	}

	/** Whether the file held an image that could be read. */
	public boolean isLoaded() {
		return image != null;
	}

	public Texture toTexture() {
		return image == null ? null : new TextureLoader(image, TextureLoader.ALLOW_NON_POWER_OF_TWO).getTexture();
	}
}
