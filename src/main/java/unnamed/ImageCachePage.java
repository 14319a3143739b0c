/*
 * Backs a settings page that configures an image cache import and export, exposing its state
 * through an array of bound setting items. Each folder or recursion setter stores its value and
 * rebuilds the warning text, which setMessage pushes to the read-only log item. exportFile copies
 * the page's root file to a user-chosen place and makes the copy the cache file. importImages
 * collects files, rejects any the project's picture store already includes, adds the rest and
 * writes the store to an image file once its tasks complete.
 */
package unnamed;

import annotations.NotNull;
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

import lombok.SneakyThrows;

public class ImageCachePage extends CachePage {

	/**
	 * Default directory for the page, built from string table entries in the static block, which
	 * must run first.
	 */
	private static final Path  cacheDir;
	@Nullable
	private final AppContext2       project;
	private       Path              sourceDir;
	private       Path              targetDir;
	private       boolean           recursive = true;
	/**
	 * Each entry binds a label to a getter, a setter and a state rule; the constructor picks the
	 * log entry by index 4, so the order matters.
	 */
	private       SettingItem[]     items     = new SettingItem[] {
			ItemFactory.create(ItemKind.PATH,            strings[7],  CachePage::getCacheFile,   CachePage::setCacheFile,          item -> ItemState2.ENABLED),
			ItemFactory.create(ItemKind.FOLDER_PATH,     strings[2],  ImageCachePage::getSourceDir, ImageCachePage::setSourceDir, item -> ItemState2.ENABLED),
			ItemFactory.create(ItemKind.FOLDER_PATH,     strings[17],  ImageCachePage::getTargetDir, ImageCachePage::setTargetDir,item -> ItemState2.ENABLED),
			ItemFactory.create(ItemKind.BOOLEAN,         strings[21],  ImageCachePage::isRecursive,  ImageCachePage::setRecursive,item -> ItemState2.ENABLED),
			ItemFactory.create(ItemKind.STRING_LOG, strings[24], CachePage::getMessage, ImageCachePage::setMessage,     item -> ItemState2.READ_ONLY),
			ItemFactory.create(ItemKind.BUTTON, strings[30], shows->
					new ButtonFactory(new Messages(strings[4]),new Messages(strings[13]),(String) null,32,ItemState2.ENABLED,true,JButton.class),
					(item, button) -> exportFile(),
					item -> ItemState2.ENABLED)
	};
	/**
	 * Item reported to listeners whenever the message text is replaced.
	 */
	@NotNull
	private       SettingItem selectedItem;

	ImageCachePage(@Nullable AppContext2 project)
	{
		this.project = project;
		// Builds the first warning text from the current field values, with recursive still at its
		// default of true.
		refreshWarnings();
		selectedItem = items[4];

		directory = cacheDir.toFile();
	}

	public ImageCachePage() {
		this(null);
	}

	public Path getSourceDir()
	{
		return sourceDir;
	}

	/**
	 * Always accepts the value and returns true; the refresh keeps the warnings in step, and a
	 * null source gets its own warning.
	 */
	public boolean setSourceDir(Path sourceDir)
	{
		this.sourceDir = sourceDir;
		refreshWarnings();
		return true;
	}

	public Path getTargetDir()
	{
		return targetDir;
	}

	public boolean setTargetDir(Path targetDir)
	{
		this.targetDir = targetDir;
		refreshWarnings();
		return true;
	}

	public boolean isRecursive()
	{
		return recursive;
	}

	public boolean setRecursive(boolean recursive)
	{
		this.recursive = recursive; refreshWarnings();
		return true;
	}

	@Override
	public boolean setMessage(String message)
	{
		// The old text is captured before the superclass replaces it, so listeners get both the
		// log item and its previous value.
		String previous = this.message;
		super.setMessage(message);
		notifyChanged(selectedItem, previous);
		return true;
	}

	@SneakyThrows
	public boolean exportFile() {
		File file = root();
		Path path = project.getProjectFile().getParent();
		List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
		filters.add(new FileChooser.ExtensionFilter(strings[9], strings[8]));
		// The default file name is a fixed prefix plus the current date, formatted with a pattern
		// from the string table.
		String Name = DateFormats.format(new Date(), strings[26]);

		File files = FileDialogs.show(FileDialogMode.SAVE_ONE, project.getProjectFile().getParent().toFile(), strings[0] + Name, filters).getFile();
		// When the dialog yields no file, the export stops and returns false with the cache file
		// unchanged.
		if (CollectionUtils.isNull(files))
		{
			return false;
		}

		FileUtil.copyFile(file, files);

		setCacheFile(files.toPath());

		// Failing to open the saved file is only logged and shown as the message, and the export
		// still returns true.
		try {
			Desktop.getDesktop().open(files); // 打开文件
		} catch (Exception e) {
			Log.logger.warn(strings[32], files.toPath());
			this.setMessage(e.getMessage());
		}
		return true;
	}

