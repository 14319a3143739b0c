package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/** What the user chose in a file chooser: the files (none when cancelled) and the filter last selected. */
public class ChooserResult {

	private final List<File> files;
	private final ExtensionFilter selectedFilter;

	public ChooserResult(final List<File> files, final ExtensionFilter selectedFilter) {
		this.files = files == null ? List.of() : List.copyOf(files);
		this.selectedFilter = selectedFilter;
	}

	public boolean isApproved() {
		return !files.isEmpty();
	}

	public List<File> getFiles() {
		return files;
	}

	public List<File> getSelectedFiles() {
		return files;
	}

	/** The first file chosen; null when none was. */
	public File getFile() {
		return files.isEmpty() ? null : files.get(0);
	}

	public File getSelectedFile() {
		return getFile();
	}

	public ExtensionFilter getSelectedFilter() {
		return selectedFilter;
	}
}
