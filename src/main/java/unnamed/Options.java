package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

/**
 * Preferences of the user that the preferences dialog switches and that are kept across runs; an instance holds the
 * options of the meshes of a model read.
 */
public final class Options {

	private static final Preferences PREFS = Preferences.userNodeForPackage(Options.class);
	private static final String TOGGLE = "toggle";

	private static volatile boolean traceMode;

	/** The folders the folder filter dialog lets through (by name). */
	public static final FolderSelection exportOptions = new FolderSelection();

	/** The folders chosen in the folder filter dialog. */
	public static final class FolderSelection {
		public List<String> selectedFolders = new ArrayList<>();
	}

	private boolean mergeObjects;
	private boolean keepMaterials;
	private boolean splitGroups;
	private boolean smoothNormals;
	private boolean triangulate;

	/** The options of the meshes of a model read (see {@link ModelReader#getOptions()}). */
	Options() {
	}

	/** Whether the objects of the file become one mesh. */
	public void setMergeObjects(final boolean mergeObjects) {
		this.mergeObjects = mergeObjects;
	}

	public void setKeepMaterials(final boolean keepMaterials) {
		this.keepMaterials = keepMaterials;
	}

	/** Whether each group of the file becomes a mesh of its own. */
	public void setSplitGroups(final boolean splitGroups) {
		this.splitGroups = splitGroups;
	}

	public void setSmoothNormals(final boolean smoothNormals) {
		this.smoothNormals = smoothNormals;
	}

	/** Whether faces of more than three corners are cut into triangles. */
	public void setTriangulate(final boolean triangulate) {
		this.triangulate = triangulate;
	}

	/** Whether the run traces its steps; off unless switched on. */
	public static boolean isTraceMode() {
		return traceMode;
	}

	/** Whether the run is a plain one, not a trace (see {@link #isTraceMode()}). */
	public static boolean isDebugMode() {
		return !traceMode;
	}

	public static boolean isToggleEnabled() {
		return PREFS.getBoolean(TOGGLE, false);
	}

	public static void setToggleEnabled(final boolean enabled) {
		PREFS.putBoolean(TOGGLE, enabled);
	}
}
