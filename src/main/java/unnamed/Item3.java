package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Locale;

/** A media file of a folder: an image or a video. */
public abstract class Item3 implements MediaItem {

	private static final String[] IMAGE_TYPES = { "jpg", "jpeg", "png", "bmp", "gif", "tif", "tiff" };
	private static final String[] VIDEO_TYPES = { "mp4", "m4v", "mov", "flv", "mp3", "m4a", "wav", "aif", "aiff" };

	private final Path path;

	protected Item3(Path path) {
		this.path = path;
	}

	/** The item for the file, by its extension; null when it is no image nor video. */
	public static Item3 of(Path path) {
		String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
		String ext = name.substring(name.lastIndexOf('.') + 1);
		for (String type : IMAGE_TYPES) {
			if (type.equals(ext)) {
				return new ImageItem(path);
			}
		}
		for (String type : VIDEO_TYPES) {
			if (type.equals(ext)) {
				return new VideoItem(path);
			}
		}
		return null;
	}

	@Override
	public String getName() {
		return path.getFileName().toString();
	}

	@Override
	public Path getPath() {
		return path;
	}

	@Override
	public URL getUrl() {
		try {
			return path.toUri().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Item3 item && item.getClass() == getClass() && item.path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}
