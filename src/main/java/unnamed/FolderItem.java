package unnamed;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

/**
 * A folder of a document tree: it holds elements and sub-folders, carries the options that its elements follow
 * (locked, synced, automatic update/save/repaint) and the attributes of the record it is stored in.
 */
public class FolderItem implements ChangeEvent2 {

	private FolderItem parent;
	private final List<FolderItem> folders = new ArrayList<>();
	private final List<Element3> elements = new ArrayList<>();
	private final PropertyMap properties = new PropertyMap();
	private final List<Object> loaders = new ArrayList<>();
	private final SourceHandlers sources = new SourceHandlers();
	private long id;
	private Project2 project;
	private AppContext2 context;
	private String name = "";
	private String title;
	private String description;
	private String comment;
	private String category;
	private String statusText;
	private String hash;
	private Color color = Color.WHITE;
	private Date created = new Date();
	private Date modified;
	private int status;
	private int priority;
	private boolean enabled = true;
	private boolean busy;
	private boolean drawnIn3d = true;
	private boolean drawnInMap = true;
	private Boolean locked = Boolean.FALSE;
	private Boolean synced = Boolean.FALSE;
	private Boolean autoUpdate = Boolean.FALSE;
	private Boolean autoSave = Boolean.FALSE;
	private Boolean autoRepaint = Boolean.TRUE;

	public FolderItem() {
	}

	/** A folder made for the project of the registry, and registered with it. */
	public FolderItem(final AppRegistry registry) {
		this("");
		if (registry != null) {
			registry.register(this);
		}
	}

	public FolderItem(final String name) {
		this.name = name;
	}

	/** A folder item for the file, in the folder of its origin, with a project of its own. */
	public static FolderItem create(final Path folder, final Path file) {
		final String base = file == null || file.getFileName() == null ? ""
				: org.apache.commons.io.FilenameUtils.getBaseName(file.getFileName().toString());
		final FolderItem item = new FolderItem(base);
		item.sources.put(ChangeSource.ImportedFiles, folder);
		final Project2 p = new Project2(base, null);
		p.setFolder(item);
		item.project = p;
		return item;
	}

	/** The folders that hold the files of each source of the item. */
	public SourceHandlers getSource() {
		return sources;
	}

	@Override
	public FolderItem getTarget() {
		return this;
	}

	/** Files the project's folder below the parent folder node. */
	public void attach(final Project2 project, final Project2 parent, final boolean notify) {
		if (project != null && parent != null && project.getFolder() != null) {
			new ProjectTree().addFolder(project.getFolder(), parent, notify);
		}
	}

	/** How the item is kept: locked, synced, updated and saved by itself. */
	public record Options(boolean locked, boolean synced, boolean autoUpdate, boolean autoSave) {
		/** Whether none of the options is on. */
		public boolean isPlain() {
			return !locked && !synced && !autoUpdate && !autoSave;
		}
	}

	public Options getOptions() {
		return new Options(Boolean.TRUE.equals(locked), Boolean.TRUE.equals(synced), Boolean.TRUE.equals(autoUpdate),
				Boolean.TRUE.equals(autoSave));
	}

	/** Takes the change: its text becomes the status, its date the date of the last change. */
	public void applyChange(final ChangeInfo change, final boolean notify) {
		statusText = change.getText();
		if (notify) {
			modified = change.getDate();
		}
	}

	public void setProperty(final PropertyKey key, final Object value) {
		setProperty(String.valueOf(key), value, true);
	}

	/** @return the elements in root and in all folders below it; root itself when it is an element */
	public static List<Element3> collectItems(final ChangeEvent2 root) {
		final List<Element3> result = new ArrayList<>();
		if (root instanceof Element3 e) {
			result.add(e);
		} else if (root instanceof FolderItem f) {
			f.forEachFolderDeep(x -> result.addAll(x.elements));
		}
		return result;
	}

	private void forEachFolderDeep(final Consumer<FolderItem> action) {
		action.accept(this);
		for (final FolderItem c : new ArrayList<>(folders)) {
			c.forEachFolderDeep(action);
		}
	}

	public void addFolder(final FolderItem folder) {
		folder.parent = this;
		folders.add(folder);
	}

	public void add(final Element3 element) {
		elements.add(element);
	}

	public void clearContents() {
		elements.clear();
		folders.clear();
	}

	/** Runs action on the elements of this folder. */
	public void forEachElement(final Consumer<? super Element3> action) {
		new ArrayList<>(elements).forEach(action);
	}

	public void forEachItem(final Consumer<? super Element3> action) {
		forEachElement(action);
	}

	/** Runs action on the direct sub-folders. */
	public void forEachFolder(final Consumer<FolderItem> action) {
		new ArrayList<>(folders).forEach(action);
	}

	public void forEachChild(final Consumer<? super FolderItem> action) {
		new ArrayList<>(folders).forEach(action);
	}

