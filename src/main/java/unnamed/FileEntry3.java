package unnamed;

import java.io.File;

/** A file found by a folder scan: its key (its path below the scanned root) and the properties read from it. */
public class FileEntry3 {
	private final String key;
	private final File file;
	private final PropertyBag properties = new PropertyBag();

	public FileEntry3(final String key, final File file) {
		this.key = key;
		this.file = file;
		FileScanner2.readProperties(file, properties);
	}

	public String getKey() {
		return key;
	}

	public File getFile() {
		return file;
	}

	public PropertyBag getProperties() {
		return properties;
	}
}
