package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The images selected in a document; a refresh drops those whose files are gone. */
public class ImageSelection {

	private final List<ImageFile> images = new ArrayList<>();

	public List<ImageFile> getImages() {
		return images;
	}

	public void add(final ImageFile image) {
		if (image != null && !images.contains(image)) {
			images.add(image);
		}
	}

	public void clear() {
		images.clear();
	}

	/** Drops the images whose files no longer exist. */
	public void refresh() {
		images.removeIf(i -> !i.exists());
	}
}
