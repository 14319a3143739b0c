package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public abstract class FileChooserDialog extends JDialog {

	private static final long serialVersionUID = -5460344758856904363L;
	
	protected @NonNull AppContext2 host;
	protected @NonNull List<File> selectedFiles = new ArrayList<File>();

	private static final String[] strings;
	// Decodes the string table: length-prefixed chunks XOR-ed with a fixed key.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = ')';
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 8;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 30;
					break;
				case 4:
					mask = 40;
					break;
				case 5:
					mask = 44;
					break;
				default:
					mask = 49;
					break;
				}
				chars[index] = (char) (chars[index] ^ (90 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(position);
		}
		strings = decoded;
	}

	public @NonNull
	List<File> getSelectedFiles() {
		return selectedFiles;
	}

	/**
	 * Filters offered in the chooser.
	 * @see #shouldSortFilters()
	 */
	public abstract @Nullable List<ExtensionFilter> getExtensionFilters();
	
	public abstract @NonNull DirectoryRef getInitialDirectory();

	public abstract @Nullable File getInitialFile();

	/**
	 * Receives the first selected file once the chooser has closed.
	 * @see #getSelectedFiles()
	 */
	protected abstract boolean acceptFile(@Nullable File file);

	public abstract @Nullable ExtensionFilter getSelectedFilter();

	/**
	 * Receives the filter that was selected when the chooser closed.
	 */
	protected abstract boolean acceptFilter(@Nullable ExtensionFilter filter);

	/**
	 * Extra message passed to the file chooser; none by default.
	 */
	protected Messages getHeader() {
		return null;
	}

	/**
	 * @see #getExtensionFilters() 
	 */
	protected boolean shouldSortFilters() {
		return true;
	}
	
	protected FileChooserDialog(Window owner, AppContext2 host) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        this.host = Objects.requireNonNull(host);
	}
	
	/**
	 * Shows the file chooser and collects the accepted files; invalid files are reported in a warning dialog.
	 */
	public boolean showChooser() {
		AppState[] states = EntitlementLoader.getStates();
		
		List<ExtensionFilter> extensionFilters = getExtensionFilters();
		
		if (shouldSortFilters()) {
			ListSorter.sort(extensionFilters);
		}
		FileChooserResult fileChooserResult = FileChooserFactory.showFileChooser(getInitialDirectory(), getInitialFile(), "",
				extensionFilters, getSelectedFilter(), getHeader());
		if (fileChooserResult == null || !fileChooserResult.isApproved()) {
			return false;
		}

		Iterator<File> iterator = fileChooserResult.getFiles().iterator();
		// when states are present the first file is taken without a hasNext check
		boolean takeUnchecked = states != null;
		while (takeUnchecked || iterator.hasNext()) {
			takeUnchecked = false;
			File selectedFile = iterator.next();
			if (FileFilters.isSupported(selectedFile)) {
				selectedFiles.add(selectedFile);
				acceptFile(AppPaths.normalize(getSelectedFiles().get(0)));
				acceptFilter(fileChooserResult.getSelectedFilter());
				if (states == null) {
					continue;
				}
			}
			Messages errorTitle = new Messages(strings[1]);
			Messages msg = new Messages(strings[0], selectedFile.getName());
			JOptionPane.showMessageDialog(host.getMainFrame(), msg, errorTitle.toString(), JOptionPane.WARNING_MESSAGE);
		}
		
		return true;
	}

	/**
	 * Returns the given file, or a directory from the project for the given area when the file is missing.
	 */
	public static File resolveLocation(@Nullable File file,@NonNull AppContext project, @NonNull CoordinateConverter area) {

		if (Checks.isNull(file)) {
			file = project.getDefaultDirectory(area).toFile();
		}
		if (!file.exists()) {
			file = project.getDirectory(area, false).toFile();
		}

		return file;
	}
}
