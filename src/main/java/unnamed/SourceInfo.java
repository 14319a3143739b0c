package unnamed;

import imaging.ImageMode;

/**
 * The raw files of a scan's photos as the scanner left them: named after the scan, each kind with its suffix; the
 * converted files go to a folder of the scan's name. The mode of the depth image is the scan's property imageMode.
 */
public class SourceInfo {

	private final Document2 item;

	public SourceInfo(final Document2 item) {
		this.item = item;
	}

	/** The folder the converted files of the scan go to. */
	public String getFolderName() {
		return getBaseName();
	}

	public String getBaseName() {
		return item.getFileBaseName();
	}

	/** The mode of the scan's depth image; null when it names none. */
	public ImageMode getImageMode() {
		final Object mode = item.getProperties().get("imageMode");
		for (final ImageMode m : ImageMode.values()) {
			if (m.name().equals(String.valueOf(mode))) {
				return m;
			}
		}
		return null;
	}

	/** The name of the raw file of the kind: the scan's name, the kind, the suffix and the format's extension. */
	public String fileName(final FileKind kind, final String suffix, final ImageFormat format) {
		return getBaseName() + "_" + kind.getSuffix() + (suffix == null ? "" : suffix) + format.extension();
	}

	/** The file of the scan (an empty name while it has none). */
	public java.io.File getOrigin() {
		return item.getPath() == null ? new java.io.File("") : item.getPath().toFile();
	}

	/** The kind of source: the format of the scan's file. */
	public ImageFormat getType() {
		return ImageFormat.fromName(item.getPath() == null ? "" : item.getPath().toString());
	}
}
