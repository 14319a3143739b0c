package unnamed;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/** The icon loading of {@link Icons} under the names the dialogs use, with whole images. */
public class IconLoader extends Icons {

	protected IconLoader() {
	}

	public static ImageIcon getIcon(final String folder, final String name, final int size) {
		return load(folder, name, size);
	}

	public static ImageIcon loadIcon(final String folder, final String name, final int size) {
		return load(folder, name, size);
	}

	public static ImageIcon createIcon(final String folder, final String name, final int size) {
		return load(folder, name, size);
	}

	public static ImageIcon a(final String folder, final String name, final int size) {
		return load(folder, name, size);
	}

	/** The icon at a resource path, scaled to the size. */
	public static ImageIcon loadIcon(final String path, final int size) {
		return load(ResourceLocator.resolveUrl(path), size);
	}

	/** The image at a resource path (or file), or null. */
	public static BufferedImage load(final String path) {
		return readImage(ResourceLocator.resolveUrl(path));
	}

	public static BufferedImage loadImage(final String path) {
		return load(path);
	}

	public static BufferedImage getImage(final String path) {
		return load(path);
	}
}
