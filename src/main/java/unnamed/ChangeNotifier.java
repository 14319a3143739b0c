package unnamed;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import javax.swing.Icon;

/**
 * A group of a project's tree (a {@link Node3}): it holds element models and child groups, carries the attributes of the record it
 * was read from, and tells its listeners when something in it changed.
 */
public class ChangeNotifier extends Node3 {

	private static final ChangeNotifier INSTANCE = new ChangeNotifier();

	private ChangeNotifier parent;
	private final List<ChangeNotifier> groups = new ArrayList<>();
	private final List<DataModel> units = new ArrayList<>();
	private final List<DataModel> tables = new ArrayList<>();
	private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();
	private long id;
	private String label = "";
	private String info;
	private String description;
	private String author;
	private String prefix = "";
	private String state;
	private Icon icon;
	private Color color = Color.WHITE;
	private Date timestamp;
	private int sourceCode;
	private int permissions = ~0;
	private Object reference;
	private Object linkedSource;
	private CacheRecord record;
	private Builder value;
	private boolean active = true;
	private boolean readOnly;
	private boolean disposed;
	private boolean modified;
	private boolean visible = true;
	private boolean shown = true;
	private boolean pending;
	private boolean protectedGroup;
	private boolean shared;
	private boolean deletable = true;
	private AtomicLong progress = new AtomicLong();
	private int progressSteps;

	/** @return the notifier that tells about changes of the current selection */
	public static ChangeNotifier getInstance() {
		return INSTANCE;
	}

	public boolean isProtected() {
		return protectedGroup;
	}

	public CacheRecord getCacheRecord() {
		return record;
	}

	public ChangeNotifier getLocation() {
		return parent;
	}

	public boolean hasPermission(final int permission) {
		return (permissions & permission) == permission;
	}

	public Builder getValue() {
		return value;
	}

	public void setValue(final Builder value) {
		this.value = value;
	}

	/** @return whether option of this group may be changed: not in a read-only or locked group */
	public EditState getAccessFor(final OptionItem option, final Object target) {
		return readOnly || isLocked() ? EditState.READ_ONLY : EditState.ENABLED;
	}

	public boolean applyProperty(final OptionItem option, final Object v, final boolean record) {
		if (getAccessFor(option, v) != EditState.ENABLED) {
			return false;
		}
		setOption(option, v);
		return true;
	}

	public void setOption(final OptionItem option, final Object v) {
		getProperties().put(option.name(), v);
		modified = true;
	}

	/** Tells the listeners that the group changed. */
	public void refresh() {
		notifyChanged();
	}

	// ---- tree

	/** Moves this group into group. */
	public void assignTo(final ChangeNotifier group) {
		if (parent != null) {
			parent.removeChild(this);
		}
		if (group != null) {
			group.addChild(this);
		}
	}

	public void add(final DataModel model) {
		model.assignTo(this);
	}

	public void addChild(final ChangeNotifier child) {
		child.parent = this;
		groups.add(child);
		super.addChild(child);
	}

	public void removeChild(final ChangeNotifier child) {
		if (groups.remove(child)) {
			children.remove(child);
			child.parent = null;
		}
	}

	public int getChildCount() {
		return groups.size();
	}

	public ChangeNotifier getChild(final int i) {
		return groups.get(i);
	}

	public void addModel(final DataModel model) {
		if (!units.contains(model)) {
			units.add(model);
		}
	}

	public void removeModel(final DataModel model) {
		units.remove(model);
	}

	public DataModel getFirstModel() {
		return units.isEmpty() ? null : units.get(0);
	}

	/** Runs action on the models of this group. */
	public void forEach(final Consumer<? super DataModel> action) {
		new ArrayList<>(units).forEach(action);
	}

	/** Runs action on the models of this group and of all groups below it. */
	public void forEachModel(final Consumer<? super DataModel> action) {
		forEachNode(n -> n.forEach(action));
	}

	public void forEachChild(final Consumer<? super ChangeNotifier> action) {
		new ArrayList<>(groups).forEach(action);
	}

	/** Runs action on this group and on every group below it, parents first. */
	public void forEachNode(final Consumer<? super ChangeNotifier> action) {
		action.accept(this);
		for (final ChangeNotifier c : new ArrayList<>(groups)) {
			c.forEachNode(action);
		}
	}

