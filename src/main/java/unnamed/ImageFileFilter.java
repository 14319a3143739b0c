package unnamed;

import java.io.File;
import java.io.FileFilter;

/** The folders and image files of a folder. */
public class ImageFileFilter implements FileFilter {

	@Override
	public boolean accept(final File file) {
		return file.isDirectory() || ImageFormat.fromFile(file) != ImageFormat.UNKNOWN;
	}
}
