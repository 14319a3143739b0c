package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/** The image and video files of a folder on disk, as a list that files can be added to and removed from. */
public class MediaFiles {

	private final Path folder;
	private final List<Item3> items = new ArrayList<>();

	/** Lists the media files of the folder, by name; none when it does not exist. */
	public MediaFiles(Path folder) {
		this.folder = folder;
		if (folder != null && Files.isDirectory(folder)) {
			try (Stream<Path> files = Files.list(folder)) {
				files.sorted().map(Item3::of).filter(item -> item != null).forEach(items::add);
			} catch (IOException e) {
				Log.logger.warn("Cannot list " + folder + ": " + e.getMessage());
			}
		}
	}

	public Path getFolder() {
		return folder;
	}

	public List<Item3> getItems() {
		return items;
	}

	/**
	 * Adds a media file; copy puts a copy into the folder first, sort keeps the list sorted by name. Gives the index
	 * of the file in the list, or -1 when it is no media file or cannot be copied.
	 */
	public int add(Path file, boolean copy, boolean sort) {
		Path path = file;
		if (copy && folder != null) {
			try {
				Files.createDirectories(folder);
				path = Files.copy(file, folder.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				Log.logger.error("Cannot copy " + file + ": " + e.getMessage());
				return -1;
			}
		}
		Item3 item = Item3.of(path);
		if (item == null) {
			return -1;
		}
		if (!items.contains(item)) {
			items.add(item);
		}
		if (sort) {
			items.sort(Comparator.comparing(Item3::getName));
		}
		return items.indexOf(item);
	}

	/** Removes the file at the index from the list, and from the disk when delete is true. */
	public void remove(int index, boolean delete) {
		if (index < 0 || index >= items.size()) {
			return;
		}
		Item3 item = items.remove(index);
		if (delete) {
			try {
				Files.deleteIfExists(item.getPath());
			} catch (IOException e) {
				Log.logger.error("Cannot delete " + item.getPath() + ": " + e.getMessage());
			}
		}
	}

	/** The first file of the kind (image or video) that the list holds most of; null for an empty list. */
	public Item3 getPredominant() {
		long images = items.stream().filter(ImageItem.class::isInstance).count();
		boolean mostlyImages = images * 2 >= items.size();
		return items.stream().filter(i -> (i instanceof ImageItem) == mostlyImages).findFirst().orElse(null);
	}
}
