package unnamed;

import java.nio.file.Path;
import java.util.List;

/** A folder of media files of a project, as the folder dialog shows it. */
public class Folder extends BranchItem {

	private final MediaFiles media;

	public Folder(Path folder) {
		this.media = new MediaFiles(folder);
	}

	public List<Item3> getItems() {
		return media.getItems();
	}

	/** Adds a media file and gives its index; see {@link MediaFiles#add}. */
	public int addMedia(Path file, boolean copy, boolean sort) {
		return media.add(file, copy, sort);
	}

	public void removeMedia(int index, boolean delete) {
		media.remove(index, delete);
	}

	/** The item to show first: see {@link MediaFiles#getPredominant}. */
	public Item3 getPredominantItem() {
		return media.getPredominant();
	}
}
