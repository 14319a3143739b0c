package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A region placed in a project's 3D data: its names and texts, named properties, a status out of
 * {@link #statusOptions}, its frames (frame 0 as placed, frame 1 as fitted to the data), what may be done with it,
 * and whether it is shown, being edited or deleted.
 */
public abstract class BaseRegion implements IRecognizable {

	/** The names and labels of the slices a region can be cut into; set from the configuration. */
	public static String[] sliceNames = {};
	public static String[] sliceLabels = {};
	public static String defaultSliceName = "";
	/** The statuses offered for a region. */
	public static String[] statusOptions = {};

	/** Access bits for {@link #isAllowed}: reading, changing, deleting. */
	public static final byte READ = 1, WRITE = 2, DELETE = 4;

	private Workspace workspace;
	private DataSource dataSource;
	/** The named properties (as read from the project file). */
	protected final Map<String, Object> properties = new HashMap<>();
	private final List<AxisFrame> frames = new ArrayList<>();
	/** The frame the region is placed in. */
	protected AxisFrame frame;
	private BaseRegion partner;
	private String name = "";
	private String kind = "";
	private String type = "";
	private String title = "";
	private String note = "";
	private String comment = "";
	private String status = "";
	private double value;
	private byte access = READ | WRITE | DELETE;
	private boolean active = true;
	private boolean editing;
	private boolean deleted;
	private boolean valid = true;

	protected BaseRegion() {
	}

	protected BaseRegion(final Workspace workspace, final DataSource dataSource) {
		this.workspace = workspace;
		this.dataSource = dataSource;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	/** Renames the region; with notify its views are told to redraw. */
	public void setName(final String name, final boolean notify) {
		this.name = name;
		if (notify) {
			invalidate();
		}
	}

	/** The name, or the kind when the region has no name. */
	public String getNameOrDefault() {
		return name == null || name.isEmpty() ? kind : name;
	}

	/** What sort of region this is, as the configuration names it. */
	public String getKind() {
		return kind;
	}

	public void setKind(final String kind) {
		this.kind = kind;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getNote() {
		return note;
	}

	public void setNote(final String note) {
		this.note = note;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	/** The measured value the region reports (as its size or area). */
	public double getValue() {
		return value;
	}

	public void setValue(final double value) {
		this.value = value;
	}

	/** A property as text, or null when it is not set. */
	public String getValue(final String key) {
		final Object v = properties.get(key);
		return v != null ? v.toString() : null;
	}

	public Object getProperty(final String key) {
		return properties.get(key);
	}

	public Object getAttribute(final String key) {
		return properties.get(key);
	}

	/** The named properties, as a map to read them from. */
	public PropertyMap getAttributes() {
		return new PropertyMap(properties);
	}

	public void setProperty(final String key, final Object value) {
		properties.put(key, value);
	}

	/**
	 * Sets the property an option names; regions handle their own options and pass the others on to here.
	 * With notify its views are told to redraw. Returns whether the value changed.
	 */
	public boolean setProperty(final OptionItem option, final Object value, final boolean notify) {
		final Object old = properties.put(option.name(), value);
		final boolean changed = old == null ? value != null : !old.equals(value);
		if (changed && notify) {
			invalidate();
		}
		return changed;
	}

	/** A frame by index (0 as placed, 1 as fitted), or null when the region has none there. */
	public AxisFrame getFrame(final int index) {
		if (index == 0 && frame != null) {
			return frame;
		}
		return index < frames.size() ? frames.get(index) : null;
	}

	public void setFrame(final int index, final AxisFrame value) {
		while (frames.size() <= index) {
			frames.add(null);
		}
		frames.set(index, value);
		if (index == 0) {
			frame = value;
		}
	}

	/** Whether the region is linked to a partner region. */
	public boolean isLinked() {
		return partner != null;
	}

	public BaseRegion getPartner() {
		return partner;
	}

	public void setPartner(final BaseRegion partner) {
		this.partner = partner;
	}

	public boolean isAllowed(final byte what) {
		return (access & what) == what;
	}

	public boolean hasAccess(final byte what) {
		return isAllowed(what);
	}

	public void setAccess(final byte access) {
		this.access = access;
	}

	/** Whether the region has details to show ({@link #showDetails}). */
	public boolean hasDetails() {
		return !properties.isEmpty();
	}

	/** Shows the region's details; regions that have a details view override this. */
	public void showDetails() {
	}

	/** Answers a lookup a menu makes by type; regions answer the lookups they know, the rest get "". */
	public Object invoke(final String lookupType, final String... args) {
		final Object v = properties.get(lookupType);
		return v != null ? v : "";
	}

	public boolean isActive() {
		return active;
	}

	/** Shows or hides the region; with notify its views are told to redraw. */
	public void setActive(final boolean active, final boolean notify) {
		this.active = active;
		if (notify) {
			invalidate();
		}
	}

	public boolean isEditing() {
		return editing;
	}

	public void startEditing() {
		editing = true;
	}

	public void stopEditing() {
		editing = false;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(final boolean deleted) {
		this.deleted = deleted;
	}

	/** Marks what was built from the region (geometry, labels) as out of date. */
	public void invalidate() {
		valid = false;
	}

	public boolean isValid() {
		return valid;
	}

	protected void validate() {
		valid = true;
	}
}
