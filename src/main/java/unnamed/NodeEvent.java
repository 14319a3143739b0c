package unnamed;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An element of a document tree as read from a project (a drawing's entity, a page's item): the attributes
 * every element has (ids, names, dates, display flags), its style and the named values it carries, which it can
 * write as a line of a table.
 */
public class NodeEvent extends Event implements ChildElement {

	private static final Map<Integer, String> TYPE_NAMES = new ConcurrentHashMap<>();

	private Object target;
	private Project project;
	private error.ErrorInfo errorInfo;
	private String key;
	private long id;
	private int type;
	private int typeId;
	private long pageId;
	private long index;
	private long groupId;
	private int classId;
	private long creatorId;
	private String creatorName;
	private String comments;
	private String hyperlink;
	private String attachedFile;
	private String specificData;
	private String srcLocatorName;
	private String siteNodePath;
	private Date creationDate = new Date();
	private Date lastModifiedDate;
	private boolean displayedByDefault = true;
	private boolean displayedIn3D = true;
	private boolean displayedInPovView = true;
	private boolean displayedInTopView = true;
	private boolean commentEditingAllowed = true;
	private boolean pickingContributor = true;
	private boolean headerOnly;
	private boolean dataOnly;
	private boolean editable = true;
	private boolean valid = true;
	private boolean finished;
	private double size;
	private String style;
	private Color color;
	private Boolean bold;
	private Boolean italic;
	private Boolean underline;
	private final Map<String, String> attributes = new LinkedHashMap<>();

	public Project getProject() {
		return project;
	}

	public void setProject(final Project project) {
		this.project = project;
	}

	public NodeEvent() {
	}

	public NodeEvent(final Object target) {
		super(target);
		this.target = target;
	}

	public static String typeName(final int type) {
		return TYPE_NAMES.getOrDefault(type, Integer.toString(type));
	}

	/** @return the label of an element that has none: its scan number, zero-padded */
	public static String pad(final int scan) {
		return String.format("%04d", scan);
	}

	/** The element's attributes as figures by name. */
	public Stats getMetadata() {
		final Stats stats = new Stats();
		stats.load(attributes);
		return stats;
	}

	public void setAttribute(final String name, final String value, final boolean notify) {
		attributes.put(name, value);
		if (notify) {
			touch();
		}
	}

	public void setColor(final Color newColor, final boolean notify, final boolean all) {
		this.color = newColor;
		if (notify) {
			touch();
		}
	}

	public void setStyle(final String newStyle, final boolean notify) {
		this.style = newStyle;
		if (notify) {
			touch();
		}
	}

	public void setBold(final Boolean value, final boolean notify) {
		bold = value;
		if (notify) {
			touch();
		}
	}

	public void setItalic(final Boolean value, final boolean notify) {
		italic = value;
		if (notify) {
			touch();
		}
	}

	public void setUnderline(final Boolean value, final boolean notify) {
		underline = value;
		if (notify) {
			touch();
		}
	}

	/** Marks the element changed now. */
	public void recalculate() {
		touch();
	}

	private void touch() {
		lastModifiedDate = new Date();
	}

	/** The element has no geometry of its own, so it lies infinitely far from every point. */
	public double distanceTo(final double x, final double y, final double z) {
		return Double.POSITIVE_INFINITY;
	}

	/** The box the element's geometry takes; empty for an element without geometry. */
	public Box2 getExtents() {
		return new Box2();
	}

	/** Where a ray meets the element's geometry; null for none. */
	public HitResult hitTest(final error.Point3d origin, final error.Vector3 direction) {
		return null;
	}

	/** The element's geometry as a node of the scene of a view, for the owner that shows it; empty without geometry. */
	public RenderedNode render(final ViewHandle view, final Object owner) {
		return new RenderedNode(new SceneNode());
	}

