package unnamed;

import java.io.File;

/** A type of file the import dialog reads, and the options an import of it offers. */
public interface FileTypeHandler {

	/** Whether the files of the folders below a chosen one are imported too. */
	default boolean supportsSubfolders() {
		return true;
	}

	/** Whether the file is of this type. */
	boolean acceptsFile(File file);

	/** Whether the options of the file's placement (unit, format) may be changed. */
	default boolean isPathEditable() {
		return true;
	}

	/** Whether an import of this type may replace what an earlier import brought. */
	default boolean supportsReplace() {
		return true;
	}

	/** What names the type. */
	default Named getDescriptor() {
		return this::toString;
	}
}
