package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

/**
 * A scene or image set of a project kept in a folder: its named values (vertices, plane, transforms), its label
 * and the image file it shows, if any.
 */
public class Element2 {

	private final PropertyMap values = new PropertyMap();
	private Path folder;
	private String label = "";
	private String imageFile;
	private Object source;
	private boolean deleted;
	private final Display display = new Display();

	public Element2() {
	}

	public Element2(final Path folder, final String label) {
		this.folder = folder;
		this.label = label;
	}

	public Object get(final String key) {
		return values.get(key);
	}

	public Object getValue(final String key) {
		return values.get(key);
	}

	public void put(final String key, final Object value) {
		values.put(key, value);
	}

	/** @return the label, with the folder's name when full */
	public String getLabel(final boolean full) {
		return full && folder != null ? label + " (" + folder.getFileName() + ")" : label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public Path getFolder() {
		return folder;
	}

	public void setFolder(final Path folder) {
		this.folder = folder;
	}

	public boolean hasImage() {
		return imageFile != null && folder != null && Files.isRegularFile(folder.resolve(imageFile));
	}

	public String getImageFile() {
		return imageFile;
	}

	public void setImageFile(final String imageFile) {
		this.imageFile = imageFile;
	}

	/** The document of the image file, or null when the element has no image. */
	public Document2 getImageInfo() {
		return hasImage() ? new Document2(folder.resolve(imageFile)) : null;
	}

	/** How the views show the element. */
	public Display getDisplay() {
		return display;
	}

	/** @return what the element was made from (the scene it belongs to) */
	public Object getSource() {
		return source;
	}

	public void setSource(final Object source) {
		this.source = source;
	}

	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * Deletes the element's folder with all it holds, telling progress how far it got.
	 *
	 * @return whether everything was deleted
	 */
	public boolean delete(final BiConsumer<Float, String> progress) {
		if (folder == null || !Files.exists(folder)) {
			deleted = true;
			return true;
		}
		try (Stream<Path> walk = Files.walk(folder)) {
			final List<Path> paths = walk.sorted(Comparator.reverseOrder()).toList();
			int done = 0;
			for (final Path p : paths) {
				Files.delete(p);
				if (progress != null) {
					progress.accept(98f * ++done / paths.size(), p.getFileName().toString());
				}
			}
			deleted = true;
			return true;
		} catch (final IOException | UncheckedIOException e) {
			Log.logger.error("cannot delete " + folder + ": " + e);
			return false;
		}
	}

	@Override
	public String toString() {
		return label;
	}
}
