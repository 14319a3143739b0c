package unnamed;

import java.nio.file.Path;

/** What a load tells of the archive it came from: the file, its type, format and version, and how it was read. */
public class ArchiveInfo {

	public final Path file;
	public final ValidationMode validationMode;
	public final Project project;
	public String fileType;
	public String format;
	public String version;
	/** Whether the archive held its pages and entries in one stream. */
	public boolean singleStream;

	private ArchiveInfo(final Path file, final ValidationMode validationMode, final Project project) {
		this.file = file;
		this.validationMode = validationMode;
		this.project = project;
	}

	public static ArchiveInfo create(final Path file, final ValidationMode validationMode, final Project project) {
		return new ArchiveInfo(file, validationMode, project);
	}
}
