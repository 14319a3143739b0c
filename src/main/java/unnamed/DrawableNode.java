package unnamed;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A group of a document tree that is drawn: it holds sub-groups and the elements ({@link NodeEvent}s) read into
 * it, and carries the attributes of its record (order, level, colour, visibility, dates, note).
 */
public class DrawableNode extends Event {

	private DrawableNode parent;
	private final List<NodeEvent> entries = new ArrayList<>();
	private final PropertyMap properties = new PropertyMap();
	private Object loader;
	private Project project;
	private long id;
	private int index;
	private int order;
	private int level;
	private long referenceId;
	private long updateTime;
	private int flags;
	private Color color = Color.WHITE;
	private boolean visible = true;
	private boolean locked;
	private boolean group = true;
	private String text;
	private String note;
	private Date createdDate = new Date();
	private Date modifiedDate;

	public DrawableNode(final Object source) {
		super(source);
	}

	/**
	 * Reads a header of a page stream: a count, then each value as its name, a type tag (I int, J long, D double,
	 * Z boolean, any other text) and the value. @return the values, or null at the end of the stream
	 */
	public static PropertyMap readHeader(final java.io.DataInputStream in, final String formatName,
			final String formatVersion) throws java.io.IOException {
		if (in.available() <= 0) {
			return null;
		}
		final PropertyMap header = new PropertyMap();
		for (int n = in.readInt(); n > 0; n--) {
			final String key = in.readUTF();
			switch (in.readChar()) {
			case 'I' -> header.put(key, in.readInt());
			case 'J' -> header.put(key, in.readLong());
			case 'D' -> header.put(key, in.readDouble());
			case 'Z' -> header.put(key, in.readBoolean());
			default -> header.put(key, in.readUTF());
			}
		}
		return header;
	}

	/**
	 * Reads a page stream that holds one page: the page goes below parent (named name, or after the file when
	 * null), then each entry of the stream is read into it (see {@link PageLoader#processEntry}).
	 * @return the node of the page
	 */
	public static DrawableNode readAll(final StreamReader in, final String formatName, final String formatVersion,
			final DrawableNode parent, final String name, final Object key, final Color color,
			final RefactorOptions parentOptions, final boolean incremental, final boolean targetPageOnly,
			final boolean forceNameMatch, final Path exportPath, final error.ErrorInfo errorInfo, final Layout layout,
			final File workDir, final Map<String, List<ZipEntryRef>> zipEntryGroups, final MessageView view,
			final IndexOffset position, final long[] timings, final PropertyMap typeCounts,
			final java.util.concurrent.atomic.AtomicInteger processed,
			final java.util.concurrent.atomic.AtomicInteger failures, final IndexOffset index)
			throws java.io.IOException {
		final DrawableNode node = new DrawableNode(null);
		node.setName(name != null ? name : formatName, false);
		if (color != null) {
			node.setColor(color);
		}
		if (parent != null) {
			parent.addChild(node);
		}
		final RefactorOptions options = RefactorOptions.create(node, null, null, node.getName(), key, color,
				parentOptions, incremental, targetPageOnly);
		final Project project = parentOptions != null ? parentOptions.project() : null;
		while (in.available() > 0) {
			position.increment();
			index.increment();
			if (PageLoader.processEntry(in, formatName, formatVersion, exportPath, errorInfo, layout, workDir,
					zipEntryGroups, incremental, targetPageOnly, options, project, null, null, null, view, timings,
					typeCounts, processed, failures) == null) {
				break;
			}
		}
		return node;
	}

	/** @return all elements in root and in the groups below it */
	public static List<NodeEvent> collect(final Event root) {
		final List<NodeEvent> result = new ArrayList<>();
		if (root != null) {
			root.visit(e -> {
				if (e instanceof NodeEvent n) {
					result.add(n);
				} else if (e instanceof DrawableNode d) {
					result.addAll(d.entries);
				}
			}, null);
		}
		return result;
	}

