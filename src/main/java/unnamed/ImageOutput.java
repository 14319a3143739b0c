package unnamed;

import imaging.Flag;
import imaging.ImageHandle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;

/**
 * A project of the image batch: an image with its layout file, whose settings name the project's images; the
 * images handed out stay in memory until the output is closed.
 */
public class ImageOutput {

	private final ImageFile layoutFile;
	private final List<ImageHandle> handles = new ArrayList<>();

	public ImageOutput(final ImageFile layoutFile) {
		this.layoutFile = layoutFile;
	}

	/** The projects of the images of a folder, by name. */
	public static List<ImageOutput> scan(final File dir) {
		final List<ImageOutput> projects = new ArrayList<>();
		final File[] files = dir == null ? null : dir.listFiles(File::isFile);
		if (files != null) {
			java.util.Arrays.sort(files);
			final List<String> suffixes = List.of(ImageIO.getReaderFileSuffixes());
			for (final File f : files) {
				final String name = f.getName();
				final String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
				if (name.contains(".") && suffixes.contains(ext) && !isWrittenByProject(name, files)) {
					projects.add(new ImageOutput(new ImageFile(f.toPath(), null, true)));
				}
			}
		}
		return projects;
	}

	/** Whether the file is one that the project of another file writes: that file's base name and a slot's suffix. */
	private static boolean isWrittenByProject(final String name, final File[] files) {
		for (final File other : files) {
			final String base = FilenameUtils.getBaseName(other.getName());
			for (final ImageSlot slot : ImageSlot.values()) {
				if (!slot.suffix().isEmpty() && (name.startsWith(base + slot.suffix() + ".")
						|| name.startsWith(base + slot.suffix() + "_"))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The file of a tile: the name, the slot's suffix, the tag, the kind, the row and the column. */
	public static Path tilePath(final int row, final int column, final Path path, final String tag, final String kind,
			final String name, final ImageSlot slot) {
		return path.resolve(name + slot.suffix() + "_" + tag + "_" + kind + "_" + row + "_" + column + ".jpg");
	}

	public String getName() {
		return layoutFile.getName();
	}

	public ImageFile getLayoutFile() {
		return layoutFile;
	}

	public ImageSettings getSettings() {
		return layoutFile.getSettings();
	}

	/** The image of a slot of the project. */
	public ImageHandle getImage(final ImageSlot slot, final Flag flag) {
		final ImageHandle handle = new ImageHandle(getSettings().getPath(slot), flag);
		handles.add(handle);
		return handle;
	}

	/** Makes the folder of the project's output. */
	public void openOutput() throws IOException {
		final Path out = getSettings().getPath(ImageSlot.DESTINATION);
		if (out != null && out.toAbsolutePath().getParent() != null) {
			Files.createDirectories(out.toAbsolutePath().getParent());
		}
	}

	/** Saves the values set on the layout file and lets the images handed out go. */
	public void closeOutput() {
		try {
			layoutFile.saveValues();
		} catch (final IOException e) {
			Log2.logger.error(e.toString());
		}
		for (final ImageHandle h : handles) {
			h.setImage(null);
		}
		handles.clear();
	}
}