	public void forEachTable(final Consumer<? super DataModel> action) {
		new ArrayList<>(tables).forEach(action);
	}

	/** @return how many levels this group lies below the top group of the given source, or -1 outside of it */
	public int getDepth(final ChangeSource source) {
		int depth = 0;
		for (ChangeNotifier n = this; n != null; n = n.parent, depth++) {
			if (n.parent == null) {
				return n.sourceCode == source.getCode() ? depth : -1;
			}
		}
		return -1;
	}

	// ---- change notification

	public void addListener(final Consumer<Object> listener) {
		listeners.add(listener);
	}

	public void removeListener(final Consumer<Object> listener) {
		listeners.remove(listener);
	}

	/** Tells the listeners that subject changed. */
	public void notifyChanged(final Object subject) {
		modified = true;
		for (final Consumer<Object> l : listeners) {
			l.accept(subject);
		}
	}

	public void notifyChanged() {
		notifyChanged(this);
	}

	/** The value of the group's record under the key, or null. */
	public Object getValue(final String key) {
		return getProperties().get(key);
	}

	/** The value under the key as text, or null. */
	public String getField(final String key) {
		final Object v = getValue(key);
		return v == null ? null : v.toString();
	}

	/** Where the group's files come from, as its configuration tells it. */
	public SourceConfig getConfig() {
		return new SourceConfig(sourceCode);
	}

	/** The configuration of a group's source: the code of the {@link ChangeSource} its files come from. */
	public record SourceConfig(int mode) {
		public int getMode() {
			return mode;
		}
	}

	private CheckResult checkResult = CheckResult.NONE;
	private ChangeSource checkSource;
	private final java.util.Set<ChangeType> flags = java.util.EnumSet.noneOf(ChangeType.class);

	/** Takes the result of the check of the group's files, from the source that made it, and tells the listeners. */
	public void setCheckResult(final CheckResult result, final ChangeSource source) {
		checkResult = result;
		checkSource = source;
		notifyChanged(result);
	}

	/** Marks the group as changed in the way given, or clears the mark. */
	public void setFlag(final ChangeType flag, final boolean on) {
		if (on) {
			flags.add(flag);
		} else {
			flags.remove(flag);
		}
	}

	public boolean hasFlag(final ChangeType flag) {
		return flags.contains(flag);
	}

	public void setProperty(final String key, final Object value, final boolean notify) {
		getProperties().put(key, value);
		if (notify) {
			notifyChanged();
		}
	}

	public void setShown(final boolean value, final boolean notify) {
		shown = value;
		if (notify) {
			notifyChanged();
		}
	}

	public void setTimestamp(final Date date, final boolean notify) {
		timestamp = date;
		if (notify) {
			notifyChanged();
		}
	}

	// ---- records

	/** Writes the group's id and name, then its models and its child groups. */
	public void write(final BinaryWriter writer) throws IOException {
		final DataOutputStream out = writer.getStream();
		out.writeLong(id);
		out.writeUTF(getName() == null ? "" : getName());
		out.writeInt(units.size());
		for (final DataModel m : units) {
			m.write(writer);
		}
		out.writeInt(groups.size());
		for (final ChangeNotifier g : groups) {
			g.write(writer);
		}
	}

	/** @return the attributes of this group as a record, keyed by attribute name */
	public PropertyMap toPropertyMap() {
		final PropertyMap m = new PropertyMap();
		m.put("id", id);
		m.put("name", getName());
		m.put("type", getType());
		m.put("info", info);
		m.put("description", description);
		m.put("active", active);
		m.put("startDate", getStartDate() == null ? null : getStartDate().getTime());
		m.put("endDate", getEndDate() == null ? null : getEndDate().getTime());
		m.put("color", color);
		return m;
	}

	public static ChangeNotifier fromPropertyMap(final PropertyMap m) {
		final ChangeNotifier n = new ChangeNotifier();
		n.id = m.getOrDefault("id", 0L);
		n.setName(m.getString("name"));
		n.setType(m.getString("type"));
		n.info = m.getString("info");
		n.description = m.getString("description");
		n.active = m.getBoolean("active", true);
		n.setStartDate(m.getAs("startDate", Date.class));
		n.setEndDate(m.getAs("endDate", Date.class));
		n.color = m.getAs("color", Color.class, Color.WHITE);
		return n;
	}

