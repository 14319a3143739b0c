/*
 * Builds an options panel that imports scanned photos into a workspace album and keeps a read-only
 * status log. Each option entry binds a label to a getter, setter and edit state. Every settings
 * setter calls refreshStatus, which rebuilds the log text and fires a change for the log entry.
 * downloadImages scans the main path, refuses to import if any photo key already exists, then adds
 * the photos and attaches matching PNG or JPG files from the output or input folder. A static
 * table, built when the class loads, supplies every label, message and the default path.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.stage.FileChooser;

import javax.swing.JButton;

public class ImageDownloader extends BaseOptionsPanel {
	/**
	 * Assigned in the static block from four table entries, after the table itself is built.
	 */
	private static final Path defaultPath;
	@Nullable private final DataSource workspace;
	private Path inputPath;
	private Path outputPath;
	private boolean includeSubfolders = true;
	/**
	 * Order matters: index 4 must stay the log entry, because the constructor reads it into
	 * logOption.
	 */
	private OptionItem[] options;
	@NonNull private OptionItem logOption;

	/**
	 * Each entry pairs a kind and a label with accessors and an edit-state function. The log entry
	 * is read-only, and the button entry runs exportLog.
	 */
	ImageDownloader(@Nullable DataSource workspace) {
		this.options = new OptionItem[]{
				Entity.of(LinkKind.PATH, strings[32], BaseOptionsPanel::getPath, BaseOptionsPanel::setPath,
				          (p) -> EditState.ENABLED),
				Entity.of(LinkKind.FOLDER_PATH, strings[27], ImageDownloader::getInputPath,
				          ImageDownloader::setInputPath, (p) -> EditState.ENABLED),
				Entity.of(LinkKind.FOLDER_PATH, strings[23], ImageDownloader::getOutputPath,
				          ImageDownloader::setOutputPath, (p) -> EditState.ENABLED),
				Entity.of(LinkKind.BOOLEAN, strings[30], ImageDownloader::isIncludeSubfolders,
				          ImageDownloader::setIncludeSubfolders, (p) -> EditState.ENABLED),
				Entity.of(LinkKind.STRING_LOG, strings[2], BaseOptionsPanel::getLogText,
				          ImageDownloader::setLogText, (p) -> EditState.READ_ONLY),
				Entity.of(LinkKind.BUTTON, strings[16],
				          (p) -> new ButtonFactory(
						          new Messages(strings[7]),
						          new Messages(strings[13]),
						          (String) null,
						          32,
						          EditState.ENABLED, true, JButton.class),
				          (p, pp) -> exportLog(), (p) -> EditState.ENABLED),};
		this.workspace = workspace;
		refreshStatus();
		this.logOption = options[4];
		this.defaultFile = defaultPath.toFile();
	}

	/**
	 * Leaves the workspace null.
	 */
	public ImageDownloader() {
		this(null);
	}

	public Path getInputPath() {
		return inputPath;
	}

	/**
	 * Every setter accepts any value, rebuilds the status messages and reports success.
	 */
	public boolean setInputPath(Path path) {
		this.inputPath = path;
		refreshStatus();
		return true;
	}

	public Path getOutputPath() {
		return outputPath;
	}

	public boolean setOutputPath(Path path) {
		this.outputPath = path;
		refreshStatus();
		return true;
	}

	public boolean isIncludeSubfolders() {
		return includeSubfolders;
	}

	public boolean setIncludeSubfolders(boolean includeSubfolders) {
		this.includeSubfolders = includeSubfolders;
		refreshStatus();
		return true;
	}

	@Override
	public boolean setLogText(String log) {
		// The old text is captured before the superclass updates it, so the change event carries
		// the previous value.
		String p = this.logText;
		super.setLogText(log);
		fireChanged(logOption, p);
		return true;
	}

	public boolean exportLog() {
		// The dialog opens in the parent of the workspace location. The suggested name is a fixed
		// prefix plus the current date, formatted with a pattern from the table, and one extension
		// filter is offered.
		File in = getSourceFile();
		this.workspace.getLocation().getParent();
		List<FileChooser.ExtensionFilter> list = new ArrayList<>();
		list.add(new FileChooser.ExtensionFilter(strings[14], strings[11]));
		String date = DateFormatter.format(new Date(), strings[8]);
		File file = FileDialogs.show(
				FileDialogMode.SAVE_ONE, this.workspace.getLocation().getParent().toFile(),
				strings[5] +
				date, list)
		                      .getSelectedFile();
		// Cancelling the dialog ends here with false, and nothing is copied.
		if (Checks.isMissing(file)) {
			return false;
		}
		// The source file is copied to the chosen file, which then becomes the panel's path.
		AppPaths.copy(file, in);
		setPath(file.toPath());
		try {
			Desktop.getDesktop()
			       .open(file);
		} catch (Exception e) {
			Log.LOGGER.warn(strings[3], file.toPath());
			setLogText(e.getMessage());
		}
		return true;
	}

	/**
	 * Imports the scanned photos into the album
	 *
	 * @return {@code true} if the photos were imported
	 */
	@Override
	protected boolean downloadImages() {
		final String s0 = strings[22];
		final String s1 = strings[24];
		try {
			Path path = getPath();
			Path base = path.getParent();
			// An unset input folder falls back to the main path's parent; for example,
			// /scans/list.x gives /scans.
			Path detectedPath = Checks.orDefault(getInputPath(), base);
			List<PhotoEntry> photoEntries = PhotoScanner.scan(path, isIncludeSubfolders(), detectedPath);
			Album album = this.workspace.getAlbum();
			// All conflicts are gathered and checked before any photo is added, so one duplicate
			// key leaves the album unchanged.
			final List<String> conflict = photoEntries.stream()
			                                          .filter(p -> album.containsKey(p.photo.getKey()))
			                                          .map(p -> s0 +
			                                                    p.photo.getName() +
			                                                    s1)
			                                          .collect(Collectors.toList());
			if (!Checks.isEmpty(conflict)) {
				throw new IOException(String.join("\n", conflict));
			}
			for (PhotoEntry source : photoEntries) {
				// Each photo is placed under the album node resolved from its scanned parent.
				Photo photo1 = album.resolveParent(source.parent);
				album.add(source.photo, photo1, false, InsertMode.DEFAULT);
			}
			album.setModified(true);
			album.getTree()
			     .visit((p) -> {
				     // With no output folder set, matching files are looked up in the detected
				     // input folder. A node gets an attachment only when a PNG or JPG file named
				     // after it exists.
				     File destination = (Checks.isNull(outputPath) ? detectedPath
						                     : outputPath)
						                    .resolve(p.getName())
						                    .toFile();
				     File f = AppPaths.findExisting(destination, false, FileType.PNG, FileType.JPG);
				     if (f != null) {
					     p.getStore()
					      .attach(f.toPath(), p);
				     }
				     return true;
			     });
			return true;
		} catch (IOException e) {
			Log.LOGGER.error(e.getMessage());
			setLogText(e.getMessage());
		}
		return false;
	}

	@Override
	protected void refreshStatus() {
		Path to = getPath();

		List<Messages> s = new ArrayList<>();
		if (isValid()) {
			if (isIncludeSubfolders()) {
				s.add(new Messages(strings[19]));
			} else {
				s.add(new Messages(strings[4]));
			}
			// An input folder that is unset, missing or not a directory each yields a pair of
			// messages. For a non-directory, the fallback shown is the input's own parent.
			if (inputPath == null) {
				s.add(new Messages(strings[1], inputPath));
				s.add(new Messages(strings[20], to.getParent()));
			} else if (!inputPath.toFile()
			                     .exists()) {
				s.add(new Messages(strings[0], inputPath));
				s.add(new Messages(strings[29], to.getParent()));
			} else if (!inputPath.toFile()
			                     .isDirectory()) {
				s.add(new Messages(strings[15], inputPath));
				s.add(new Messages(strings[29], inputPath.getParent()));
			}
			s.add(new Messages(strings[26]));
		} else {
			// An invalid panel reports either a missing path or a path of the wrong kind, then a
			// closing message.
			if (!pathExists()) {
				s.add(new Messages(strings[21], to));
			} else if (!PathKind.SOURCE.matches(to)) {
				s.add(new Messages(strings[28], to));
			}
			s.add(new Messages(strings[6]));
		}
		setLogText(s.stream()
		            .map(Messages::toString)
		            .collect(Collectors.joining("\n")));
	}

	@Override
	public Stream<OptionItem> getProperties() {
		// Exposes the options in the order they were declared.
		return Stream.of(options);
	}

	@Override
	public String getName() {
		return strings[18];
	}

	@Override
	protected String getHelpText() {
		return strings[17];
	}

	@Override
	protected String getTitle() {
		return strings[25];
	}

	private static final String[] strings;

	static {
		// decodes the XOR-masked string table, stored as two blocks of length-prefixed segments
		String[] decoded = new String[33];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 30;
		int index = -1;
		int key = 56;
		boolean lastBlock = false;
		while (true) {
			index++;
			// Each segment starts one character past index. For the first one, index 0 with length
			// 30 reads characters 0 to 29. Then index becomes 30, and the character there gives
			// the next segment's length.
			char[] chars = data.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask repeats every seven positions and is combined with the block's key.
				switch (pos % 7) {
					case 0:
						mask = 16;
						break;
					case 1:
						mask = 119;
						break;
					case 2:
						mask = 41;
						break;
					case 3:
						mask = 17;
						break;
					case 4:
						mask = 104;
						break;
					case 5:
						mask = 61;
						break;
					default:
						mask = 48;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += segmentLength;
			if (index < dataLength) {
				// A length character sits between consecutive segments, so segments and lengths
				// alternate until the block ends.
				segmentLength = data.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// After the first block ends, the second block is read with its own starting length
			// and key. Once that block ends, the loop stops.
			data = "";
			dataLength = data.length();
			segmentLength = 11;
			index = -1;
			key = 91;
			lastBlock = true;
		}
		strings = decoded;
		defaultPath = Paths.get(strings[31], strings[12], strings[9], strings[10]);
	}

}
