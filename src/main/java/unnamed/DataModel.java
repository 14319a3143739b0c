package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * An element of a project (a shape, a table, a record) with the attributes that are stored for every element:
 * ids, names, dates, display flags and free named properties. Subclasses add their geometry.
 */
public class DataModel implements Shape2 {

	/** Whether elements are drawn with their own appearance (a display setting). */
	public static boolean enabled = true;

	private static String state = "";

	private Workspace workspace;
	private DataSource source;
	private ChangeNotifier parent;
	private String label;
	private String name;
	private String tag;
	private String material;
	private Color color;
	private long id;
	private int typeId;
	private int typeCode;
	private int classId;
	private long groupId;
	private long creatorId;
	private String creatorName;
	private String comments;
	private String hyperlink;
	private String attachedFile;
	private String sitePath;
	private String specificData;
	private long srcLocatorId;
	private String srcLocatorName;
	private Date dateCreation = new Date();
	private Date dateLastModified;
	private boolean displayedByDefault = true;
	private boolean displayedIn3D = true;
	private boolean displayedInPovView = true;
	private boolean displayedInTopView = true;
	private boolean allowCommentEditing = true;
	private boolean pickingContributor = true;
	private boolean hidden;
	private boolean locked;
	private boolean active;
	private boolean editable = true;
	private boolean editing;
	private boolean modified;
	private boolean container;
	private boolean cloud;
	private double size;
	private int index = -1;
	private int number;
	private int userDefinedCount;
	private double ratio;
	private double lowRatio;
	private double highRatio;
	private byte flags;
	private Builder builder;
	/** The place of the element in the scene. */
	private final Camera node = new Camera();
	protected final PropertyMap properties = new PropertyMap();
	private final List<Item> items = new ArrayList<>();

	public DataModel() {
	}

	public DataModel(final Workspace workspace, final DataSource source) {
		setup(workspace, source);
	}

	public void setup(final Workspace newWorkspace, final DataSource newSource) {
		attach(newWorkspace, newSource);
	}

	/** Puts the element into a workspace and the data source it belongs to. */
	public void attach(final Workspace newWorkspace, final DataSource newSource) {
		this.workspace = newWorkspace;
		this.source = newSource;
	}

	public DataSource getDataSource() {
		return source;
	}

	public String getTypeName() {
		return getClass().getSimpleName();
	}

	public String getLabel() {
		return label != null ? label : name;
	}

	public void setLabel(final String newLabel, final boolean notify) {
		this.label = newLabel;
		if (notify) {
			changed();
		}
	}

	public void setColor(final Color newColor, final boolean notify, final boolean rebuild) {
		this.color = newColor;
		if (rebuild) {
			rebuild();
		}
		if (notify) {
			changed();
		}
	}

	public void setMaterial(final String newMaterial, final boolean notify) {
		this.material = newMaterial;
		if (notify) {
			changed();
		}
	}

	public void setLabel(final String newLabel) {
		setLabel(newLabel, false);
	}

	public void setName(final String newName, final boolean notify) {
		setName(newName);
		if (notify) {
			changed();
		}
	}

	public void setId(final long newId, final boolean notify) {
		setId(newId);
		if (notify) {
			changed();
		}
	}

	// ---- options: the fields every element has; kinds of elements add theirs

	public Stream<OptionItem> getProperties() {
		return Stream.of(EntityField.values());
	}

	/** @return whether option may be edited, or null when the element does not have it */
	public EditState getEditState(final OptionItem option, final Object target) {
		if (option.unwrap(EntityField.class) == null) {
			return null;
		}
		return option.unwrap(EntityField.class) == EntityField.NAME && editable && !locked ? EditState.ENABLED
				: EditState.READ_ONLY;
	}

	public EditState getAccessFor(final OptionItem option, final Object target) {
		return getEditState(option, target);
	}

	public Object getValue(final OptionItem option) {
		final EntityField f = option.unwrap(EntityField.class);
		if (f == null) {
			return properties.get(option.name());
		}
		return switch (f) {
			case NAME -> getLabel();
			case CREATOR -> creatorName;
			case DATE_CREATED -> dateCreation;
			case TYPE_MS -> getTypeName();
		};
	}

	/** Sets the value of option; the name is the only field that may be set. */
	public boolean setValue(final OptionItem option, final Object value, final boolean includeScale) {
		final EntityField f = option.unwrap(EntityField.class);
		if (f == EntityField.NAME) {
			setLabel(value == null ? null : value.toString(), true);
			return true;
		}
		if (f != null) {
			return false;
		}
		properties.put(option.name(), value);
		changed();
		return true;
	}

	public boolean applyProperty(final OptionItem option, final Object value, final boolean record) {
		return getEditState(option, value) != EditState.READ_ONLY && setValue(option, value, false);
	}