	public Element3 mainElement() {
		return elements.isEmpty() ? null : elements.get(0);
	}

	/** Registers a loader that fills this folder. */
	public void attach(final Object loader) {
		loaders.add(loader);
	}

	/**
	 * @return the path of this folder below root, the names joined by "/", ended by a tab in a line of a table
	 *         (lineMode) or by "/" otherwise
	 */
	public String prefixFor(final ChangeEvent2 root, final boolean lineMode) {
		final List<String> names = new ArrayList<>();
		for (FolderItem f = this; f != null && f != root; f = f.parent) {
			names.add(0, f.name);
		}
		return String.join("/", names) + (lineMode ? "\t" : names.isEmpty() ? "" : "/");
	}

	public void setOptions(final Boolean newLocked, final Boolean newSynced, final Boolean newAutoUpdate,
			final Boolean newAutoSave, final Boolean newAutoRepaint, final boolean notify) {
		if (newLocked != null) {
			locked = newLocked;
		}
		if (newSynced != null) {
			synced = newSynced;
		}
		if (newAutoUpdate != null) {
			autoUpdate = newAutoUpdate;
		}
		if (newAutoSave != null) {
			autoSave = newAutoSave;
		}
		if (newAutoRepaint != null) {
			autoRepaint = newAutoRepaint;
		}
		if (notify) {
			modified = new Date();
		}
	}

	@Override
	public Object getProperty(final String key) {
		return properties.get(key);
	}

	@Override
	public void setProperty(final String key, final Object value, final boolean notify) {
		properties.put(key, value);
		if (notify) {
			modified = new Date();
		}
	}

	public void setName(final String newName, final boolean notify) {
		name = newName;
		if (notify) {
			modified = new Date();
		}
	}

	public void setModified(final Date date, final boolean notify) {
		modified = date;
	}

	public boolean isLocked() {
		return Boolean.TRUE.equals(locked);
	}

	/** @return the project of the folder: its own, or its parent's */
	public Project2 getProject() {
		return project != null || parent == null ? project : parent.getProject();
	}

	public void setProject(final Project2 project) {
		this.project = project;
	}

	public AppContext2 getContext() {
		return context != null || parent == null ? context : parent.getContext();
	}

	public void setContext(final AppContext2 context) {
		this.context = context;
	}