	/**
	 * Reads a block of properties: the block's tag (which must be tag), the number of entries, then each key and
	 * value as UTF strings.
	 */
	public static PropertyMap readProperties(final DataInputStream in, final String tag, final String context)
			throws IOException {
		final String found = in.readUTF();
		if (tag != null && !tag.equals(found)) {
			throw new IOException("expected " + tag + " but found " + found + (context == null ? "" : " in " + context));
		}
		final PropertyMap m = new PropertyMap();
		final int count = in.readInt();
		for (int i = 0; i < count; i++) {
			m.put(in.readUTF(), in.readUTF());
		}
		return m;
	}

	@Override
	public String toString() {
		return label != null && !label.isEmpty() ? label : String.valueOf(getName());
	}

	public ChangeNotifier getParent() {
		return parent;
	}

	public void setParent(final ChangeNotifier parent) {
		this.parent = parent;
	}

	public List<DataModel> getUnits() {
		return units;
	}

	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(final String info) {
		this.info = info;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public String getAuthor() {
		return author;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(final String prefix) {
		this.prefix = prefix;
	}

	public String getState() {
		return state;
	}

	public void setState(final String state) {
		this.state = state;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(final Icon icon) {
		this.icon = icon;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(final Color color) {
		this.color = color;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public int getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(final int sourceCode) {
		this.sourceCode = sourceCode;
	}

	public Object getReference() {
		return reference;
	}

	public void setReference(final Object reference) {
		this.reference = reference;
	}

	public Object getLinkedSource() {
		return linkedSource;
	}

	/** The placement of the group itself: the one its properties hold, else none (the identity). */
	public geometry.Category getSelectionLayer() {
		final geometry.Category own = toCategory(getProperties());
		return own != null ? own : Clipboard2.newTransform();
	}

	public CacheRecord getRecord() {
		return record;
	}

	public void setRecord(final CacheRecord record) {
		this.record = record;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(final boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isDisposed() {
		return disposed;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(final boolean modified) {
		this.modified = modified;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

	public boolean isPending() {
		return pending;
	}

	public void setPending(final boolean pending) {
		this.pending = pending;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(final boolean shared) {
		this.shared = shared;
	}

	public boolean isDeletable() {
		return deletable;
	}

	public AtomicLong getProgress() {
		return progress;
	}

	public void setProgress(final AtomicLong progress) {
		this.progress = progress;
	}

	/** The group with all below it, to visit (see {@link #visit}). */
	public ChangeNotifier getSubtree() {
		return this;
	}

	/** Visits the group, each group below it and every element of them. */
	public void visit(final Consumer<Object> action) {
		forEachNode(n -> {
			action.accept(n);
			n.forEach(action::accept);
		});
	}

	private final List<javafx.util.Pair<?, ?>> pairs = new ArrayList<>();
	private javafx.util.Pair<?, ?> selectedPair;

	/** The pairs the group offers to choose from, and the one chosen. */
	public List<javafx.util.Pair<?, ?>> getPairs() {
		return pairs;
	}

	@SuppressWarnings("rawtypes")
	public javafx.util.Pair getSelectedPair() {
		return selectedPair;
	}

	public void setSelectedPair(final javafx.util.Pair<?, ?> pair) {
		selectedPair = pair;
	}

	private DocumentInfo documentInfo;

	/** The stored document of the group; unless own is set, the nearest one above it when it has none. */
	public DocumentInfo getDocumentInfo(final boolean own) {
		return documentInfo != null || own || parent == null ? documentInfo : parent.getDocumentInfo(false);
	}

	/** The group's properties as named meta data. */
	public MetaInfo getCharacteristics() {
		final MetaInfo info = new MetaInfo();
		getProperties().forEach((k, v) -> info.put(String.valueOf(k), v));
		return info;
	}

	/** What moves models and groups into the group: the group itself. */
	public ChangeNotifier getController() {
		return this;
	}

	/** Where models moved into the group go: after the ones it holds. */
	public int getPosition() {
		return units.size();
	}

	/** Moves the models (from position on) and the groups into this group; false when the group takes none. */
	public boolean apply(final List<DataModel> models, final List<ChangeNotifier> subGroups, final int position,
			final boolean notify) {
		if (readOnly || disposed) {
			return false;
		}
		int at = Math.max(0, Math.min(position, units.size()));
		for (final DataModel m : models) {
			m.assignTo(this);
			units.remove(m);
			units.add(Math.min(at++, units.size()), m);
		}
		for (final ChangeNotifier g : subGroups) {
			if (g != this) {
				g.assignTo(this);
			}
		}
		if (notify) {
			notifyChanged();
		}
		return true;
	}

	private final SourceHandlers sources = new SourceHandlers();

	/** The folders that hold the files of each source of the group. */
	public SourceHandlers getSources() {
		return sources;
	}

	/** The group that the group's files are applied to: the one its reference names, else null. */
	public ChangeNotifier getTarget() {
		return reference instanceof ChangeNotifier n ? n : null;
	}

	/** Takes the models in place of the ones the group holds, under the record; with notify the listeners hear of it. */
	public void store(final List<DataModel> models, final CacheRecord record, final boolean notify) {
		units.clear();
		for (final DataModel m : models) {
			m.assignTo(this);
		}
		if (record != null) {
			this.record = record;
		}
		if (notify) {
			notifyChanged();
		}
	}

	/** Takes the result of a check of the group's files; with notify the listeners hear of it. */
	public void apply(final CheckResult result, final boolean notify) {
		checkResult = result;
		if (notify) {
			notifyChanged(result);
		}
	}

	private void read(final DataInputStream in, final java.nio.file.Path folder, final String path) throws IOException {
		id = in.readLong();
		final String storedName = in.readUTF();
		if (getName() == null || getName().isEmpty()) {
			setName(storedName);
		}
		final int modelCount = in.readInt();
		for (int i = 0; i < modelCount; i++) {
			final DataModel m = new DataModel(Workspace.current(), null);
			m.readFrom(in, path, getName(), true, folder);
			m.assignTo(this);
		}
		final int groupCount = in.readInt();
		for (int i = 0; i < groupCount; i++) {
			final ChangeNotifier g = new ChangeNotifier();
			g.read(in, folder, path);
			addChild(g);
		}
	}

	/** Makes a group of that name and source code below the group of parentId (this one when none matches). */
	public ChangeNotifier create(final String name, final int source, final long parentId, final Object reference) {
		final ChangeNotifier[] parentOf = { this };
		forEachNode(n -> {
			if (n.getId() == parentId) {
				parentOf[0] = n;
			}
		});
		final ChangeNotifier n = new ChangeNotifier();
		n.setName(name);
		n.sourceCode = source;
		n.reference = reference;
		parentOf[0].addChild(n);
		parentOf[0].notifyChanged();
		return n;
	}

	/** Tells the listeners of a change of the kind; with the scope of the date of last modification that date is set anew. */
	public void notifyChange(final ChangeType type, final boolean now, final Scope scope) {
		if (scope == Scope.datelastmodified) {
			setTimestamp(new Date(), false);
		}
		notifyChanged(type);
	}

	/**
	 * A group for the file that a folder of a source holds: named after the file, it refers to the file and holds
	 * the models and groups the file holds as {@link #write} wrote them (none when it cannot be read).
	 */
	public static ChangeNotifier create(final java.nio.file.Path folder, final java.nio.file.Path file) {
		final ChangeNotifier n = new ChangeNotifier();
		n.setName(file.getFileName() == null ? file.toString() : file.getFileName().toString());
		final java.nio.file.Path path = folder == null ? file : folder.resolve(file);
		n.reference = path;
		try (DataInputStream in = new DataInputStream(
				new java.io.BufferedInputStream(java.nio.file.Files.newInputStream(path)))) {
			n.read(in, folder, path.toString());
		} catch (final IOException e) {
			Log.logger.error(Log.describe(e, path + ": "));
			final ChangeNotifier empty = new ChangeNotifier();
			empty.setName(n.getName());
			empty.reference = path;
			return empty;
		}
		return n;
	}
}
