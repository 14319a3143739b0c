package unnamed;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jogamp.java3d.BranchGroup;

import geometry.Category;
import geometry.Coordinate;
import geometry.Transform;
import javafx.util.Pair;

/**
 * The base of the nodes of a workspace that bring data in (a point cloud, say): the source and workspace they belong
 * to, their name, id and owner, their place (category) and opacity, the boundary region they import within, their
 * properties, and the listeners told of their changes. Subclasses say what they hold and how they are drawn.
 */
public class ImportNodeBase {
	/** The property told of when the import of the node changes. */
	protected static final PropertyKey importedProperty = PropertyKey.named("IMPORTED");

	/** The boundary region the node imports within; null for none. */
	protected RegionModel Tree;
	/** The program context the node's shapes and caches are made in. */
	protected AppContext context = AppContext.getInstance();
	/** The box of what the node holds. */
	protected final Builder bounds = new Builder();

	private Workspace workspace;
	private DataSource source;
	private String name = "";
	private long id = System.nanoTime();
	private Category category = Clipboard2.createDefault();
	private float opacity = 1.0F;
	private Object owner;
	private boolean modified;
	private boolean locked;
	private boolean active;
	private final Map<OptionItem, Object> properties = new ConcurrentHashMap<>();
	private final List<Runnable> changeListeners = new ArrayList<>();

	public ImportNodeBase(final Workspace workspace, final DataSource source) {
		initialize(workspace, source);
	}

	public void initialize(final Workspace workspace, final DataSource source) {
		this.workspace = workspace;
		this.source = source;
	}

	/** Takes the name, place and owner of a model. */
	public void copyFrom(final DataModel model) {
		if (model != null) {
			name = model.getName() != null ? model.getName() : "";
			category = model.getBaseCategory();
		}
	}

	/** The model and place a constraint puts on its node; null when the node is no model. */
	public static Pair<DataModel, Category> resolveConstraint(final Constraint constraint) {
		return constraint != null && constraint.getNode() instanceof DataModel m ? new Pair<>(m, m.getBaseCategory()) : null;
	}

	public int getTypeCode() {
		return 0;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public DataSource getSource() {
		return source;
	}

	public String getName() {
		return name;
	}

	/** The name of a file made from the node. */
	public String getFileName() {
		return PathCheck.SANITIZER.sanitize(name, false);
	}

	public long getId() {
		return id;
	}

	public Object getOwner() {
		return owner;
	}

	public void setOwner(final Object owner) {
		this.owner = owner;
	}

	/** Renames the node; with the check an empty name is refused. */
	public boolean rename(final String name, final boolean emptyNameCheck) {
		if (emptyNameCheck && (name == null || name.isBlank())) {
			return false;
		}
		this.name = name;
		notifyChanged();
		return true;
	}

	public Category getCategory() {
		return category;
	}

	/** Places the node. */
	public void setCategory(final Category category) {
		this.category = category;
	}

	/** The place of the node as a transform. */
	public Transform getTransform() {
		return new Transform(category);
	}

	/** Told when the node was placed anew: what was built from its place is out of date. */
	protected void onCategoryChanged() {
		notifyChanged();
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(final float opacity, final boolean notify) {
		this.opacity = opacity;
		if (notify) {
			notifyChanged();
		}
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(final boolean modified) {
		this.modified = modified;
	}

	public boolean isActive() {
		return active;
	}

	public void activate(final boolean on) {
		active = on;
	}

	public void dispose(final boolean notify) {
		active = false;
		if (notify) {
			notifyChanged();
		}
	}

	public void addChangeListener(final Runnable listener) {
		changeListeners.add(listener);
	}

	/** Tells the listeners that the node changed. */
	public void notifyChanged() {
		modified = true;
		changeListeners.forEach(Runnable::run);
	}

	/** Marks what the flag (a kind of change) names out of date; notify tells the listeners. */
	public void invalidate(final Object flag, final boolean notify) {
		if (notify) {
			notifyChanged();
		}
	}

	/** Tells the listeners that a property changed from the old value. */
	public void fireChange(final PropertyKey key, final Object old) {
		notifyChanged();
	}

	public void notifyPropertyChanged(final OptionItem item, final Object old, final boolean notify, final boolean record,
			final boolean repaint) {
		if (notify) {
			notifyChanged();
		}
	}

	/** Reads the node from its description (lines "key: value"). */
	public void parse(final List<String> lines, final OptionItem2 options) {
		for (final String line : lines) {
			final int colon = line.indexOf(':');
			if (colon > 0 && "name".equals(line.substring(0, colon).trim())) {
				name = line.substring(colon + 1).trim();
			}
		}
	}

	/** One line per attribute ("key: value"), for the node's description. */
	public List<String> describe() {
		final List<String> lines = new ArrayList<>();
		lines.add("name: " + name);
		lines.add("id: " + id);
		return lines;
	}

	public Messages getLabel() {
		return new Messages(name);
	}

	public String getResourceName() {
		return getClass().getSimpleName();
	}

	public void write(final BinaryWriter writer) {
	}

	public boolean read(final DataInputStream in, final String sourcePath, final String sourceLabel) {
		return true;
	}

	public void refresh() {
	}

	public EditState getEditState(final OptionItem item, final Object context) {
		return locked ? EditState.READ_ONLY : EditState.ENABLED;
	}

	/** Whether the node's content may be extracted: not while it is locked. */
	public EditState getExtractState() {
		return locked ? EditState.DISABLED : EditState.ENABLED;
	}

	public boolean setProperty(final OptionItem item, final Object value, final boolean notify) {
		final Object old = value != null ? properties.put(item, value) : properties.remove(item);
		notifyPropertyChanged(item, old, notify, notify, notify);
		return true;
	}

	public Object getProperty(final OptionItem item) {
		return properties.get(item);
	}

	public boolean isExportable() {
		return true;
	}

	public boolean isEditable() {
		return !locked;
	}

	public boolean hasColors() {
		return false;
	}

	public boolean isPreviewEnabled() {
		return false;
	}

	public boolean hasNormals() {
		return false;
	}

	/** The components of a point of the node (x, y, z). */
	public int getComponentCount() {
		return 3;
	}

	protected boolean isCacheable() {
		return true;
	}

	/** Writes the half extents of the node's box; false when it has none. */
	public boolean writeExtents(final ByteBuffer buffer) {
		return false;
	}

	public boolean hasTexture() {
		return false;
	}

	public int getVertexCount() {
		return 0;
	}

	public int getFaceCount() {
		return 0;
	}

	public int getEdgeCount() {
		return 0;
	}

	public int getLineCount() {
		return 0;
	}

	/** A point of the node; null when it has no points of its own. */
	public Coordinate getPoint(final int index, final boolean world) {
		return null;
	}

	public int getLevel() {
		return 0;
	}

	/** A mesh of the node; null when it has no surface of its own. */
	public MeshData createMesh(final boolean normals, final boolean colors, final double tolerance, final int level,
			final double scale, final boolean closed, final boolean world) {
		return null;
	}

	/** The branch the node is drawn in: an empty one that may be detached, for subclasses to fill. */
	public BranchGroup createBranch(final Style2 style) {
		final BranchGroup g = new BranchGroup();
		g.setCapability(BranchGroup.ALLOW_DETACH);
		return g;
	}

	/** Draws the node into the scene; false when it draws nothing of its own. */
	public boolean render(final ActiveScene scene, final Style2 style) {
		return false;
	}

	public boolean isClippable() {
		return true;
	}
}
