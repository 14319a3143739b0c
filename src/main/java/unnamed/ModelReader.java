package unnamed;

import java.io.IOException;
import java.nio.file.Path;

/** Reads the models of archives and saved trees; an instance reads one model file with its settings. */
public final class ModelReader {

	private RunOptions runOptions;

	private ModelReader() {
		this(null, null);
	}

	/** The shell the file is read for, and the file. */
	private AppContext2 context;
	private java.io.File file;
	private ProgressPanel progressPanel;
	/** The options of the layer the models go to. */
	private ImportOptions target;
	private java.awt.Color color;
	private boolean center;
	private boolean merge;
	private boolean normals;
	private boolean compressed;
	private boolean binary;
	private boolean swapAxes;
	private boolean flipFaces;
	private boolean createGroups;
	private boolean scale;
	private boolean keepHierarchy;
	private boolean showDialog;
	private Options options = new Options();

	/** A reader of the model file for the shell; its settings say how the models are read and placed. */
	public ModelReader(final AppContext2 context, final java.io.File file) {
		this.context = context;
		this.file = file;
	}

	public AppContext2 getContext() {
		return context;
	}

	public java.io.File getFile() {
		return file;
	}

	public ProgressPanel getProgressPanel() {
		return progressPanel;
	}

	/** The panel the progress of the read shows in. */
	public void setProgressPanel(final ProgressPanel progressPanel) {
		this.progressPanel = progressPanel;
	}

	public ImportOptions getTarget() {
		return target;
	}

	public void setTarget(final ImportOptions target) {
		this.target = target;
	}

	public java.awt.Color getColor() {
		return color;
	}

	/** The colour the models take; null keeps their own. */
	public void setColor(final java.awt.Color color) {
		this.color = color;
	}

	/** Whether the models are moved to the origin. */
	public void setCenter(final boolean center) {
		this.center = center;
	}

	/** Whether the models join the layer's models instead of replacing them. */
	public void setMerge(final boolean merge) {
		this.merge = merge;
	}

	/** Whether the file holds normals, is compressed, and is binary. */
	public void setFormat(final boolean normals, final boolean compressed, final boolean binary) {
		this.normals = normals;
		this.compressed = compressed;
		this.binary = binary;
	}

	public boolean isCompressed() {
		return compressed;
	}

	/** Whether the y and z axes of the file are swapped. */
	public void setSwapAxes(final boolean swapAxes) {
		this.swapAxes = swapAxes;
	}

	public void setFlipFaces(final boolean flipFaces) {
		this.flipFaces = flipFaces;
	}

	public boolean isCreateGroups() {
		return createGroups;
	}

	/** Whether a group is made for each group of the file. */
	public void setCreateGroups(final boolean createGroups) {
		this.createGroups = createGroups;
	}

	/** Whether the models are scaled to the units of the project. */
	public void setScale(final boolean scale) {
		this.scale = scale;
	}

	public void setKeepHierarchy(final boolean keepHierarchy) {
		this.keepHierarchy = keepHierarchy;
	}

	/** Whether the user is asked for the settings before the read. */
	public void setShowDialog(final boolean showDialog) {
		this.showDialog = showDialog;
	}

	/** The options of the meshes read. */
	public Options getOptions() {
		return options;
	}

	public void setOptions(final Options options) {
		this.options = options;
	}

	/** A reader of the file the options of a run name, read the way the sessions of the run read their files. */
	public ModelReader(final RunOptions options) {
		this.runOptions = options;
		this.file = options.getFile();
	}

	/** Reads the tree of the file of the options; the result holds no tree when the file could not be read. */
	public LoadResult read() {
		final Session session = new Session(runOptions.getWorkspace(), null, runOptions.isUnique(), true, false, null);
		try {
			session.open(runOptions.getFile());
		} catch (final IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return new LoadResult((TreeNode) null);
		}
		return new LoadResult(session.getTree());
	}

	/** Reads a model of a saved tree: its type and records, described by its stream (see {@link TypeRegistry}). */
	public static DataModel read(final ReadRequest request) throws Exception {
		return TypeRegistry.loadFromStream(request.input().stream(), request.source(), request.path(), request.label(),
				request.packagePath());
	}

	/**
	 * Reads the next model of an archive: its type, group, link index, name and base name, then its properties (a count,
	 * then key and value each). The model is named after the entry when it has no name of its own.
	 */
	public static BranchItem read(final StreamReader in, final CacheStats stats, final String archive, final String name,
			final Path store) throws IOException {
		final BranchItem item = new BranchItem(AppContext.getInstance(), stats);
		item.setType(in.readInt());
		item.setGroupId(in.readLong());
		item.setLinkIndex(in.readLong());
		final String own = in.readUTF();
		item.setName(own.isEmpty() ? name : own);
		item.setBaseName(in.readUTF());
		for (int n = in.readInt(); n > 0; n--) {
			item.setProperty(in.readUTF(), in.readUTF(), false);
		}
		if (archive != null) {
			item.setProperty("archive", archive, false);
		}
		if (store != null) {
			item.setProperty("store", store.toString(), false);
		}
		return item;
	}
}