	/** @return the group below start whose names follow the names of path, or null */
	public static DrawableNode forPath(final DrawableNode start, final Path path) {
		DrawableNode node = start;
		for (int i = 0; node != null && path != null && i < path.getNameCount(); i++) {
			final String name = path.getName(i).toString();
			DrawableNode next = null;
			for (final Event c : node.getChildren()) {
				if (c instanceof DrawableNode d && name.equals(d.getName())) {
					next = d;
					break;
				}
			}
			node = next;
		}
		return node;
	}

	@Override
	public void addChild(final Event child) {
		if (child instanceof DrawableNode d) {
			d.parent = this;
		}
		super.addChild(child);
	}

	public void addEntry(final NodeEvent entry) {
		entries.add(entry);
	}

	public void addEvent(final NodeEvent entry) {
		addEntry(entry);
	}

	public List<NodeEvent> getEntries() {
		return entries;
	}

	/** The elements of this group of one type. */
	public List<NodeEvent> getNodeEvents(final int type) {
		final List<NodeEvent> result = new ArrayList<>();
		for (final NodeEvent e : entries) {
			if (e.getType() == type) {
				result.add(e);
			}
		}
		return result;
	}

	/** @return the number of elements in this group */
	public long getCount() {
		return entries.size();
	}

	/** Adds the files attached to the elements of this group to files (see {@link NodeEvent#collect}). */
	public void collect(final Map<Path, Path> files, final File source, final Path target, final Path workDir,
			final boolean copy) {
		for (final NodeEvent e : entries) {
			e.collect(files, source, target, workDir, copy);
		}
	}

	private RefactorOptions tree;

	/** The tree of options that follows this group's tree of groups (made on first use). */
	public RefactorOptions getTree() {
		if (tree == null) {
			tree = RefactorOptions.create(this, null, null, getName(), null, null, null, false, false);
			forEachChild(c -> tree.addChild(c.getTree()));
		}
		return tree;
	}

	public RefactorOptions getOptions() {
		return getTree();
	}

	/** Empties the group before an import fills it anew: its entries and sub-groups go. */
	public void prepare() {
		entries.clear();
		getChildren().clear();
		tree = null;
	}

	/** Notes on the group that it was imported: how the import ended, its file and place, and its tags and category. */
	public void markImported(final CheckResult status, final String file, final String location, final String tags,
			final String category) {
		setAttribute("importStatus", status, false);
		setAttribute("importFile", file, false);
		setAttribute("importLocation", location, false);
		setAttribute("tags", tags, false);
		setAttribute("category", category, true);
	}

	/** Counts the elements of this group and of the groups below it into count, in the background. */
	public CompletableFuture<Long> quietScanAsync(final AtomicLong count, final int threads) {
		return CompletableFuture.supplyAsync(() -> count.addAndGet(collect(this).size()));
	}

	/** Runs action on the direct sub-groups. */
	public void forEachChild(final Consumer<? super DrawableNode> action) {
		for (final Event c : new ArrayList<>(getChildren())) {
			if (c instanceof DrawableNode d) {
				action.accept(d);
			}
		}
	}

	/** Runs action on this group and on all groups below it. */
	public void forEachNode(final Consumer<? super DrawableNode> action) {
		action.accept(this);
		forEachChild(c -> c.forEachNode(action));
	}

	public void visit(final Consumer<? super DrawableNode> action) {
		forEachNode(action);
	}

	/** @return the path of names from node's group up to this one, joined by "/", prefixed by the code with useCode */
	public String prefixFor(final Event node, final boolean useCode) {
		final StringBuilder sb = new StringBuilder();
		for (DrawableNode d = this; d != null && d != node; d = d.parent) {
			sb.insert(0, d.getName() + "/");
		}
		return useCode ? index + " " + sb : sb.toString();
	}

