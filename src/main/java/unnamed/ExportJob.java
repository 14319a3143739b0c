package unnamed;

import java.io.File;

/**
 * What a tree loader reads and exports again: the archive, the record its tree goes under, what the records it reads
 * come from (and the settings and context of reading them), and where and how the tree is exported.
 */
public class ExportJob {

	private final File file;
	private final CacheRecord rootRecord;
	private final Object recordSource;
	private final Object recordSettings;
	private final Object recordContext;
	private final ExportOptions exportOptions;
	private final File exportTarget;

	public ExportJob(final File file, final CacheRecord rootRecord, final Object recordSource, final Object recordSettings,
			final Object recordContext, final ExportOptions exportOptions, final File exportTarget) {
		this.file = file;
		this.rootRecord = rootRecord;
		this.recordSource = recordSource;
		this.recordSettings = recordSettings;
		this.recordContext = recordContext;
		this.exportOptions = exportOptions;
		this.exportTarget = exportTarget;
	}

	public File getFile() {
		return file;
	}

	public CacheRecord getRootRecord() {
		return rootRecord;
	}

	public Object getRecordSource() {
		return recordSource;
	}

	public Object getRecordSettings() {
		return recordSettings;
	}

	public Object getRecordContext() {
		return recordContext;
	}

	public ExportOptions getExportOptions() {
		return exportOptions;
	}

	public File getExportTarget() {
		return exportTarget;
	}
}
