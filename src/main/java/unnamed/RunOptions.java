package unnamed;

import java.awt.Color;
import java.io.File;

/** The options of one run of an importer over a file: what it may change, what it writes, how it reports. */
public class RunOptions {

	private final Object context;
	private File file;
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
	private boolean summary;
	private boolean statistics;
	private boolean unique;
	private boolean validate;
	private boolean preview;
	private boolean groupLayers;
	private boolean showDialog;
	private boolean background;
	private CacheRecord target;
	private Color color;
	private ImportSettings importSettings;
	private ChangeOptions changeOptions = new ChangeOptions();
	private final ViewOptions view = new ViewOptions();
	private String resultSummary = "";
	private String resultDetails = "";
	private final String encoding = java.nio.charset.StandardCharsets.UTF_8.name();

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
	/** Makes the run go over another file. */
	public void setFile(final File file) {
		this.file = file;
	}

	/** The workspace that starts the run; null when an application context starts it. */
	public Workspace getWorkspace() {
		return context instanceof Workspace w ? w : null;
	}

	public boolean isLogging() {
		return writeLog;
	}

	/** What the run reports and how it reads: a summary, statistics, and roots that stand once only. */
	public void setModes(final boolean summary, final boolean statistics, final boolean unique) {
		this.summary = summary;
		this.statistics = statistics;
		this.unique = unique;
	}

	public boolean isSummary() {
		return summary;
	}

	public boolean isStatistics() {
		return statistics;
	}

	public boolean isUnique() {
		return unique;
	}

	/** The record the result of the run goes below. */
	public CacheRecord getTarget() {
		return target;
	}

	public void setTarget(final CacheRecord target) {
		this.target = target;
	}

	/** The colour of what the run brings in; null for the default one. */
	public void setColor(final Color color) {
		this.color = color;
	}

	public void setValidate(final boolean validate) {
		this.validate = validate;
	}

	public void setPreview(final boolean preview) {
		this.preview = preview;
	}

	public void setGroupLayers(final boolean groupLayers) {
		this.groupLayers = groupLayers;
	}

	public void setShowDialog(final boolean showDialog) {
		this.showDialog = showDialog;
	}

	public void setBackground(final boolean background) {
		this.background = background;
	}

	/** The settings of the import the run makes. */
	public ImportSettings getSettings() {
		return importSettings;
	}

	public void setImportSettings(final ImportSettings importSettings) {
		this.importSettings = importSettings;
	}

	/** How the run changes what is there. */
	public ChangeOptions getChangeOptions() {
		return changeOptions;
	}

	public void setChangeOptions(final ChangeOptions changeOptions) {
		this.changeOptions = changeOptions;
	}

	/** How the result of the run is shown. */
	public ViewOptions getView() {
		return view;
	}

	/** The entry of the notification panel the run reports to; null when there is none. */
	public Category getOutput() {
		return monitor;
	}

	/** Keeps the summary and the details the run ended with. */
	public void setResults(final String summary, final String details) {
		this.resultSummary = summary;
		this.resultDetails = details;
	}
	/** The kind of model file the run goes over and writes back, by the file's extension; null when it is none. */
	public RunMode getOutputFormat() {
		for (final RunMode mode : RunMode.values()) {
			if (mode.matches(file)) {
				return mode;
			}
		}
		return null;
	}

	/** The encoding of the texts the run writes. */
	public String getEncoding() {
		return encoding;
	}
}
