package unnamed;

import java.io.File;

/** The options of one run of an importer over a file: what it may change, what it writes, how it reports. */
public class RunOptions {

	private final Object context;
	private final File file;
	private CacheRecord properties;
	private Category monitor;
	private boolean restore;
	private boolean verbose;
	private boolean writeLog;
	private boolean writeReport;
	private boolean writeCopy;
	private boolean dryRun;
	private boolean overwrite;
	private boolean append;
	private boolean recursive;
	private boolean silent;
	private boolean async;
	private boolean interactive;

	/** The options of a run over the file, for the workspace or application context that starts it. */
	public RunOptions(final Object context, final File file) {
		this.context = context;
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public CacheRecord getProperties() {
		return properties;
	}

	/** The properties of the importer to run. */
	public void setProperties(final CacheRecord properties) {
		this.properties = properties;
	}

	/** The entry of the notification panel that shows the progress of the run. */
	public void setMonitor(final Category monitor) {
		this.monitor = monitor;
	}

	public void setRestore(final boolean restore) {
		this.restore = restore;
	}

	public void setVerbose(final boolean verbose) {
		this.verbose = verbose;
	}

	/** Whether the run writes its log, its report and a copy of its result. */
	public void setOutputs(final boolean log, final boolean report, final boolean copy) {
		this.writeLog = log;
		this.writeReport = report;
		this.writeCopy = copy;
	}

	public void setDryRun(final boolean dryRun) {
		this.dryRun = dryRun;
	}

	public void setOverwrite(final boolean overwrite) {
		this.overwrite = overwrite;
	}

	public void setAppend(final boolean append) {
		this.append = append;
	}

	public void setRecursive(final boolean recursive) {
		this.recursive = recursive;
	}

	public void setSilent(final boolean silent) {
		this.silent = silent;
	}

	public void setAsync(final boolean async) {
		this.async = async;
	}

	public void setInteractive(final boolean interactive) {
		this.interactive = interactive;
	}
}
