package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.Locale;

/** Where the converted files of a scan go: the folder of its raw files, then a folder of the scan's name. */
public class TargetInfo {

	private final Path folder;
	private final String name;

	public TargetInfo(final Document2 item) {
		this.folder = item.getPath().getParent();
		this.name = item.getFileBaseName();
	}

	/** The folder of the scan's raw files. */
	public Path getFolder() {
		return folder;
	}

	/** The converted file of the kind. */
	public Path getPath(final FileKind kind) {
		final boolean photo = kind.name().contains("PHOTO") || kind.name().contains("DERIVED");
		return folder.resolve(name).resolve(name + "_" + kind.getSuffix() + (photo ? ".jpg" : ".png"));
	}

	/** The image of the type and variant written for the scan (in the folder, or the scan's folder when null). */
	public File getOutput(final Path in, final OutputType type, final Variant variant) {
		final String file = name + "_" + type.name().toLowerCase(Locale.ROOT) + "_" + variant.name().toLowerCase(Locale.ROOT) + ".png";
		return (in != null ? in : folder.resolve(name)).resolve(file).toFile();
	}
}
