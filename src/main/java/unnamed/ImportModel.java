package unnamed;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

/** The table of an import: the files of the source, their state against what was imported, and which are chosen. */
public class ImportModel extends FileTable {

	/** The file the list is read from, whether it was read, and whether items already imported are kept. */
	public static class Source {
		public Path path;
		public boolean loaded;
		public boolean keepExisting = true;
	}

	public static final Source source = new Source();

	private static boolean selectionHeld;
	private static boolean verbose;

	public ImportModel(final Workspace context, final AppDirs settings) {
		super(context, settings);
	}

	/** Whether an import keeps the selection of the elements it replaces. */
	public static boolean isSelectionHeld() {
		return selectionHeld;
	}

	public static void setSelectionHeld(final boolean held) {
		selectionHeld = held;
	}

	/** Whether an import ends with a full report. */
	public static boolean isVerbose() {
		return verbose;
	}

	public static void setVerbose(final boolean v) {
		verbose = v;
	}

	/** Shows the rows of the source path whose names match the text (as a pattern when matchExactly is false). */
	public void applyFilter(final String sourcePath, final String text, final boolean matchExactly, final boolean withReport) {
		applyFilters(sourcePath, text, matchExactly, withReport);
	}

	/** Marks the rows hidden by the filter and shows the table anew. */
	public void update() {
		refreshVisibility();
		table.repaint();
	}

	public void setAllSelected(final boolean selected) {
		forEachItem(e -> e.setChecked(selected));
		table.repaint();
	}

	/** Reads the list anew from the source file, when it was read. */
	public void reload() {
		if (source.loaded && source.path != null) {
			setItems(loadItems(source.path.toFile(), null));
		}
		update();
	}

	/** Applies the state of every shown row. */
	public CompletableFuture<Boolean> startImport() {
		return applyAll();
	}

	public void applyChanges() {
		startImport();
	}
}
