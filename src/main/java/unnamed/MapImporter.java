package unnamed;

import annotations.NonNull;
import engine.ArchiveEntry;
import geometry.Vector33;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public abstract class MapImporter extends AppContext {

	public static final int defaultPort = 14779;

	static final String sourceKey;
	static final String targetKey;

	private static final String[] strings;

	static {
		// Decodes the string table; the second segment uses another key.
		String[] table = new String[137];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '$';
		int pos = -1;
		int key = 18;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 102;
						break;
					case 1:
						mask = 77;
						break;
					case 2:
						mask = 115;
						break;
					case 3:
						mask = 113;
						break;
					case 4:
						mask = 123;
						break;
					case 5:
						mask = 36;
						break;
					default:
						mask = 95;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
			}
			table[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (key == 3)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = 'P';
			pos = -1;
			key = 3;
		}
		strings = table;
		sourceKey = strings[51];
		targetKey = strings[60];
	}

	protected Map<String, CacheEntry> cache = new HashMap<>();
	protected ImageFile[] selections = new ImageFile[2];
	protected String currentKey;
	protected Element2[] elements = new Element2[2];

	protected CacheEntry currentEntry;
	protected boolean active;

	protected static ImportBackend instance;

	public static void setInstance(ImportBackend importer) {
		instance = importer;
	}

	public static ImportBackend requireInstance() {
		if (instance == null) {
			throw new IllegalStateException(strings[118]);
		}
		return instance;
	}

	public ImportBackend getBackendInstance() {
		return requireInstance();
	}

	@Override
	public boolean execute(Map<String, String> props, CompletionCallback callback) {
		String cmd = props.getOrDefault(strings[68], "");

		int count = readCount(props);

		Log2.debug(strings[72], cmd, count);

		if (strings[50].equalsIgnoreCase(cmd)) {
			Log2.info(props.toString());
		} else if (strings[42].equalsIgnoreCase(cmd)) {
			Log2.info(props.toString());
		} else if (strings[22].equalsIgnoreCase(cmd)) {
			Log2.debug(props.toString());
		} else {
			Log2.debug(strings[16], props);
		}

		if (strings[66].equalsIgnoreCase(cmd)) {
			return this.startLoading(props, cmd, count);
		}

		return this.dispatchCommand(cmd, count, props, callback);
	}

	private boolean startLoading(Map<String, String> props, String cmd, int count) {
		try {
			this.runTask(ctx -> this.dispatchCommand(cmd, count, props, null),
					new ProgressConstants(strings[73]));

			if (props.containsKey(strings[92])) {
				String portText = props.get(strings[47]);
				try {
					port = Integer.parseInt(portText);
				} catch (NumberFormatException e) {
					Log2.error(strings[31], portText);
				}
			}

			if (!requireInstance().isRunning()) {
				Runnable localInit = new Runnable() {
					@Override
					public void run() {
						try {
							requireInstance().start(port);
						} catch (Exception e2) {
							Log2.error(strings[27]);
							Log2.error(Log2.stackTrace(e2));
						}
					}
				};
				new Thread(localInit).start();
			}
		} catch (Exception e) {
			Log2.error(e.getMessage());
			Log2.error(Log2.stackTrace(e));
		}

		return true;
	}

	protected static int readCount(Map<String, String> props) {

		int count = 0;
		try {
			String s = props.get(strings[117]);
			if (!CollectionUtils.isEmpty(s))
				count = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			Log2.warn(strings[59]);
		}
		return count;
	}


	@Override
	public void attach(Holder holder) {
		super.attach(holder);

		Component component = this.getComponent();
		if (component != null)
			getMainWindow().add(component);
	}

	protected abstract Component getComponent();

	protected boolean dispatchCommand(String cmd, int count, Map<String, String> props, CompletionCallback callback) {
		AppContext2 appInstance = App.context();
		Timing timing = appInstance.timing();
		PictureStore pictures = appInstance.pictures();

		if (cmd != null) {
			final String cmdLower = cmd.toLowerCase();
			Log2.debug(strings[120], cmdLower);

			if (cmdLower.equals(strings[86]) || cmdLower.equals(strings[98]) || cmdLower.equals(strings[37])
					|| cmdLower.equals(strings[110])) {
				return this.applyFilterPattern(props);
			}
			if (cmdLower.equals(strings[121]) || cmdLower.equals(strings[25]) || cmdLower.equals(strings[39])
					|| cmdLower.equals(strings[87])) {
				return this.applyWithFlag(props, appInstance, cmdLower.contains(strings[2]));
			}
			if (cmdLower.equals(strings[104]) || cmdLower.equals(strings[62])) {
				return this.applyColorTag(props, appInstance);
			}
			if (cmdLower.equals(strings[34]) || cmdLower.equals(strings[119])) {
				return false;
			}
			if (cmdLower.equals(strings[136]) || cmdLower.equals(strings[103]) || cmdLower.equals(strings[58])) {
				return this.loadEntry(props, timing, cmd);
			}
			if (cmdLower.equals(strings[10])) {
				return this.addLayer(props, pictures);
			}
			if (cmdLower.equals(strings[23]) || cmdLower.equals(strings[77])) {
				return this.importFiles(props, callback, count);
			}
			if (cmdLower.equals(strings[48]) || cmdLower.equals(strings[41])) {
				this.fillOptions(callback);
				return true;
			}
			if (cmdLower.equals(strings[32]) || cmdLower.equals(strings[64])) {
				return this.isCurrentSite(props, pictures);
			}
			if (cmdLower.equals(strings[89])) {
				return this.showAndStart();
			}
			if (cmdLower.equals(strings[113])) {
				return this.openMapFile(props, callback);
			}
			if (cmdLower.equals(strings[130])) {
				return this.openItem(props, pictures);
			}
			if (cmdLower.equals(strings[1])) {
				return this.placeItem(props, pictures);
			}

			Log2.debug(strings[55], cmdLower);
		} else {
			Log2.debug(strings[5]);
		}

		return super.execute(props, callback);
	}

	private boolean isCurrentSite(Map<String, String> props, PictureStore pictures) {
		String site = props.get(strings[97]);

		if (pictures == null || pictures.currentSite() == null)
			return false;
		return pictures.currentSite().equals(site);
	}

	private boolean showAndStart() {
		try {
			SwingUtilities.invokeLater(getMainWindow()::toFront);

			requireInstance().activate();
			return true;
		} catch (Exception e) {
			Log2.error(strings[61], e.getMessage());
		}
		return false;
	}

	private boolean applyColorTag(Map<String, String> props, AppContext2 appInstance) {
		try {
			String id = props.get(strings[91]);

			String rgbSvg = props.get(strings[52]);

			String site = "";

			if (props.containsKey(strings[56]))
				site = props.get(strings[12]);

			Color c = null;

			if (rgbSvg != null && !rgbSvg.equals("")) {

				String[] rgb = rgbSvg.split("");
				int r = Integer.parseInt(rgb[0]);
				int g = Integer.parseInt(rgb[1]);
				int b = Integer.parseInt(rgb[2]);
				c = new Color(r, g, b);
			}

			FolderItem folder = this.lookupPage(id, site, appInstance);
			if (folder != null)
				this.tint(folder, c);
			return true;

		} catch (Exception e) {
			Log2.error(Log2.stackTrace(e));
		}
		return false;
	}

	private boolean applyFilterPattern(Map<String, String> props) {
		String regexPattern = props.get(strings[115]);
		try {
			if (regexPattern != null && !"".equals(regexPattern)) {
				ProjectNode.labelPattern = Pattern.compile(regexPattern);
			}
			return true;
		} catch (Exception e) {
			Log2.error(strings[74], regexPattern);
		}
		return false;
	}

	private boolean applyWithFlag(Map<String, String> props, AppContext2 appInstance, boolean flag) {
		try {
			String target = props.get(strings[94]);
			String path = "";

			if (props.containsKey(strings[12]))
				path = props.get(strings[12]);

			FolderItem folder = this.lookupPage(target, path, appInstance);
			if (folder == null)
				return false;

			this.applyDisplayFlags(folder, flag);

			return true;
		} catch (Exception e) {
			Log2.error(Log2.stackTrace(e));
			return false;
		}
	}

	private boolean importFiles(final Map<String, String> props, final CompletionCallback callback, int count) {

		Anchor focus = App2.get().anchor();
		AtomicInteger actualComplete = new AtomicInteger(0);
		AtomicInteger failCount = new AtomicInteger(0);
		try {
			Map<String, ArchiveEntry> entries = this.readEntries(props);


			for (int i = 0; i < count; i++) {

				final String indexKey = String.valueOf(i);

				String localPath = props.get(indexKey + strings[9]);
				String fileName = props.get(indexKey + strings[109]);
				String ajs_anonymous_id = localPath;

				String ext = FilenameUtils.getExtension(localPath);
				if ("".equals(ext))
					localPath += this.getDefaultName();

				String fileType = props.get(indexKey + strings[102]);
				String path2Site = props.get(indexKey + strings[82]);
				String title = props.get(indexKey + strings[14]);

				ArchiveEntry entry = entries.get(localPath);

				InputStream entryInput = entry != null ? entry.openStream() : null;

				if (entryInput != null) {
					String fileName2 = AppConfig.FILE_NAMES.toFileName(localPath, false);

					Path thumbsPath = focus.tempDir().resolve(fileName2);

					final File file = thumbsPath.toFile();

					/* copy the entry to a local file */
					try (FileOutputStream fw = new FileOutputStream(file, false);) {

						IOUtils.copy(entryInput, fw);

						fw.flush();
					}

					Function<Throwable, Boolean> errorHandler = (t) -> {
						Log2.error(strings[84], fileName);
						Log2.error(Log2.stackTrace(t));

						failCount.incrementAndGet();
						if (callback != null)
							callback.put(indexKey + strings[81], strings[112]);
						FileUtil.delete(file.toPath());
						return false;
					};

					this.loadAsync(file, ajs_anonymous_id, fileName, fileType, path2Site, title) //
					.thenApply(completionHandler(callback, actualComplete, failCount, indexKey, file, fileName)) //
					.exceptionally(errorHandler);

				} else {
					Log2.error(strings[127], fileName, ajs_anonymous_id);

					failCount.incrementAndGet();
					if (callback != null)
						callback.put(indexKey + strings[81], strings[112]);
				}
			}

			/* wait until every import has finished or failed */
			while (failCount.get() + actualComplete.get() < count)
				Thread.sleep(250);

			Log2.debug(strings[54], actualComplete.get(), count);

			return true;
		} catch (Exception e) {
			Log2.error(Log2.stackTrace(e));
			return false;
		}
	}

	private UnaryOperator<Boolean> completionHandler(final CompletionCallback callback, AtomicInteger actualComplete, AtomicInteger failCount, final String index, File file, String info) {
		return (b) -> {

			Log2.debug(strings[135], b, actualComplete.get(), failCount.get());
			if (Boolean.TRUE.equals(b)) {

				actualComplete.incrementAndGet();
				if (callback != null)
					callback.put(index + strings[6], strings[126]);
				Log2.debug(strings[49], info);
			} else {
				failCount.incrementAndGet();
				if (callback != null)
					callback.put(index + strings[81], strings[7]);
				Log2.error(strings[70], info);
			}

			FileUtil.delete(file.toPath());
			return b;
		};
	}

	private boolean loadEntry(Map<String, String> props, Timing timing, String cmd) {
		String title;
		String id;
		Boolean openLast = null;

		if (!cmd.toLowerCase().equals(strings[20]))
			openLast = cmd.toLowerCase().equals(strings[131]);
		title = props.get(strings[114]);
		id = props.get(strings[21]);
		if (title == null)
			title = props.get(strings[12]);
		if (title == null)
			return false;

		Project2 node = timing.rootNode();
		CacheEntry entry = this.cache.get(id);
		if (entry == null)
			entry = this.cache.get(id.concat(strings[17]));
		if (entry != null && entry.node != null)
			node = (Project2) entry.node;

		SearchResult search = this.findEntry(title, node);

		FolderItem folder = CollectionUtils.mapOrDefault(search, se -> se.folder, null);
		Element3 kv = CollectionUtils.mapOrDefault(search, se -> se.element, null);
		Element3 oldKv = App.currentElement();

		if (oldKv != null && title.equals(oldKv.property(strings[124]))) {
			if (openLast == null || !openLast) {
				kv = oldKv;
			}
		}

		if (kv == null && folder != null) {
			Element3[] foundData = new Element3[1];
			foundData[0] = null;
			folder.forEachElement(item -> {
				if (foundData[0] != null)
					return;
				foundData[0] = item;
			});

			if (foundData[0] != null) {
				kv = foundData[0];
			}
		}

		if (kv != null) {
			if (openLast != null) {
				App.selection().selectElement(kv);
			} else {
				ImageFile altSelection;
				altSelection = this.openElement(kv, null, true, false);
				if (altSelection != null) {
					this.showImage(altSelection, false, false);
				}
			}
		} else if (folder != null) {
			App.selection().selectFolder(folder);
		}

		return search != null;
	}

	private boolean openMapFile(Map<String, String> props, CompletionCallback callback) {
		try {
			String mapPath = props.get(strings[93]);
			if (mapPath == null || mapPath.equals(""))
				mapPath = props.get(strings[30]);
			if (mapPath == null)
				return false;
			if (mapPath.toLowerCase().endsWith(strings[45]))
				mapPath = Paths.get(mapPath).getParent().resolve(strings[29]).resolve(PictureStore.indexFileName).toString();
			if (!mapPath.endsWith(PictureStore.indexFileName))
				return false;
			props.put(strings[100], mapPath);
			props.remove(strings[67]);

			return super.execute(props, callback);

		} catch (Throwable e2) {
			Log2.error(e2.getMessage());
		}
		return false;

	}

	private boolean placeItem(Map<String, String> props, PictureStore pictures) {
		String x;
		String y;
		String z;
		if (props.containsKey(strings[132])) {
			x = props.get(strings[15]);
			y = props.get(strings[83]);
			z = props.get(strings[106]);
		} else {
			x = props.get(strings[46]);
			y = props.get(strings[96]);
			z = props.get(strings[65]);
		}

		boolean f = false;
		boolean g = false;
		if (props.containsKey(strings[4])) {
			f = props.get(strings[122]).toLowerCase().equals(strings[8]);
			g = props.get(strings[122]).toLowerCase().equals(strings[24]);
		}

		try {
			Anchor a = pictures.anchor();
			Vector33 loc = new Vector33(Double.parseDouble(x), Double.parseDouble(y),
					Double.parseDouble(z));

			DocumentHandle doc = DocumentHandle.current();
			ImageFile contentP = doc != null ? doc.image() : null;

			if (contentP != null) {

				if (g) {
					contentP.setLocation(loc);
				} else if (!f) {
					loc = a.toLocal(loc, true);
				}

				doc.controller().moveTo(doc.controller().target(null), null, loc, a, true, true);
				return true;
			}
			Log2.error(strings[43]);
		} catch (Throwable e1) {
			Log2.error(strings[108], props.toString());
			Log2.error(Log2.stackTrace(e1));
		}
		return false;
	}

	private boolean addLayer(Map<String, String> props, PictureStore pictures) {
		try {
			String v = props.get(strings[90]);

			Element2 kv;
			kv = pictures.getElement(v);
			App.selection().add(kv);
			return this.view() != null
					&& view().show(kv, null, null, true);
		} catch (Exception e) {
			Log2.error(e.getMessage());
		}
		return false;
	}

	private boolean openItem(Map<String, String> props, PictureStore pictures) {
		try {
			String nodeId = props.get(strings[40]);

			ImageFile folder = pictures.image(nodeId);
			launch(folder, null);
			return true;
		} catch (Exception e) {
			Log2.error(e.getMessage());
		}
		return false;
	}

	protected String getDefaultName() {
		return ReportExporter.fileSpecX.extension();
	}

	protected abstract Map<String, ArchiveEntry> readEntries(final Map<String, String> props) throws IOException, MalformedURLException;

	protected SearchResult findEntry(String title, Project2 node) {
		if (node != null && title != null) {
			String[] parts = this.splitPath(title);
			return this.resolvePath(parts, node);
		}
		return null;
	}

	FolderItem lookupPage(String path0, String path1, AppContext2 appInstance) {
		FolderItem folder = null;
		if (!cache.containsKey(path0)) {
			Project2 node = (appInstance.entities().getFolder(this.getContext()).getProject());
			if (node != null && !node.children().isEmpty()) {
				Iterator<Project2> it = node.children().iterator();
				while (it.hasNext()) {
					Project2 f2 = it.next();
					if (path0.equals(f2.property(strings[28]))) {
						folder = f2.folder();
						break;
					}
				}
			}
		} else
			folder = cache.get(path0).item;

		if (path1 != null && !path1.equals("")) {

			SearchResult searchResult = this.findEntry(path1, folder.getProject());
			if (searchResult.folder != null)
				folder = searchResult.folder;
		}
		return folder;
	}

	protected abstract String[] splitPath(String pathsite);

	protected SearchResult resolvePath(String[] pathParts, Project2 node2) {
		SearchResult sr = new SearchResult();
		if (pathParts.length < 2) {
			return sr;
		}

		final String lastPart = pathParts[pathParts.length - 1];
		String[] pathMiddle = Arrays.copyOfRange(pathParts, 0, pathParts.length - 2, String[].class);
		for (String part : pathMiddle) {
			if (part.equals(""))
				continue;
			Project2 nextNode = node2.child(part, (Boolean) null);
			if (nextNode != null)
				node2 = nextNode;
		}

		Project2 lastNode = node2.child(lastPart, (Boolean) null);
		FolderItem folder = lastNode != null ? lastNode.folder() : null;
		if (folder != null) {
			sr.element = folder.mainElement();
			sr.folder = folder;
			return sr;
		}

		sr.folder = node2.folder();
		if (sr.folder != null) {

			Element3[] foundData = new Element3[1];
			foundData[0] = null;
			sr.folder.forEachElement(item -> {
				if (foundData[0] != null)
					return;
				if (item.getName().equals(lastPart))
					foundData[0] = item;
			});

			sr.element = foundData[0];
		}
		return sr;
	}

	public void parseArgs(String[] args) {
		PictureStore pictures = App.pictures();
		Anchor anchor = pictures.anchor();

		Log2.info(strings[123], this, Arrays.toString(args));

		String pathRef = "";
		Vector33 p = null;

		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			String argLower = arg.toLowerCase();

			if (argLower.equals(strings[78]) || argLower.equals(strings[71]) || argLower.equals(strings[116])) {
				pathRef = "";
				i++;
				if (i < args.length)
					pathRef = args[i];
				continue;
			}

			if (argLower.equals(strings[19])) {
				p = new Vector33();
				if (args.length > i + 3) {
					String x = args[++i].replace("", "");
					String y = args[++i].replace("", "");
					String z = args[++i].replace("", "");
					try {
						p.set(Double.parseDouble(x), Double.parseDouble(y), Double.parseDouble(z));
						p = anchor.toLocal(p, true);
					} catch (NumberFormatException e) {
						Log2.error(e.getMessage());
						Log2.debug(strings[0]);
						p.set(0.0F, 0.0F, 0.0F);
					}
				}
			}

			if (arg.endsWith(strings[95]) || arg.endsWith(strings[63]))
				pathRef = args[i];
		}

		ImageFile folder = null;
		if (pathRef.equals(""))
			folder = pictures.image(pathRef);
		this.launch(folder, p);
	}

	/**
	 * Collects the start parameters and starts the import on the registry.
	 */
	protected void launch(ImageFile item, Vector33 p) {
		CompletionCallback data = new CompletionCallback();
		data.put(strings[79], item);
		data.put(strings[35], true);

		if (p != null) {
			data.put(strings[69], p);
			data.put((Object) strings[3], (Object) null);
		}

		ViewSink view = this.view();
		if (view != null) {
			view.show(CollectionUtils.mapOrDefault(item.group(), ImageGroup::element, null), item.getCenter(), item.viewZoom(), true);
		}

		this.runTask(ctx -> ctx.process(data), new ProgressConstants(strings[26]));
	}

	protected CompletableFuture<Boolean> loadAsync(File tempFile, String importPath, String fileName, String type, String path2Site, String title) throws Exception {

		CompletableFuture<Boolean> task;

		AppContext2 app = App.context();
		Entity al = app.entities();
		Timing timing = app.timing();
		PictureStore pictures = app.pictures();

		CacheEntry entry = this.cache.get(importPath);
		if (entry == null) {
			entry = new CacheEntry(fileName, importPath);
			this.cache.put(importPath, entry);
		}

		final CacheEntry importEntry = entry;

		if (strings[107].equals(type))
			return this.loadArchive(tempFile, app, pictures, importEntry);
		FolderItem folder = null;
		importEntry.state = LoadState.LOADING;
		if (importEntry.item != null) {
			folder = importEntry.item;
			this.refreshPage(folder);
		}
		if (folder == null) {
			String[] fileNameParts = fileName.split(strings[134]);
			String titleShort = fileNameParts[fileNameParts.length - 1];

			folder = this.createPage(importPath, al, timing, titleShort, importEntry);
		}

		final FolderItem newItem = folder;
		final Project2 base = newItem.getProject();

		final MessageSink wrap = new MessageSink(false, strings[33]);
		final ImportTask action = new ImportTask(this, wrap);
		action.ready = true;

		importEntry.item = newItem;
		importEntry.node = base;

		ExecutorService ex = Executors.newSingleThreadExecutor();
		task = CompletableFuture.supplyAsync(() -> {
			ImportContext configCtx = new ImportContext(this, tempFile);

			boolean recycleUids = strings[105].equals(type);
			boolean autoGroup = false;

			if (strings[80].equals(path2Site))
				autoGroup = true;

			ProgressPanel panel_ = new ProgressPanel();
			panel_.setDisposeOnDone(true);
			configCtx.setProgressPanel(panel_);

			Checkpoint checkp = new Checkpoint(configCtx);
			String failMessage = strings[53];
			try {
				try {
					configCtx.setTarget(base);
					configCtx.setColor((Color) null);
					configCtx.setOverwrite(false);
					configCtx.setCreateGroups(true);
					configCtx.setUidOptions(recycleUids, false, autoGroup);
					configCtx.setKeepHidden(false);
					configCtx.setImportImages(false);
					configCtx.setImportLabels(true);
					configCtx.setImportLinks(false);
					configCtx.setImportShapes(true);
					configCtx.setStrict(false);

					if (strings[57].equals(type)) {
						configure(configCtx);
					}

					FolderItem result = action.run(configCtx);
					if (result != null) {

						long t3a = System.nanoTime();
						if (newItem != null) {
							Log2.info(String.format(strings[85], (float) ((System.nanoTime() - t3a) / 1E06)));
						}

						String[] bestParLabel = new String[1];
						bestParLabel[0] = null;

						synchronized (this) {

							result.forEachElement(op -> {
								String bestOptLabel = firstMatch(op.getLabel());
								String parLabel = firstMatch(op.getParentNode().getLabel().split(""));
								appendLabel(bestParLabel, op, bestOptLabel, parLabel);
								bestParLabel[0] = parLabel;
							});
						}

						importEntry.state = LoadState.OK;
					} else {
						this.cache.remove(importPath, newItem);
						Log2.error(strings[36]);
						importEntry.state = LoadState.ERROR;
					}
				} catch (Throwable e1) {
					Log2.error(strings[13]);
					Log2.error(Log2.stackTrace(e1));

					this.cache.remove(importPath, newItem);
					importEntry.state = LoadState.ERROR;
					failMessage = strings[111];
				}
			} finally {

				if (importEntry.state == LoadState.OK)
					checkp.commit();
				else
					checkp.rollback(failMessage);
			}

			return importEntry.state == LoadState.OK;
		}, ex).exceptionally(t -> {
			Log2.error(strings[88]);
			Log2.error(t.getMessage());

			this.cache.remove(importPath, newItem);
			importEntry.state = LoadState.ERROR;
			wrap.fail(strings[128]);
			return false;
		});

		return task;
	}

	private FolderItem createPage(String importPath, Entity al, Timing timing, String titleShort, CacheEntry loadData) {
		FolderItem peer = al.getFolder(this.getContext());
		long peerUid = peer != null ? peer.getId() : 0L;

		FolderItem newItemx = timing.create(titleShort, 0, peerUid, null).folder();
		this.registerEntry(importPath, loadData);
		newItemx.setProperty(strings[129], (Object) importPath, true);
		return newItemx;
	}

	private void registerEntry(String importPath, CacheEntry loadData) {

		App2.get().submit(new RegisterTask(this, importPath, loadData));
	}

	private CompletableFuture<Boolean> loadArchive(File tempFile, AppContext2 app, PictureStore pictures, CacheEntry entry) {
		ArchiveHandle ar = new ArchiveHandle(app, null);
		CompletableFuture<Boolean> task;

		task = CompletableFuture.supplyAsync(() -> {
			try (ZipInputStream zin = new ZipInputStream(new FileInputStream(tempFile));) {
				/* Assume just one map per zip */
				ZipEntry entry0;
				settings().set(strings[44], AreaDisplayMode.DEFAULT.getIndex());

				for (DocumentHandle doc : DocumentHandle.all())
					doc.viewMode = AreaDisplayMode.DEFAULT;

				while ((entry0 = zin.getNextEntry()) != null) {
					if (entry0.isDirectory() || !entry0.getName().endsWith(strings[76]))
						continue;

					/*
					 * extract next entry
					 */
					Path extractDir = tempFile.toPath().getParent().toAbsolutePath().normalize();
					Path mapPath = extractDir.resolve(entry0.getName()).normalize();
					if (!mapPath.startsWith(extractDir) || mapPath.equals(extractDir))
						continue;
					File mapFile = mapPath.toFile();
					mapFile.createNewFile();
					Log2.debug(strings[11], mapFile.getAbsolutePath());
					try (FileOutputStream fw = new FileOutputStream(mapFile);) {

						IOUtils.copy(zin, fw);

						fw.flush();

						fw.close();
						zin.closeEntry();
						mapFile.delete();

						pictures.load(ar);

						settings().set(strings[38], AreaDisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS.getIndex());

						for (DocumentHandle doc : DocumentHandle.all()) {
							doc.viewMode = AreaDisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS;
							ViewListener p = doc.controller().listener();
							if (p != null)
								SwingUtilities.invokeLater(() -> p.refresh(app));
						}
					}
					break;
				}
				entry.state = LoadState.OK;
				return true;
			} catch (Exception e3) {
				Log2.error(strings[18]);
				Log2.error(Log2.stackTrace(e3));
				return false;
			}
		});

		return task.exceptionally(t -> {
			Log2.error(t.getMessage());
			t.printStackTrace();
			return false;
		});
	}

	private void configure(ImportContext ctx) {
		LabelBuilderOptions labelOps = ctx.labelOptions();
		labelOps.setIncludeParent(false);
		labelOps.setIncludeOwn(true);
		labelOps.setUpperCase(false);
		labelOps.setTrim(true);
		labelOps.setUnique(true);
		ctx.setLabelOptions(labelOps);
	}

	private void appendLabel(@NonNull String[] bestLabelText, @NonNull Element3 op, String optLabelText, String parLabelText) {

		LabelBuilder lb = null;

		if (optLabelText != null) {
			lb = new LabelBuilder();
			lb.add(op, new ProgressConstants(String.format(strings[75], optLabelText, optLabelText)));
		} else if ((parLabelText != null) //
				&& !parLabelText.equals(bestLabelText[0])) {
			lb = new LabelBuilder();
			lb.add(op, new ProgressConstants(String.format(strings[133], parLabelText, parLabelText)));
		}

		if (lb != null)
			op.addLabels(lb);
	}

	/**
	 * Returns the whole match of the last text that matches the label pattern.
	 */
	private String firstMatch(String... labelText) {
		Pattern p = ProjectNode.labelPattern;
		String first = null;
		for (String s : labelText) {
			Matcher m = p.matcher(s);
			if (m.matches())
				first = m.group();
		}
		return first;
	}

	protected abstract EntryOrigin getContext();

	protected void refreshPage(FolderItem item) {
		CompletionCallback data = new CompletionCallback();
		Project2 base = item.getProject();
		data.put(strings[101], true);
		data.put(strings[99], false);
		data.put(strings[125], base);

		this.apply(data, CopyMode.REFRESH);
	}

	private void tint(FolderItem folder, Color c) {
		Timing.tint(folder, c, true);
	}

	private void applyDisplayFlags(FolderItem folder, boolean changeColor) {

		folder.forEachElement(op -> {
			op.setMarked(changeColor, false);
			op.fireChange(ChangeType.RECALCULATE_SHAPE, false);
		});

		folder.fireChange(ChangeType.GROUP_MODIFIED_LIGHT, false, Scope.datelastmodified);

	}

	protected static int port = defaultPort;

	public static void setPort(int readInt) {
		port = readInt;
		if (!requireInstance().isRunning()) {
			try {
				requireInstance().start(port);
			} catch (Exception e) {
				Log2.error(Log2.stackTrace(e));
			}
		}
	}

	protected static final List<Pair<Map<String, String>, Consumer<Map<String, String>>>> pendingRequests = new ArrayList<>();

	public static MapImporter current() {
		return (MapImporter) AppRegistry.active();
	}

	public static void dispatch(Map<String, String> req, final Consumer<Map<String, String>> consumer) {
		if (current() != null)
			current().getBackendInstance().request(req, consumer);
		else
			requireInstance().request(req, consumer);
	}

	public void reload() {
		this.getBackendInstance().update(this.collectOptions());
	}

	protected final Map<String, String> collectOptions() {
		CompletionCallback data = new CompletionCallback();
		this.fillOptions(data);
		return data.toMap();
	}

	protected abstract void fillOptions(CompletionCallback data);

	public abstract void setState(boolean clear, boolean clearBg);

}
