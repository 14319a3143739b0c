package unnamed;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javafx.application.Platform;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

/** Shows the file and folder choosers of the desktop (JavaFX) from Swing code and waits for the choice. */
public class FileDialogs {

	private final DirectoryChooser folderChooser;

	public FileDialogs(final DirectoryChooser folderChooser) {
		this.folderChooser = folderChooser;
	}

	/** Shows the folder chooser; the folder chosen, or null. */
	public File show() {
		return onFxThread(() -> folderChooser.showDialog(null));
	}

	/** Shows a chooser of the mode with the filters, suggesting no name. */
	public static ChooserResult show(final FileDialogMode mode, final File initial, final List<ExtensionFilter> filters) {
		return show(mode, initial, null, filters);
	}

	public static ChooserResult show(final FileDialogMode mode, final File initial, final String name,
			final List<ExtensionFilter> filters) {
		return show(mode, initial, name, filters, null, null);
	}

	/** Shows a chooser of the mode, starting at initial (a folder, or a file in one), with the filters. */
	public static ChooserResult show(final FileDialogMode mode, final File initial, final String name,
			final List<ExtensionFilter> filters, final ExtensionFilter defaultFilter, final Messages title) {
		final File dir = initial == null ? null : initial.isDirectory() ? initial : initial.getParentFile();
		if (mode == FileDialogMode.FOLDER) {
			final DirectoryChooser c = new DirectoryChooser();
			if (title != null) {
				c.setTitle(title.toString());
			}
			if (dir != null && dir.isDirectory()) {
				c.setInitialDirectory(dir);
			}
			final File f = new FileDialogs(c).show();
			return new ChooserResult(f == null ? null : List.of(f), null);
		}
		return onFxThread(() -> {
			final FileChooser c = new FileChooser();
			if (title != null) {
				c.setTitle(title.toString());
			}
			if (dir != null && dir.isDirectory()) {
				c.setInitialDirectory(dir);
			}
			if (name != null && !name.isEmpty()) {
				c.setInitialFileName(name);
			} else if (initial != null && initial.isFile()) {
				c.setInitialFileName(initial.getName());
			}
			if (filters != null) {
				c.getExtensionFilters().addAll(filters);
			}
			if (defaultFilter != null) {
				c.setSelectedExtensionFilter(entryLike(c.getExtensionFilters(), defaultFilter));
			}
			final List<File> files = switch (mode) {
				case OPEN_MULTIPLE -> c.showOpenMultipleDialog(null);
				case SAVE_ONE -> asList(c.showSaveDialog(null));
				default -> asList(c.showOpenDialog(null));
			};
			return new ChooserResult(files, c.getSelectedExtensionFilter());
		});
	}

	/** Shows a chooser of the mode with the filters; the same as {@link #show(FileDialogMode, File, String, List, ExtensionFilter, Messages)}. */
	public static ChooserResult choose(final FileDialogMode mode, final File initial, final String name,
			final List<ExtensionFilter> filters, final ExtensionFilter defaultFilter, final Messages title) {
		return show(mode, initial, name, filters, defaultFilter, title);
	}

	/** Shows a chooser without filters, of folders for OPEN_ONE (one folder); the folder (or file) chosen, or null. */
	public static File chooseFile(final FileDialogMode mode, final File initial, final Messages title) {
		return show(mode == FileDialogMode.OPEN_ONE ? FileDialogMode.FOLDER : mode, initial, null, null, null, title)
				.getFile();
	}

	public static File choose(final FileDialogMode mode, final File initial, final Messages title) {
		return chooseFile(mode, initial, title);
	}

	/** The entry of the filters with the description and extensions of the kept filter (another object), or null. */
	static ExtensionFilter entryLike(final List<ExtensionFilter> filters, final ExtensionFilter kept) {
		return filters.stream().filter(f -> f.getDescription().equals(kept.getDescription())
				&& f.getExtensions().equals(kept.getExtensions())).findFirst().orElse(null);
	}

	private static List<File> asList(final File f) {
		return f == null ? null : List.of(f);
	}

	/** Runs the task on the JavaFX thread, starting the toolkit first when needed, and waits for its result. */
	private static <T> T onFxThread(final java.util.function.Supplier<T> task) {
		try {
			Platform.startup(() -> { });
		} catch (IllegalStateException alreadyRunning) {
			// the toolkit runs already
		}
		Platform.setImplicitExit(false);
		if (Platform.isFxApplicationThread()) {
			return task.get();
		}
		final CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(task.get());
			} catch (RuntimeException e) {
				result.completeExceptionally(e);
			}
		});
		try {
			return result.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		} catch (ExecutionException e) {
			throw new IllegalStateException(e.getCause());
		}
	}
}
