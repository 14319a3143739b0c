package unnamed;

import annot.NotNull;
import annot.Nullable;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public abstract class AbstractFileDialog extends JDialog {

	private static final long serialVersionUID = -5460344758856904363L;

	@NotNull
	public List<File> getSelectedFiles() {
		return selectedFiles;
	}

	@NotNull
	protected AppContext owner;
	@NotNull
	protected List<File> selectedFiles = new ArrayList<>();

	final private static String[] messages;

	static {
		String[] decoded = new String[2];
		int count = 0;
		// Encoded strings; every string after the first is preceded by its length
		String data = "";
		int dataLength = data.length();
		char partLength = '&';
		int key = 57;
		int[] masks = {3, 49, 108, 28, 68, 31, 3};
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				chars[index] ^= key ^ masks[index % 7];
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
			} else {
				break;
			}
		}
		messages = decoded;
	}

	/**
	 * Builds a new file dialog.
	 *
	 * @param owner
	 *            The parent window of this dialog.
	 * @param owner2
	 *            The {@link AppContext} of this dialog.
	 */
	protected AbstractFileDialog(Window owner, AppContext owner2) {
		super(owner, ModalityType.APPLICATION_MODAL);
		this.owner = Objects.requireNonNull(owner2);
	}

	/**
	 * Returns the allowed file extensions in this dialog.
	 */
	@Nullable
	public abstract List<ExtensionFilter> getExtensionFilters();

	/**
	 * Returns the {@link FileDialogMode} of this dialog.
	 */
	@NotNull
	public abstract FileDialogMode getDialogMode();

	/**
	 * Returns the initial file or folder to show when this dialog opens.
	 */
	@Nullable
	public abstract File getInitialFile();

	/**
	 * Tests whether the file is acceptable by this dialog.
	 */
	protected abstract boolean isAcceptable(@Nullable File file);

	/** Returns the default extension filter. */
	@Nullable
	public abstract ExtensionFilter getDefaultFilter();

	/**
	 * Takes over the given extension filter.
	 *
	 * @param filter
	 *            The extension filter.
	 */
	protected abstract boolean acceptFilter(@Nullable ExtensionFilter filter);

	/**
	 * The help text shown in the file chooser dialog. Returns {@code null} by
	 * default.
	 */
	protected Messages getHelpText() {
		return null;
	}

	/**
	 * Tests whether the extension filters are prepared by {@link FilterUtil}
	 * before the chooser opens. Returns {@code true} by default.
	 */
	protected boolean shouldConfirm() {
		return true;
	}

	/**
	 * Opens the file chooser with respect to this dialog's attributes and
	 * collects the chosen files.
	 *
	 * @return {@code true} if the chooser was confirmed.
	 */
	public boolean chooseFiles() {
		String hostName = Strings.getHostName();
		List<ExtensionFilter> filters = this.getExtensionFilters();

		if (shouldConfirm()) {
			FilterUtil.prepare(filters);
		}

		ChooserResult result = FileDialogs.show(this.getDialogMode(),
			this.getInitialFile(),
			"",
			filters,
			this.getDefaultFilter(),
			this.getHelpText());

		if (result == null || !result.isApproved()) {
			// Chooser was cancelled or dialog closed without a selection
			return false;
		}

		Iterator<File> files = result.getFiles().iterator();
		boolean checkNext = hostName != null;
		while (!checkNext || files.hasNext()) {
			checkNext = true;
			File file = files.next();
			if (FileUtil.isValid(file)) {
				// Remember the chosen file
				selectedFiles.add(file);

				// Apply the filter matching the first chosen file
				acceptFilter(PathUtil.filterFor(getSelectedFiles().get(0)));

				// Apply the filter selected in the chooser
				acceptFilter(result.getSelectedFilter());
				continue;
			}
			Messages dg = new Messages(messages[0]);
			Messages dg2 = new Messages(messages[1], file.getName());
			JOptionPane.showMessageDialog(this.owner.getFrame(), dg2, dg.toString(), JOptionPane.WARNING_MESSAGE);
		}

		return true;
	}

	public static File resolveFile(@Nullable File initialFile, @NotNull Workspace workspace, @NotNull EntryVariant traq) {

		if (CollectionUtils.isNull(initialFile)) {
			initialFile = workspace.getDirectory(traq).toFile();
		}

		if (!initialFile.exists()) {
			initialFile = workspace.getPath(traq, false).toFile();
		}

		return initialFile;
	}
}