	@Override
	protected boolean importImages()
	{
		try
		{
			Path cacheFile = getCacheFile();
			// The common root of the source folder and the cache file's folder bounds the
			// collection and is the output folder when no target is set.
			Path commonRootSource = CollectionUtils.commonRoot(getSourceDir(), cacheFile.getParent());
			List<PendingFile> files = FileCollector2.collect(cacheFile, isRecursive(), commonRootSource);

			PictureStore  store   = project.getPictureStore();
			// Conflicts are checked before anything is added, so a clash leaves the store
			// untouched and reaches the catch below.
			ensureNoConflicts(files, store);
			for(PendingFile file : files)
			{
				Element2 tag = store.getElement(file.name);
				store.add(file.source, tag, false, CopyMode.DEFAULT);
			}
			store.setLoading(true);
			TaskExecutor tasks = store.getTasks();

			// Runs after the store's queued tasks and saves only when ensureFormat returns a file
			// under the chosen folder.
			tasks.onComplete(store1-> {
				Path rootDir = CollectionUtils.isUnset(targetDir)?commonRootSource:targetDir;

				File jpg = rootDir.resolve(store1.getName()).toFile();
				jpg = FileUtil.ensureFormat(jpg, false, ImageFormat.PNG, ImageFormat.JPG);

				if (jpg != null)
				{
					store1.getStore().store(jpg.toPath(), store1);
				}
				return true;
			});
		}
		catch (IOException e) {
			// Errors, including the joined conflict list, are logged and shown, and the import
			// reports false.
			Log2.logger.error(e.getMessage());
			setMessage(e.getMessage());
			return false;
		}
		return true;
	}
	@SneakyThrows
	private void ensureNoConflicts(List<PendingFile> files, PictureStore store) throws IOException
	{
		// Makes one line per pending file whose relative path the store already includes, wrapping
		// its name in a fixed prefix and suffix; any line fails the whole batch.
		List<String> conflictFileNames =
				files.stream()
						.filter((s) -> {
					if (store.isIncluded(s.source.getRelativePath()))
					{
						return true;
					}
					return false;
				}).map((s) -> {
							String name = s.source.getFileName();
							return strings[12] + name + strings[31];
						}
				).collect(Collectors.toList());
		if (!CollectionUtils.isEmpty(conflictFileNames))
		{
			throw new IOException(String.join("\n", conflictFileNames));
		}
	}
	@Override
	protected void refreshWarnings()
	{
		Path            cacheFile = getCacheFile();
		List<Messages> warnings = new ArrayList<>();

		// Import mode picks which warning set is built, and each set ends with a closing hint
		// line.
		boolean changed = isImportMode();
		if (changed)
		{
			if (isRecursive())
			{
				warnings.add(new Messages(strings[28]));
			}
			else
			{
				warnings.add(new Messages(strings[15]));
			}
			// Checks run in the order null, missing, not a folder, so only the first failing case
			// adds its pair of lines and a valid folder adds none.
			if (sourceDir == null)
			{
				warnings.add(new Messages(strings[16], sourceDir));
				warnings.add(new Messages(strings[20], cacheFile.getParent()));
			}
			else if (!sourceDir.toFile().exists())
			{
				warnings.add(new Messages(strings[10], sourceDir));
				warnings.add(new Messages(strings[11], cacheFile.getParent()));
			}
			else if (!sourceDir.toFile().isDirectory())
			{
				warnings.add(new Messages(strings[6], sourceDir));
				warnings.add(new Messages(strings[11], sourceDir.getParent()));
			}

			warnings.add(new Messages(strings[27]));
		}
		else
		{
			// Outside import mode only the cache file is checked: first whether it exists, then
			// whether it matches the exporter's default file spec.
			if (!hasCacheFile())
			{
				warnings.add(new Messages(strings[19], cacheFile));
			}
			else if (!ReportExporter.defaultFileSpec.matches(cacheFile))
			{
				warnings.add(new Messages(strings[25], cacheFile));
			}
			warnings.add(new Messages(strings[23]));
		}
		// The lines are joined with newlines and sent through setMessage, which also notifies
		// listeners.
		String String = warnings.stream().map(Messages::toString)
				.collect(Collectors.joining("\n"));

		setMessage(String);
	}


	@Override
	public Stream<SettingItem> getItems()
	{
		// Each call returns a new stream over the same array, in declaration order.
		return Stream.of(items);
	}

	@Override
	public String getTitle()
	{
		return strings[18];
	}

	@Override
	protected String getLabel()
	{
		return strings[1];
	}

	@Override
	protected String getHint()
	{
		return strings[3];
	}
	private static final String[] strings;
	// decodes the string table: two length-prefixed segments, each chunk XORed with a segment key and a 7-entry mask
	static {
		// Slots fill in order, and each chunk's length is read from the character just after the
		// previous chunk.
		String[] decoded = new String[33];
		int length = 0;
		String data = "";
		int dataLength = data.length();
		char key = '\u0010';
		int i = -1;
		int segmentKey = 69;
		boolean secondSegment = false;
		while (true) {
			i++;
			char[] holder = data.substring(i, i + key).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 71;
						break;
					case 1:
						mask = 68;
						break;
					case 2:
						mask = 53;
						break;
					case 3:
						mask = 44;
						break;
					case 4:
						mask = 73;
						break;
					case 5:
						mask = 74;
						break;
					default:
						mask = 93;
						break;
				}
				// The mask cycles by position modulo 7 and restarts at every chunk.
				holder[j] = (char) (holder[j] ^ (segmentKey ^ mask));
				j++;
			} while (j < holder.length);
			String value = new String(holder).intern();
			decoded[length++] = value;
			// Past the end of the first segment, the loop moves to the second with its own start
			// length and key; the end of the second segment ends the loop.
			if ((i += key) < dataLength) {
				key = data.charAt(i);
				continue;
			}
			if (secondSegment) {
				break;
			}
			data = "";
			dataLength = data.length();
			key = '\u0013';
			i = -1;
			segmentKey = 127;
			secondSegment = true;
		}
		strings = decoded;
		// Assigned after the table is filled because it reads four of its entries.
		cacheDir = Paths.get(strings[14], strings[22], strings[29], strings[5]);
	}
}
