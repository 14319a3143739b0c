package unnamed;

import geometry.Coordinate;
import geometry.Point32;
import geometry.Vector3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;

/**
 * A region placed in a project's 3D data: its names and texts, named properties, a status out of
 * {@link #statusOptions}, its frames (frame 0 as placed, frame 1 as fitted to its control points), its nominal
 * sizes, the control points the user drags, what may be done with it, and whether it is shown, being edited or
 * deleted. The kinds of regions (quads, shapes, bonds) build their geometry, scene and overlay on this.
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

	/** The keys of the region's values in its files, its properties and its saved states. */
	private static final String NAME = "name", TYPE = "type", STYLE = "style", EXPORT = "export", FRAME = "frame",
			POINTS = "points";

	private static long lastUid;

	private Workspace workspace;
	private DataSource dataSource;
	/** The named properties (as read from the project file). */
	protected final Map<String, Object> properties = new HashMap<>();
	private final List<AxisFrame> frames = new ArrayList<>();
	/** The frame the region is placed in (frame 0) and the frame fitted to its control points (frame 1). */
	protected AxisFrame baseFrame;
	protected AxisFrame currentFrame;
	/** The nominal sizes of the region along its frame's x and y, down its z, and the border kept around it. */
	protected double sizeX;
	protected double sizeY;
	protected double depth;
	protected double padding;
	/** The points the user places and drags; null until placed. */
	protected List<Coordinate> controlPoints;
	/** Whether the control points were placed (and frame 1 fitted to them). */
	protected boolean fitted;
	/** The revision of the geometry built last, and the one the region was taken at. */
	protected int revision;
	protected int savedRevision;
	/** How near a pick must come to the region to hit it. */
	protected float pickRadius;
	/** The names the region is shown by, the first as its label. */
	protected List<String> names = new ArrayList<>();
	/** The properties the region was made with (see {@link #initProperties}), and those it was imported with. */
	protected PropertyMap sourceProperties;
	protected PropertyMap importAttributes;
	/** The surface the region was edited to, when one was fitted. */
	protected PolygonSurface editSurface;
	private final List<ImageLayer> images = new ArrayList<>();
	private ImageSettings imageSettings;
	private GroupRef group;
	private BaseRegion partner;
	private final long uid = ++lastUid;
	private final Date created = new Date();
	private Date changed;
	private String name = "";
	private String kind = "";
	private String type = "";
	private String title = "";
	private String note = "";
	private String comment = "";
	private String status = "";
	private String code;
	private Color color = Color.YELLOW;
	private double value;
	private byte access = READ | WRITE | DELETE;
	private int selectedIndex = -1;
	private int pickedIndex = -1;
	private boolean active = true;
	private boolean editing;
	private boolean deleted;
	private boolean valid = true;
	private boolean selected;
	private boolean hovered;
	private boolean modified;

	protected BaseRegion() {
	}

	protected BaseRegion(final Workspace workspace, final DataSource dataSource) {
		initialize(workspace, dataSource);
	}

	/** Places the region in a workspace and the data it lies in. */
	public void initialize(final Workspace workspace, final DataSource dataSource) {
		this.workspace = workspace;
		this.dataSource = dataSource;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	/** The coordinate system of the region's data. */
	public DataSource getCoordinateSystem() {
		return dataSource;
	}

	/** Where the region's geometry lies in the scene: the transform of its data to the display. */
	public Matrix4d getSceneTransform() {
		if (dataSource != null) {
			return new Matrix4d(dataSource.getTransform(false));
		}
		final Matrix4d m = new Matrix4d();
		m.setIdentity();
		return m;
	}

	public long getUid() {
		return uid;
	}

	// ---- names and texts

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

	public String getDisplayName() {
		return getNameOrDefault();
	}

	/** What sort of region this is, as the configuration names it. */
	public String getKind() {
		return kind;
	}

	public void setKind(final String kind) {
		this.kind = kind;
	}

	public String getKindName() {
		return getKind();
	}

	public String getIconName() {
		return getKind();
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	/** The variant of the region's type it is shown as. */
	public String getVariant() {
		return getType();
	}

	public String getTypeLabel() {
		return getTypeName();
	}

	public String getCategory() {
		return getKind();
	}

	public String getSubcategory() {
		return getType();
	}

	/** The code the region is known by in its project; its name when it has none. */
	public String getCode() {
		return code != null ? code : getNameOrDefault();
	}

	public void setCode(final String code) {
		this.code = code;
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

	public String getNotes() {
		return getNote();
	}

	@Override
	public String getDescription() {
		return getNote();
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

	/** A line that sums the region up: its name, type and nominal size. */
	public String getSummary() {
		return getNameOrDefault() + " (" + getType() + ", " + getSizeText() + ")";
	}

	public String getHeaderText() {
		return getTypeLabel();
	}

	public String getSizeText() {
		return String.format("%.3f x %.3f", sizeX, sizeY);
	}

	public String getInfoText() {
		return getDisplayName();
	}

	/** The name of the data the region lies in. */
	public String getSourceName() {
		return dataSource != null ? dataSource.getSourceName() : "";
	}

	public Date getStartDate() {
		return created;
	}

	public Date getEndDate() {
		return changed != null ? changed : created;
	}

	/** The label the region shows in the named view. */
	public String labelFor(final String viewName) {
		return getNameOrDefault();
	}

	/** The name of the region's partner, shown beside its own in the named view; "" without one. */
	public String getTwinName(final String viewName) {
		final BaseRegion other = Config2.findOther(this);
		return other != null ? other.getNameOrDefault() : "";
	}

	public boolean isLabelShown() {
		return Config2.showLabels;
	}

	public boolean isNameShown() {
		return Config2.showLabels && !CollectionUtils.isEmpty(names);
	}

	// ---- the measured value and the properties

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

	/** The property an option names; regions answer their own options and pass the others on to here. */
	public Object getProperty(final OptionItem option) {
		return properties.get(option.name());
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

	/** The options the region offers beyond its named properties; none here. */
	public Stream<OptionItem> streamProperties() {
		return Stream.empty();
	}

	/** The names of the options the region shows in a table, by option. */
	public Map<OptionItem, String> getAttributeNames() {
		return new LinkedHashMap<>();
	}

	/** The values of the options the region shows in a table, as text, by option. */
	public Map<OptionItem, String> getAttributeValues() {
		return new LinkedHashMap<>();
	}

	/** The key of a property as this kind of region keeps it; null drops it. */
	protected PropertyKey mapKey(final PropertyKey key) {
		return key;
	}

	/** The level the properties whose names start with the designation give (their whole number); 1 for none. */
	public int priorityOf(final Designation designation) {
		for (final Map.Entry<String, Object> e : properties.entrySet()) {
			if (e.getKey().startsWith(designation.name()) && e.getValue() != null) {
				try {
					return (int) Double.parseDouble(e.getValue().toString().trim());
				} catch (final NumberFormatException ex) {
					// not a level: look further
				}
			}
		}
		return 1;
	}

	public int getPriority(final Designation designation) {
		return priorityOf(designation);
	}

	public int getLevel(final PropertyKey key) {
		return priorityOf(Designation.withPrefix(key.name()));
	}

	public int dimensionOf(final String key) {
		return priorityOf(Designation.withPrefix(key != null ? key : ""));
	}

	/** The order the region is picked in among others (lower first). */
	public int getPriority() {
		return priorityOf(Designation.withPrefix(getType()));
	}

	/** A measurement of {@link #buildMeasurements} (or else a property) as text; "" when there is none. */
	public String formatMeasurement(final String key) {
		for (final Map.Entry<Object, Object> e : buildMeasurements().entrySet()) {
			final Object k = e.getKey();
			final String n = k instanceof Designation d ? d.name() : k instanceof PropertyKey p ? p.name() : String.valueOf(k);
			if (n.equals(key)) {
				return e.getValue() instanceof Number v ? String.format("%.3f", v.doubleValue()) : String.valueOf(e.getValue());
			}
		}
		final String v = getValue(key);
		return v != null ? v : "";
	}

	public String formatValue(final String key) {
		return formatMeasurement(key);
	}

	public String formatProperty(final String key) {
		return formatMeasurement(key);
	}

	/** The region's details as label and value, for a report. */
	public List<Pair<String, String>> getInfoPairs(final String section) {
		final List<Pair<String, String>> info = new ArrayList<>();
		info.add(new Pair<>(NAME, getNameOrDefault()));
		info.add(new Pair<>(TYPE, getType()));
		return info;
	}

	/** The properties a new region is made with: its name and its style (see {@link ShapeStyle}). */
	public PropertyMap initProperties(final String name, final PropertyMap initial) {
		final PropertyMap map = initial != null ? new PropertyMap(initial) : new PropertyMap();
		if (!map.containsKey(NAME)) {
			map.put(NAME, name);
		}
		if (!map.containsKey(STYLE)) {
			map.put(STYLE, new ShapeStyle());
		}
		return map;
	}

	/** The properties of an export of the region under the name: those it is made with and the export's settings. */
	public PropertyMap exportProperties(final String name, final PropertyMap initial) {
		final PropertyMap map = initProperties(name, initial);
		if (!map.containsKey(EXPORT)) {
			map.put(EXPORT, new ExportSettings());
		}
		return map;
	}

	/** The measurements of the region: its frames and sizes. */
	public PropertyMap buildMeasurements() {
		final PropertyMap map = new PropertyMap();
		addFrameMeasurements(map, -1, getType(), baseFrame, sizeX, sizeY, currentFrame, dataSource);
		return map;
	}

	/** Puts the frames, sizes and type of a region into the map, the keys numbered when index is 0 or more. */
	public void addFrameMeasurements(final PropertyMap map, final int index, final String kind,
			final AxisFrame placed, final double w, final double h, final AxisFrame fitted, final Object source) {
		final String suffix = index < 0 ? "" : Integer.toString(index);
		map.put(TYPE + suffix, kind);
		map.put("width" + suffix, w);
		map.put("height" + suffix, h);
		if (placed != null) {
			map.put(FRAME + suffix, new AxisFrame(placed));
		}
		if (fitted != null) {
			map.put("fitted" + suffix, new AxisFrame(fitted));
		}
	}

	// ---- frames, sizes and points

	/** A frame by index (0 as placed, 1 as fitted), or null when the region has none there. */
	public AxisFrame getFrame(final int index) {
		if (index == 0) {
			return baseFrame;
		}
		if (index == 1) {
			return currentFrame;
		}
		return index < frames.size() ? frames.get(index) : null;
	}

	public void setFrame(final int index, final AxisFrame value) {
		if (index == 0) {
			baseFrame = value;
		} else if (index == 1) {
			currentFrame = value;
		} else {
			while (frames.size() <= index) {
				frames.add(null);
			}
			frames.set(index, value);
		}
	}

	/** The frame the region's source places it at (given with its properties); else the frame it is placed in. */
	public AxisFrame getSourceFrame() {
		return sourceProperties != null && sourceProperties.get(FRAME) instanceof AxisFrame f ? f : baseFrame;
	}

	/** The frame the region lies in now: the fitted one, else the one it is placed in. */
	public AxisFrame getDefaultFrame() {
		return currentFrame != null ? currentFrame : baseFrame;
	}

	public double getLengthX() {
		return sizeX;
	}

	public double getLengthY() {
		return sizeY;
	}

	public double getBorderWidth() {
		return padding;
	}

	/** The corners of the nominal rectangle in the frame the region is placed in; none without a frame. */
	public List<Coordinate> getBasePoints() {
		return baseFrame != null ? baseFrame.rectangle(0.0, 0.0, 0.0, sizeX, sizeY) : new ArrayList<>();
	}

	/** The outline of the region as placed by its control points. */
	public List<Coordinate> getPolygonPoints() {
		return controlPoints;
	}

	public Coordinate getPoint(final int index) {
		return controlPoints != null && index >= 0 && index < controlPoints.size() ? controlPoints.get(index) : null;
	}

	public int getPointCount() {
		return controlPoints != null ? controlPoints.size() : 0;
	}

	/** The point the handle of the index marks, to draw; null for none. */
	public Point32 getKeyPoint(final int index) {
		final Coordinate p = getPoint(index);
		return p != null ? new Point32(p) : null;
	}

	/** The points as plain points, to draw and pick. */
	public List<Point32> toDisplayPoints(final List<? extends Tuple3d> points) {
		final List<Point32> list = new ArrayList<>();
		if (points != null) {
			points.forEach(p -> list.add(new Point32(p)));
		}
		return list;
	}

	/** Where the region's mark is drawn: the origin of the frame it lies in. */
	public Point32 getAnchor() {
		final AxisFrame f = getDefaultFrame();
		return f != null ? f.getOrigin() : null;
	}

	public Coordinate getPosition() {
		final AxisFrame f = getDefaultFrame();
		return f != null ? new Coordinate(f.getOrigin()) : null;
	}

	/** Places the control points on the rectangle of the sizes in the frame and fits the region to them. */
	public void fitToFrame(final AxisFrame frame, final double width, final double height) {
		if (frame == null) {
			return;
		}
		controlPoints = frame.rectangle(0.0, 0.0, 0.0, width, height);
		fitted = true;
		rebuildGeometry();
		savedRevision = revision;
	}

	/** Puts the region back where its source places it; false when it has no frame to go by. */
	public boolean resetFromSource() {
		final AxisFrame source = getSourceFrame();
		if (source == null) {
			return false;
		}
		fitToFrame(source, sizeX, sizeY);
		setModified(true);
		return true;
	}

	/** Fits the region to the picture of its data; a plain region has nothing to fit. */
	public boolean applyImageFit() {
		return false;
	}

	/** Reads the corners the region was imported with; a plain region keeps none. */
	public void loadCorners() {
	}

	public boolean hasCorners() {
		return importAttributes != null && !importAttributes.isEmpty();
	}

	/** How the corners were given: 0 placed by the user, 1 imported with the region. */
	public int getCornerMode() {
		return hasCorners() ? 1 : 0;
	}

	/** Whether the region's sizes match its corners: 1 yes, 0 no, -1 when it cannot tell. */
	public int checkValidity() {
		return 1;
	}

	/** Which of the four corners are marked: all, or only the one selected. */
	public boolean[] getCornerFlags(final boolean all) {
		final boolean[] flags = new boolean[4];
		for (int i = 0; i < flags.length; i++) {
			flags[i] = all || i == selectedIndex;
		}
		return flags;
	}

	/** Whether the outline of the region may be smoothed: it is placed by more than one point. */
	public boolean isSmoothingEnabled() {
		return getPointCount() > 1;
	}

	// ---- editing

	/** Builds the region's geometry again from its control points. */
	public void rebuildGeometry() {
		revision++;
	}

	public void updateGeometry() {
		rebuildGeometry();
	}

	public void rebuild() {
		rebuildGeometry();
	}

	public void rebuildFrame() {
		rebuildGeometry();
	}

	/** The box around the region, to show and pick it by; kept by the kinds that need it. */
	public void updateBounds() {
		valid = true;
	}

	/** Records a change of the region's data. */
	public void notifyChanged() {
		setModified(true);
	}

	/** Tells the region's partners that it changed (it was read or renamed), so that they are matched again. */
	public void fireChanged() {
		Config2.resetDirty();
		invalidate();
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(final boolean modified) {
		this.modified = modified;
		if (modified) {
			changed = new Date();
		}
	}

	/** How far the editing got: 0 not placed, 1 placed, 2 fitted. */
	public int getEditStage() {
		return fitted ? 2 : controlPoints != null ? 1 : 0;
	}

	public boolean canEdit(final ManipulatorState state, final ViewHandle view) {
		return !isLocked();
	}

	/** The ways the manipulator may move the region. */
	public ManipulationMode[] getModes(final ViewHandle view) {
		return isLocked() ? ModeFlags.NONE : new ManipulationMode[] { ManipulationMode.TRANSLATE, ManipulationMode.ROTATE };
	}

	/** Follows a drag in the view; a plain region has nothing to drag. */
	public boolean handleDrag(final ManipulatorState state, final ViewHandle view, final HandleState handle, final int x,
			final int y, final Point32 point, final boolean snap, final Record record) {
		return false;
	}

	/**
	 * Moves the selected control point to where the line from start through end meets the plane through it parallel
	 * to the frame's; with whole all points move by as much. False when nothing moved.
	 */
	public boolean moveVertex(final ManipulatorState state, final AxisFrame plane, final Point32 start, final Point32 end,
			final boolean whole) {
		if (controlPoints == null || plane == null || start == null || end == null || selectedIndex < 0
				|| selectedIndex >= controlPoints.size()) {
			return false;
		}
		final Coordinate at = controlPoints.get(selectedIndex);
		final Point32 hit = GeometryUtil.intersectLineWithPlane(start, GeometryUtil.vectorBetween(start, end), at,
				plane.getNormal());
		if (hit == null) {
			return false;
		}
		final Vector3 offset = GeometryUtil.vectorBetween(at, hit);
		for (int i = 0; i < controlPoints.size(); i++) {
			if (whole || i == selectedIndex) {
				controlPoints.get(i).add(offset);
			}
		}
		return true;
	}

	public boolean moveHandle(final ManipulatorState state, final AxisFrame plane, final Point32 start,
			final Point32 end) {
		return moveVertex(state, plane, start, end, false);
	}

	/** The values of the region to put back by an undo: its control points. */
	public PropertyMap saveState() {
		final PropertyMap map = new PropertyMap();
		if (controlPoints != null) {
			final List<Coordinate> copy = new ArrayList<>();
			controlPoints.forEach(p -> copy.add(new Coordinate(p)));
			map.put(POINTS, copy);
		}
		return map;
	}

	/** Puts back the control points a saved state holds, moved by the transform. */
	public void restoreState(final Selection state, final geometry.Transform transform) {
		if (state == null || transform == null || !(state.get(POINTS) instanceof List<?> saved)) {
			return;
		}
		final List<Coordinate> moved = new ArrayList<>();
		for (final Object p : saved) {
			final Coordinate c = new Coordinate((Tuple3d) p);
			transform.transform(c);
			moved.add(c);
		}
		controlPoints = moved;
		invalidate();
		rebuildGeometry();
		notifyChanged();
	}

	/** Forgets the region's geometry (and, unless keepId, its name). */
	public void clear(final boolean keepId) {
		controlPoints = null;
		currentFrame = null;
		fitted = false;
		editSurface = null;
		if (!keepId) {
			name = "";
			names.clear();
		}
		invalidate();
	}

	// ---- the template, files and lines

	/** Takes the region's properties (made when it has none), its sizes and its frame from them. */
	public void refresh(final Details details) {
		if (sourceProperties == null) {
			sourceProperties = initProperties(getNameOrDefault(), null);
		}
		sizeX = number(sourceProperties.get("width"), sizeX);
		sizeY = number(sourceProperties.get("height"), sizeY);
		depth = number(sourceProperties.get("depth"), depth);
		padding = number(sourceProperties.get("padding"), padding);
		if (baseFrame == null && sourceProperties.get(FRAME) instanceof AxisFrame f) {
			baseFrame = new AxisFrame(f);
		}
		if (details != null) {
			details.put(getNameOrDefault(), getType());
		}
		invalidate();
	}

	private static double number(final Object v, final double fallback) {
		try {
			return v instanceof Number n ? n.doubleValue() : v != null ? Double.parseDouble(v.toString().trim()) : fallback;
		} catch (final NumberFormatException e) {
			return fallback;
		}
	}

	/** The region as "key value" lines: its name and type. */
	public List<String> getInfoLines() {
		final List<String> lines = new ArrayList<>();
		lines.add(NAME + " " + getName());
		lines.add(TYPE + " " + getType());
		return lines;
	}

	/** Reads the name and type from "key value" lines (see {@link #getInfoLines}). */
	public void applyLines(final List<String> lines, final Album album) {
		for (final String line : lines) {
			final String[] kv = line.trim().split("\\s+", 2);
			final String v = kv.length == 2 ? kv[1] : "";
			if (kv[0].equals(NAME)) {
				setName(v);
			} else if (kv[0].equals(TYPE)) {
				setType(v);
			}
		}
	}

	/** Writes the region's name, type, sizes and control points. */
	public void writeData(final BinaryWriter writer) {
		try {
			final DataOutputStream out = writer.getStream();
			out.writeUTF(getName() != null ? getName() : "");
			out.writeUTF(getType() != null ? getType() : "");
			out.writeDouble(sizeX);
			out.writeDouble(sizeY);
			out.writeDouble(depth);
			out.writeInt(getPointCount());
			for (int i = 0; i < getPointCount(); i++) {
				final Coordinate p = controlPoints.get(i);
				out.writeDouble(p.x);
				out.writeDouble(p.y);
				out.writeDouble(p.z);
			}
		} catch (final IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** Reads what {@link #writeData} wrote; false when it could not. */
	public boolean readData(final DataInputStream in, final String version, final String variant) {
		try {
			setName(in.readUTF());
			setType(in.readUTF());
			sizeX = in.readDouble();
			sizeY = in.readDouble();
			depth = in.readDouble();
			final int n = in.readInt();
			controlPoints = n > 0 ? new ArrayList<>() : null;
			for (int i = 0; i < n; i++) {
				controlPoints.add(new Coordinate(in.readDouble(), in.readDouble(), in.readDouble()));
			}
			fitted = n > 0;
			return true;
		} catch (final IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
	}

	// ---- images

	public boolean hasImage() {
		return !images.isEmpty() && imageSettings != null;
	}

	public void addImage(final ImageLayer image, final ImageSettings settings) {
		images.add(image);
		imageSettings = settings;
	}

	public ImageLayer getImageLayer(final int index) {
		return index >= 0 && index < images.size() ? images.get(index) : null;
	}

	/** How the region's picture was taken (its width in the world); null without one. */
	public ImageSettings getImageSettings() {
		return imageSettings;
	}

	public GroupRef getGroup() {
		return group;
	}

	public void setGroup(final GroupRef group) {
		this.group = group;
	}

	/** The place of the group among the region's names; -1 when it is not one of them. */
	public int indexOfGroup(final String key) {
		return names.indexOf(key);
	}

	// ---- picking and measuring

	/** The distance of a point from the region's outline (negative behind it); infinite without one. */
	public double distanceTo(final double x, final double y, final double z) {
		final List<Coordinate> outline = getPolygonPoints();
		return outline != null && outline.size() > 2 ? new PolygonSurface(outline, false).signedDistance(x, y, z)
				: Double.POSITIVE_INFINITY;
	}

	/** The box around the region's outlines. */
	public Builder getBounds() {
		final Builder box = new Builder();
		if (controlPoints != null) {
			controlPoints.forEach(box::include);
		}
		getBasePoints().forEach(box::include);
		return box;
	}

	public boolean intersects(final Builder box) {
		return classify(box) != Containment.EXCLUDED;
	}

	/** How the box lies against the region's box: holds it, overlaps it or misses it. */
	public Containment classify(final Builder box) {
		final Builder own = getBounds();
		if (!Builder.isValid(own) || !Builder.isValid(box)) {
			return Containment.EXCLUDED;
		}
		final Point32 a = own.getMin(), b = own.getMax(), c = box.getMin(), d = box.getMax();
		if (b.x < c.x || d.x < a.x || b.y < c.y || d.y < a.y || b.z < c.z || d.z < a.z) {
			return Containment.EXCLUDED;
		}
		return a.x >= c.x && a.y >= c.y && a.z >= c.z && b.x <= d.x && b.y <= d.y && b.z <= d.z ? Containment.INCLUDED
				: Containment.PARTIALLY;
	}

	/** The points of the region a snap near the point may go to: its outline. */
	public List<Point32> sampleOutline(final Point32 point) {
		return toDisplayPoints(getPolygonPoints());
	}

	public int pickVertex(final int x, final int y, final ViewHandle view, final Point32 point, final double tolerance) {
		return CollectionUtils.isEmpty(controlPoints) ? -1
				: PickUtil.pickVertex(x, y, toDisplayPoints(controlPoints), null, true, view, tolerance);
	}

	public int pickEdge(final int x, final int y, final ViewHandle view, final Point32 point, final double tolerance) {
		return CollectionUtils.isEmpty(controlPoints) ? -1
				: PickUtil.pickEdge(x, y, toDisplayPoints(controlPoints), null, view, tolerance);
	}

	/** Where the ray from the point along the direction meets the region's outline; null when it misses. */
	public Hit findHit(final Point32 origin, final Vector3 direction) {
		final Point32 hit = hitOutline(origin, direction);
		return hit != null ? new Hit(hit, new PolygonSurface(getPolygonPoints(), false).getNormal()) : null;
	}

	public HitResult pick(final Point32 origin, final Vector3 direction) {
		final Point32 hit = isPickable() ? hitOutline(origin, direction) : null;
		return hit != null ? new HitResult(hit, new PolygonSurface(getPolygonPoints(), false).getNormal()) : null;
	}

	private Point32 hitOutline(final Point32 origin, final Vector3 direction) {
		final List<Coordinate> outline = getPolygonPoints();
		if (outline == null || outline.size() < 3 || origin == null || direction == null) {
			return null;
		}
		final PolygonSurface surface = new PolygonSurface(outline, false);
		if (!surface.isValid()) {
			return null;
		}
		final Point32 hit = GeometryUtil.intersectLineWithPlane(origin, direction, outline.get(0), surface.getNormal());
		return hit != null && Math.abs(surface.signedDistance(hit.x, hit.y, hit.z)) < 1e-6 ? hit : null;
	}

	public boolean isPickable() {
		return active && !deleted;
	}

	/** The pick shape of the region's outline: the one its control points make, else its nominal one. */
	public PickShape buildOutline(final boolean solid, final boolean closed, final double tolerance, final int segments,
			final double offset, final boolean capStart, final boolean capEnd) {
		return PickShapes.fromOutline(getPolygonPoints() != null ? getPolygonPoints() : getBasePoints(), null);
	}

	// ---- the scene and the overlay

	/** The shape built for the region in the scene; a plain region has none. */
	public NodeEvent getShape() {
		return null;
	}

	/** Adds the region's outline to the scene of the view. */
	public void addToScene(final BranchGroup group, final ViewHandle view, final RenderContext context) {
		ArrowRenderer.drawPolyline(group, getPolygonPoints(), getColor(), getAppearance(), true, true, 0f, false, view,
				isSelected(), isHovered(), false, getNameOrDefault());
		addDecorations(group, view);
	}

	/** Adds the marks of the region's control points to the scene. */
	public void addDecorations(final BranchGroup group, final ViewHandle view) {
		if (controlPoints != null && isSelected()) {
			ArrowRenderer.drawPath(group, controlPoints, getColor(), getAppearance(), fitted, false, view, true, false,
					true, labelFor(view != null ? view.getViewName() : ""));
		}
	}

	/** Draws the region's handles and marks over the view. */
	public void drawOverlay(final ViewHandle view, final Graphics2D g) {
		drawUnderlay(view, g);
		drawDecorations(view, g);
	}

	/** Draws the handles of the region's control points while it is selected. */
	public void drawUnderlay(final ViewHandle view, final Graphics2D g) {
		if (isSelected() && controlPoints != null) {
			final Color c = getColor(SelectionState.SELECTED_VERTEX);
			for (final Point32 p : toDisplayPoints(controlPoints)) {
				ImageUtil.drawSquareHandle(p, 6, view, g, c, Color.WHITE, true, true, AppearanceFactory.halfAlphaComposite);
			}
		}
	}

	/** Draws the region's label at its anchor. */
	public void drawDecorations(final ViewHandle view, final Graphics2D g) {
		final Point32 anchor = getAnchor();
		final Point2D at = anchor != null && view != null && isLabelShown() ? view.project(anchor.x, anchor.y, anchor.z) : null;
		if (at != null) {
			g.setColor(getColor());
			g.drawString(labelFor(view.getViewName()), (float) at.getX() + 8f, (float) at.getY() - 8f);
		}
	}

	public void paintSymbols(final ViewHandle view, final Graphics2D g) {
		drawDecorations(view, g);
	}

	/** Draws a dashed guide between the points as the view shows them. */
	public void drawLink(final Coordinate from, final Coordinate to, final AxisFrame frame, final ViewHandle view,
			final Graphics2D g, final Color c) {
		final Point2D a = view != null ? view.project(from.x, from.y, from.z) : null;
		final Point2D b = view != null ? view.project(to.x, to.y, to.z) : null;
		if (a != null && b != null) {
			final Graphics2D g2 = (Graphics2D) g.create();
			g2.setColor(c);
			g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f));
			g2.drawLine((int) Math.round(a.getX()), (int) Math.round(a.getY()), (int) Math.round(b.getX()),
					(int) Math.round(b.getY()));
			g2.dispose();
		}
	}

	public void drawGuide(final Coordinate from, final Coordinate to, final AxisFrame frame, final ViewHandle view,
			final Graphics2D g, final Color c) {
		drawLink(from, to, frame, view, g, c);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(final Color color) {
		this.color = color;
	}

	/** The region's colour as the view shows it in the state. */
	public Color getColor(final SelectionState state) {
		return ViewHandle.resolveColor(state, getType(), color, null, null);
	}

	/** The key of the look the region is drawn with: its type. */
	public String getAppearance() {
		return getType();
	}

	/** The key of the look of the view, or the region's own when its properties give one. */
	public String resolveLayer(final String key) {
		final String own = getValue(STYLE);
		return own != null ? own : key;
	}

	/** How the region stands out: 1 selected, 0 hovered, 2 neither. */
	public int getHighlightLevel(final boolean inView) {
		return isSelected() ? 1 : isHovered() ? 0 : 2;
	}

	/** How the region's edges are drawn: 1 selected, 2 hovered, 0 plain. */
	public int getRenderMode() {
		return isSelected() ? 1 : isHovered() ? 2 : 0;
	}

	/** Whether the region is drawn dimmed: while it is hidden. */
	public boolean isDimmed() {
		return !active;
	}

	/** Whether the region is drawn as a ghost: once it is deleted. */
	public boolean isGhosted() {
		return deleted;
	}

	public int getMarkerType() {
		return isSelected() ? 0 : 1;
	}

	/** Whether the region is marked in the named view: selected, and (with visibleOnly) shown. */
	public boolean isActiveIn(final String viewName, final boolean local, final boolean visibleOnly) {
		return selected && (!visibleOnly || active);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	public boolean isHovered() {
		return hovered;
	}

	public void setHovered(final boolean hovered) {
		this.hovered = hovered;
	}

	/** The index of the selected control point; -1 for none. */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(final int index) {
		selectedIndex = index;
	}

	/** The index of the control point under the cursor; -1 for none. */
	public int getPickedIndex() {
		return pickedIndex;
	}

	public void setPickedIndex(final int index) {
		pickedIndex = index;
	}

	/** How many regions are selected (with visibleOnly only those shown). */
	public int countSelected(final boolean visibleOnly) {
		int n = 0;
		for (final Group2 g : Config2.registeredNodes) {
			for (final BaseRegion r : g.getRegions()) {
				n += r.isSelected() && (!visibleOnly || r.isActive()) ? 1 : 0;
			}
		}
		return n;
	}

	public int getSelectionCount() {
		return countSelected(false);
	}

	// ---- access and state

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

	public boolean isLocked() {
		return !isAllowed(WRITE);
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

	/** The code of the kind of region in files; 0 for a plain one. */
	public int getTypeCode() {
		return 0;
	}
}
