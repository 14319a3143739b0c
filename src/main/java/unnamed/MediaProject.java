package unnamed;

import java.nio.file.Path;
import java.util.List;

/** An element of a project that holds media files (images, videos), as the media list shows it. */
public class MediaProject extends NodeEvent {

	private final MediaFiles media;

	public MediaProject(Path folder) {
		this.media = new MediaFiles(folder);
	}

	public List<Item3> getItems() {
		return media.getItems();
	}

	/** Adds a media file and gives its index; see {@link MediaFiles#add}. */
	public int open(Path file, boolean copy, boolean sort) {
		return media.add(file, copy, sort);
	}

	public void removeAt(int index, boolean delete) {
		media.remove(index, delete);
	}

	/** The item to show first: see {@link MediaFiles#getPredominant}. */
	public Item3 getDefaultItem() {
		return media.getPredominant();
	}
}