	public FolderItem getParent() {
		return parent;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	@Override
	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getFolderName() {
		return name;
	}

	public String getDisplayName() {
		return title != null ? title : name;
	}

	@Override
	public String getTitle() {
		return title != null ? title : name;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(final String category) {
		this.category = category;
	}

	public String getStatusText() {
		return statusText;
	}

	/** A common property, as kept among the named properties under its name. */
	public Object getValue(final PropertyKey2 key) {
		return properties.get(key.name());
	}

	/** A common property as text; "" when it is not set. */
	public String getString(final PropertyKey2 key) {
		final Object v = getValue(key);
		return v != null ? v.toString() : "";
	}

	/** The process the item's entries come from: the origin its folder names. */
	public EntryOrigin getProcess() {
		return EntryOrigin.of(getFolderName());
	}

	public void setStatusText(final String statusText) {
		this.statusText = statusText;
	}

	public String getHash() {
		return hash;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(final Color color) {
		this.color = color;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(final Date created) {
		this.created = created;
	}

	public Date getModified() {
		return modified;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(final int priority) {
		this.priority = priority;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(final boolean busy) {
		this.busy = busy;
	}

	public boolean isDrawnIn3d() {
		return drawnIn3d;
	}

	public boolean isDrawnInMap() {
		return drawnInMap;
	}

	public Boolean getLocked() {
		return locked;
	}

	public Boolean getSynced() {
		return synced;
	}

	public Boolean getAutoUpdate() {
		return autoUpdate;
	}

	public Boolean getAutoSave() {
		return autoSave;
	}

	public Boolean getAutoRepaint() {
		return autoRepaint;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	private final List<javafx.util.Pair<Integer, Integer>> pairs = new ArrayList<>();
	private javafx.util.Pair<Integer, Integer> selection;

	/** The pairs of numbers the folder offers to choose from, and the one chosen. */
	public List<javafx.util.Pair<Integer, Integer>> getItems() {
		return pairs;
	}

	public javafx.util.Pair<Integer, Integer> getSelection() {
		return selection;
	}

	/** Chooses a pair of the folder; anything else clears the choice. */
	@SuppressWarnings("unchecked")
	public void setSelection(final Object pair) {
		selection = pair instanceof javafx.util.Pair<?, ?> p ? (javafx.util.Pair<Integer, Integer>) p : null;
	}

	/** Whether the folder is drawn in the view: the map for a capture session, else the 3D view. */
	public boolean isVisibleIn(final CaptureSource view) {
		return view instanceof CaptureSession ? drawnInMap : drawnIn3d;
	}

	public void setFlag(final DisplayFlag flag, final boolean on, final boolean notify) {
		if (flag == DisplayFlag.DRAWN_IN_MAP) {
			drawnInMap = on;
		} else {
			drawnIn3d = on;
		}
		if (notify) {
			modified = new Date();
		}
	}

	/** The folder's values as a row of the store. */
	public CompletionCallback toRow() {
		final CompletionCallback row = new CompletionCallback();
		row.put("id", id);
		row.put("name", name);
		row.put("parent", parent != null ? parent.id : 0L);
		row.put("title", title);
		row.put("description", description);
		row.put("comment", comment);
		row.put("category", category);
		row.put("priority", priority);
		row.put("status", status);
		row.put("enabled", enabled);
		row.put("color", color);
		row.put("created", created);
		row.put("modified", modified);
		return row;
	}

	/** A folder with the values of a row of the store (its parent is not linked). */
	public static FolderItem fromRow(final CompletionCallback row) {
		final FolderItem f = new FolderItem(row.getString("name", ""));
		f.id = row.getOrDefault("id", 0L);
		f.title = row.getString("title");
		f.description = row.getString("description");
		f.comment = row.getString("comment");
		f.category = row.getString("category");
		f.priority = row.getInt("priority", 0);
		f.status = row.getInt("status", 0);
		f.enabled = row.getBoolean("enabled", true);
		f.color = row.getAs("color", Color.class, Color.WHITE);
		f.created = row.getAs("created", Date.class, new Date());
		f.modified = row.getAs("modified", Date.class);
		return f;
	}

	private LengthUnit unitSystem = LengthUnit.METRE;

	/** The unit the lengths of the folder's elements are given in. */
	public LengthUnit getUnitSystem() {
		return unitSystem;
	}

	/** The placement of the folder in the scene: a move to the centre of the boxes of its elements. */
	public error.Matrix4 getRootCategory() {
		final PointIndex<Object> box = new PointIndex<>();
		for (final Element3 element : new ArrayList<>(elements)) {
			box.include(element.getExtents());
		}
		final error.Matrix4 m = new error.Matrix4();
		m.setIdentity();
		if (box.notEmpty()) {
			m.setTranslation(new org.jogamp.vecmath.Vector3d(box.getCenter()));
		}
		return m;
	}

	private Camera camera;

	/** The reference system the folder's elements are placed in: its own, else its parent's. */
	public Camera getCamera() {
		return camera != null || parent == null ? camera : parent.getCamera();
	}

	/**
	 * Tells the folder's project of a change of the kind; with the scope of the date of last modification that date
	 * is set anew.
	 */
	public void fireChange(final ChangeType type, final boolean now, final Scope scope) {
		if (scope == Scope.datelastmodified) {
			modified = new Date();
		}
		final Project2 p = getProject();
		if (p != null) {
			p.notifyChange(type, now, scope);
		}
	}
	/** Reads the header of a node of a cached page stream (see {@link DrawableNode#readHeader}); null at its end. */
	public static CompletionCallback readEntryHeader(final InputStreamReader2 in, final String headerName,
			final String headerOption) throws java.io.IOException {
		final PropertyMap header = DrawableNode.readHeader(in, headerName, headerOption);
		return header == null ? null : new CompletionCallback(header);
	}

	/**
	 * Reads a cached page stream that holds one folder: the folder goes below the project (named name, or after the
	 * header when null), then each element of the stream is read into it (see {@link PageCacheLoader#readElement}).
	 * @return the folder
	 */
	public static FolderItem readFolder(final InputStreamReader2 in, final String headerName, final String headerOption,
			final FolderItem targetFolder, final String name, final Object data, final Color color,
			final Project2 project, final boolean useImporter, final boolean merge, final boolean ignoreName,
			final Path reportPath, final geometry.Matrix transform, final ImportSettings settings,
			final java.io.File sourceFile, final java.util.Map<String, List<ZipEntryRef>> resources,
			final CacheStore view, final IndexOffset position, final long[] timings,
			final CompletionCallback typeCounts, final java.util.concurrent.atomic.AtomicInteger processed,
			final java.util.concurrent.atomic.AtomicInteger skipped, final ScanContext scanContext)
			throws java.io.IOException {
		final Project2 container = Project2.create(targetFolder, null, null, name != null ? name : headerName, data,
				color, project, useImporter, merge);
		final AppContext2 context = container.context();
		while (in.available() > 0) {
			position.increment();
			if (PageCacheLoader.readElement(in, headerName, headerOption, reportPath, transform, settings, sourceFile,
					resources, useImporter, merge, container, context, null, null, null, view, timings, typeCounts,
					processed, skipped) == null) {
				break;
			}
		}
		return container.getFolder();
	}
}