	public Map<OptionItem, String> getPropertyLabels() {
		final Map<OptionItem, String> m = new LinkedHashMap<>();
		getProperties().forEach(o -> m.put(o, o.label()));
		return m;
	}

	/** The values of the options as text; the kinds of elements key them by their own kind of option. */
	@SuppressWarnings("unchecked")
	public <K> Map<K, String> getPropertyValues() {
		final Map<OptionItem, String> m = new LinkedHashMap<>();
		getProperties().forEach(o -> m.put(o, String.valueOf(getValue(o))));
		return (Map<K, String>) (Map<?, String>) m;
	}

	public Item getHandle(final int index) {
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	/** Draws the element over a 2D view; a plain element draws nothing. */
	public void paint(final ViewHandle node, final Graphics2D g2) {
	}

	public Builder getValue() {
		return builder;
	}

	public Object getProperty(final String key) {
		return properties.get(key);
	}

	public void setProperty(final String key, final Object value, final boolean notify) {
		properties.put(key, value);
		if (notify) {
			changed();
		}
	}

	/** Whether the element grants what the bits ask (the access bits are kept with its flags). */
	public boolean hasPermission(final byte permission) {
		return hasFlag(permission);
	}

	public boolean hasFlag(final byte flag) {
		return (flags & flag) == flag;
	}

	public EditState getEditState(final int row) {
		return editable && !locked ? EditState.ENABLED : EditState.READ_ONLY;
	}

	public Item getItem(final int i) {
		return items.get(i);
	}

	public void setItem(final int i, final Item item) {
		items.set(i, item);
		modified = true;
	}

	public int getItemCount() {
		return items.size();
	}

	/** Joins the parts of a stored key into the key under which the element is registered. */
	public String buildKey(final String[] parts) {
		return String.join("/", parts);
	}

	/** Reads the element's attributes from its stored text: the lines that buildKey joined. */
	public void applyStrings(final String text, final Album album) {
		parseLines(java.util.Arrays.asList(text.split("/")), album);
	}

	/** Reads attributes from text lines "key=value". */
	public void parseLines(final List<String> lines, final Album album) {
		for (final String line : lines) {
			final int eq = line.indexOf('=');
			if (eq > 0) {
				properties.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
	}

	/** Takes the element's attributes from a property map. */
	public void applyProperties(final PropertyMap values, final Album album) {
		properties.putAll(values);
	}

	/** Makes this element a member of group. */
	public void assignTo(final ChangeNotifier group) {
		if (parent != null) {
			parent.removeModel(this);
		}
		parent = group;
		if (group != null) {
			group.addModel(this);
		}
	}

	/** @return the distance from a point to the element; an element without geometry is infinitely far */
	public double distanceFrom(final double x, final double y, final double z) {
		return Double.POSITIVE_INFINITY;
	}

	/** @return one line per attribute, for reports */
	public List<String> describe() {
		final List<String> lines = new ArrayList<>();
		lines.add(getTypeName() + ": " + getLabel());
		lines.add("id: " + id);
		properties.entrySet().forEach(e -> lines.add(e.getKey() + ": " + e.getValue()));
		return lines;
	}

	/** @return the header of the element's report line: its label, with its type when full */
	public String describe(final boolean full) {
		return full ? getTypeName() + " " + getLabel() : getLabel();
	}

	/**
	 * Writes the element: its id, type, label and named properties (each key and value as text).
	 */
	public void write(final BinaryWriter writer) throws IOException {
		final DataOutputStream out = writer.getStream();
		out.writeLong(id);
		out.writeInt(typeId);
		out.writeUTF(label == null ? "" : label);
		out.writeInt(properties.size());
		for (final Map.Entry<Object, Object> e : properties.entrySet()) {
			out.writeUTF(String.valueOf(e.getKey()));
			out.writeUTF(String.valueOf(e.getValue()));
		}
	}

	public void save(final BinaryWriter writer) throws IOException {
		write(writer);
	}

	/** Reads what {@link #write} wrote; the source's path and label name where it came from. */
	public void readFrom(final DataInputStream in, final String sourcePath, final String sourceLabel, final boolean all,
			final Path packagePath) throws IOException {
		id = in.readLong();
		typeId = in.readInt();
		label = in.readUTF();
		final int n = in.readInt();
		for (int i = 0; i < n; i++) {
			properties.put(in.readUTF(), in.readUTF());
		}
		if (sourcePath != null) {
			sitePath = sourcePath;
		}
		if (sourceLabel != null) {
			srcLocatorName = sourceLabel;
		}
	}

	/** Recomputes what is derived from the element's attributes. */
	public void rebuild() {
		updateGeometry();
	}

	public void updateGeometry() {
	}

	public void refresh() {
		rebuild();
		changed();
	}

	/** Marks the element changed now. */
	protected void changed() {
		modified = true;
		dateLastModified = new Date();
	}

	/** Notes a change of the kind and tells its group; with now, it is shown at once. */
	public void markChanged(final Object type, final boolean now) {
		changed();
		if (now) {
			refresh();
		}
		if (parent != null) {
			parent.notifyChanged(type);
		}
	}

	/**
	 * Moves the element by x, y in the plane and z in height; the task runs the move and the share is the part of
	 * its progress that this element takes (an element that moves at once reports none).
	 */
	public void apply(final float z, final double x, final double y, final Task task, final double share,
			final boolean notify) {
		final Transform m = node.getTransform(false);
		m.m03 += x;
		m.m13 += y;
		m.m23 += z;
		node.setTransform(m);
		markChanged(null, notify);
	}

	/**
	 * How well the element fits the points of the clouds (within the constraints given), read on the given number of
	 * threads; null for an element without a surface to fit.
	 */
	public ApplyResult validate(final List<? extends Loader> loaders, final List<?> constraints, final boolean reload,
			final int threads) {
		return null;
	}

	@Override
	public String toString() {
		return String.valueOf(getLabel());
	}

	public static String getState() {
		return state;
	}

	public static void setState(final String state) {
		DataModel.state = state;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public DataSource getSource() {
		return source;
	}

	public void setSource(final DataSource source) {
		this.source = source;
	}

	public ChangeNotifier getParent() {
		return parent;
	}

	public void setParent(final ChangeNotifier parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(final String tag) {
		this.tag = tag;
	}

	public String getMaterial() {
		return material;
	}

	public Color getColor() {
		return color;
	}

	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(final int typeId) {
		this.typeId = typeId;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public int getClassId() {
		return classId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(final long groupId) {
		this.groupId = groupId;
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

	public String getSitePath() {
		return sitePath;
	}

	public String getSpecificData() {
		return specificData;
	}

	public long getSrcLocatorId() {
		return srcLocatorId;
	}

	public String getSrcLocatorName() {
		return srcLocatorName;
	}

	public Date getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(final Date dateCreation) {
		this.dateCreation = dateCreation;
	}

	public Date getDateLastModified() {
		return dateLastModified;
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

	public boolean isAllowCommentEditing() {
		return allowCommentEditing;
	}

	public boolean isPickingContributor() {
		return pickingContributor;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(final boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(final boolean editable) {
		this.editable = editable;
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(final boolean editing) {
		this.editing = editing;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(final boolean modified) {
		this.modified = modified;
	}

	public boolean isContainer() {
		return container;
	}

	public boolean isCloud() {
		return cloud;
	}

	public double getSize() {
		return size;
	}

	public void setSize(final double size) {
		this.size = size;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(final int number) {
		this.number = number;
	}

	public int getUserDefinedCount() {
		return userDefinedCount;
	}

	public void setUserDefinedCount(final int userDefinedCount) {
		this.userDefinedCount = userDefinedCount;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(final double ratio) {
		this.ratio = ratio;
	}

	public double getLowRatio() {
		return lowRatio;
	}

	public double getHighRatio() {
		return highRatio;
	}

	public byte getFlags() {
		return flags;
	}

	public void setFlags(final byte flags) {
		this.flags = flags;
	}

	/** Places the element in the scene by the matrix. */
	public void setCategory(final geometry.Category category) {
		node.setTransform(category);
	}

	/** The place of the element in the scene, as a matrix. */
	public geometry.Category getBaseCategory() {
		return new geometry.Category(node.getTransform(false));
	}

	/** The place of the element in the scene: the reference system its geometry is given in. */
	public Camera getNode() {
		return node;
	}

	public Builder getBuilder() {
		return builder;
	}

	public void setBuilder(final Builder builder) {
		this.builder = builder;
	}

	public List<Item> getItems() {
		return items;
	}

	private String filter = "";

	/** The text that the rows of the element's items are filtered by; empty for all rows. */
	public String getFilter() {
		return filter;
	}

	public void setFilter(final String filter, final boolean modify) {
		this.filter = filter == null ? "" : filter;
		if (modify) {
			modified = true;
		}
	}

	public void addItem(final Item item) {
		items.add(item);
		modified = true;
	}

	/** The same as {@link #addItem}. */
	public void addEntry(final Item item) {
		addItem(item);
	}

	private final Stats statistics = new Stats();

	/** The figures of the model by name. */
	public Stats getStatistics() {
		return statistics;
	}

	private boolean lightEnabled;
	private Popup popup;

	/** Whether the view lights the model; with notify its group hears of the change. */
	public void setLightEnabled(final boolean lightEnabled, final boolean notify) {
		this.lightEnabled = lightEnabled;
		if (notify) {
			markChanged(ChangeType.RECALCULATE_SHAPE, true);
		}
	}

	/** The label the model shows in the view when pointed at. */
	public void setPopup(final Popup popup) {
		this.popup = popup;
	}
}