	/** Adds the element's attached file to files (source → copy under target) when copy is on. */
	public void collect(final Map<Path, Path> files, final File source, final Path target, final Path workDir,
			final boolean copy) {
		if (attachedFile == null || attachedFile.isEmpty()) {
			return;
		}
		Path f = Path.of(attachedFile);
		if (!f.isAbsolute()) {
			f = (source != null && source.getParentFile() != null ? source.getParentFile().toPath() : workDir).resolve(f);
		}
		files.put(f, copy ? target.resolve(f.getFileName()) : f);
	}

	/** Lets go of the values once the element was written. */
	public void finish() {
		finished = true;
	}

	/** @return the names of the columns that {@link #writeTo} writes */
	public List<String> getDetailLines() {
		final List<String> names = new ArrayList<>();
		names.add("key");
		names.addAll(attributes.keySet());
		return names;
	}

	/** The records of the element: itself, in a tree of its own (complete when mountRoot is set). */
	public RecordTree toNode(final boolean mountRoot) {
		final RecordTree tree = new RecordTree();
		tree.add(this);
		if (mountRoot) {
			tree.complete();
		}
		return tree;
	}

	/** Writes the element as a line: its key and its values, separated by tabs. */
	public void writeTo(final BufferedWriter out) throws IOException {
		out.write(key == null ? "" : key);
		for (final String v : attributes.values()) {
			out.write('\t');
			out.write(v == null ? "" : v);
		}
		out.newLine();
	}

	/** Writes the element's values, one {@code name=value} line each, then an empty line. */
	public void writeDetail(final BufferedWriter out) throws IOException {
		out.write("key=" + (key == null ? "" : key));
		out.newLine();
		for (final Map.Entry<String, String> e : attributes.entrySet()) {
			out.write(e.getKey() + "=" + (e.getValue() == null ? "" : e.getValue()));
			out.newLine();
		}
		out.newLine();
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(final Object target) {
		this.target = target;
	}

	public String getKey() {
		return key;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(final int typeId) {
		this.typeId = typeId;
	}

	public long getPageId() {
		return pageId;
	}

	public void setPageId(final long pageId) {
		this.pageId = pageId;
	}

	/** The transform the entry was read under; null for none. */
	public error.ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(final error.ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	public long getIndex() {
		return index;
	}

	public void setIndex(final long index) {
		this.index = index;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(final long groupId) {
		this.groupId = groupId;
	}

	public int getClassId() {
		return classId;
	}

	public long getCreatorId() {
		return creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public String getComments() {
		return comments;
	}

	public String getHyperlink() {
		return hyperlink;
	}

	public String getAttachedFile() {
		return attachedFile;
	}

	public String getSpecificData() {
		return specificData;
	}

	public String getSrcLocatorName() {
		return srcLocatorName;
	}

	public String getSiteNodePath() {
		return siteNodePath;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(final Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(final Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public boolean isDisplayedByDefault() {
		return displayedByDefault;
	}

	public boolean isDisplayedIn3D() {
		return displayedIn3D;
	}

	public boolean isDisplayedInPovView() {
		return displayedInPovView;
	}

	public boolean isDisplayedInTopView() {
		return displayedInTopView;
	}

	public boolean isCommentEditingAllowed() {
		return commentEditingAllowed;
	}

	public boolean isPickingContributor() {
		return pickingContributor;
	}

	public boolean isHeaderOnly() {
		return headerOnly;
	}

	public boolean isDataOnly() {
		return dataOnly;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(final boolean editable) {
		this.editable = editable;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(final boolean valid) {
		this.valid = valid;
	}

	public double getSize() {
		return size;
	}

	public void setSize(final double size) {
		this.size = size;
	}

	public String getStyle() {
		return style;
	}

	public Color getColor() {
		return color;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	/** The named parts of the element that others can be linked to: one for each of its attributes. */
	public List<Member> getMembers() {
		final List<Member> members = new ArrayList<>();
		for (final Map.Entry<String, String> e : attributes.entrySet()) {
			members.add(new Member(e.getKey(), e.getValue() == null ? e.getKey() : e.getValue()));
		}
		return members;
	}
}