	/** Sets the style of the elements of this group; null values are left as they are. */
	public void applyStyle(final Boolean italic, final Boolean underline, final Boolean bold, final String style,
			final Color newColor, final boolean all) {
		for (final NodeEvent e : all ? collect(this) : entries) {
			if (italic != null) {
				e.setItalic(italic, false);
			}
			if (underline != null) {
				e.setUnderline(underline, false);
			}
			if (bold != null) {
				e.setBold(bold, false);
			}
			if (style != null) {
				e.setStyle(style, false);
			}
			if (newColor != null) {
				e.setColor(newColor, false, false);
			}
		}
		touch();
	}

	public void setName(final String name, final boolean notify) {
		setName(name);
		if (notify) {
			touch();
		}
	}

	public void setTimestamp(final Date date, final boolean notify) {
		modifiedDate = date;
	}

	public void setCreated(final Date date) {
		createdDate = date;
	}

	public Object getAttribute(final String key) {
		return properties.get(key);
	}

	public void setAttribute(final String key, final Object value, final boolean notify) {
		properties.put(key, value);
		if (notify) {
			touch();
		}
	}

	public String getOption(final String key) {
		return properties.getString(key);
	}

	public String getValueText() {
		return text != null ? text : getLabel();
	}

	@Override
	protected Color getLineColor() {
		return color;
	}

	public boolean hasFlag(final int flag) {
		return (flags & flag) == flag;
	}

	private void touch() {
		modifiedDate = new Date();
	}

	/** @return the record of this group, keyed by attribute name */
	public PropertyMap toPropertyMap() {
		final PropertyMap m = new PropertyMap();
		m.put("id", id);
		m.put("name", getName());
		m.put("visible", visible);
		m.put("order", order);
		m.put("level", level);
		m.put("parent", parent != null ? parent.id : 0L);
		m.put("created", createdDate);
		m.put("modified", modifiedDate);
		m.put("note", note);
		m.put("description", getDescription());
		m.put("color", color);
		return m;
	}

	public static DrawableNode fromPropertyMap(final PropertyMap m) {
		final DrawableNode n = new DrawableNode(null);
		n.id = m.getOrDefault("id", 0L);
		n.setName(m.getString("name"));
		n.visible = m.getBoolean("visible", true);
		n.order = m.getInt("order", 0);
		n.level = m.getInt("level", 0);
		n.createdDate = m.getAs("created", Date.class, new Date());
		n.modifiedDate = m.getAs("modified", Date.class);
		n.note = m.getString("note");
		n.setDescription(m.getString("description"));
		n.color = m.getAs("color", Color.class, Color.WHITE);
		return n;
	}

	/** The scene element the group is drawn for: the source it was made from when that is one, else null. */
	public Section getTarget() {
		return getSource() instanceof Section section ? section : null;
	}

	public DrawableNode getParent() {
		return parent;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public Project getProject() {
		return project != null || parent == null ? project : parent.getProject();
	}

	public void setProject(final Project project) {
		this.project = project;
	}

	public void setLoader(final Object loader) {
		this.loader = loader;
	}

	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(final int order) {
		this.order = order;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(final int level) {
		this.level = level;
	}

	public long getReferenceId() {
		return referenceId;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setFlags(final int flags) {
		this.flags = flags;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(final Color color) {
		this.color = color;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	public boolean isGroup() {
		return group;
	}

	/** What a node is, with the code the tables keep it under. */
	public enum NodeKind {
		GROUP("G"), DRAWING("D");

		private final String code;

		NodeKind(final String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	public NodeKind getType() {
		return group ? NodeKind.GROUP : NodeKind.DRAWING;
	}

	public void setGroup(final boolean group) {
		this.group = group;
	}

	public String getText() {
		return text;
	}

	public void setText(final String text) {
		this.text = text;
	}

	public String getNote() {
		return note;
	}

	public void setNote(final String note) {
		this.note = note;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}
}
