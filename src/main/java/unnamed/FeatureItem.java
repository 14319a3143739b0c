package unnamed;

import geometry.Point3;
import geometry.Vector33;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Matrix4d;

/**
 * The base of the features of a model (panels, strips, cylinders) as items ({@link Item2}) of the feature lists:
 * the frame they were measured in and their own frame, their size and points, the attributes of the record they
 * were made from and of their measured source, their settings and style, and the editing, drawing and files that the
 * kinds of features build on. A plain feature has no geometry of its own.
 */
public class FeatureItem extends Item2 {

	/** One step of a line's thickness, in model units (a millimetre). */
	private static final double THICKNESS_STEP = 0.001;

	/** The values the feature was made with (its name, its style); null until loaded. */
	protected CompletionCallback attributes;
	/** The attributes of the feature's measured source; null when it has none. */
	protected CompletionCallback sourceAttributes;
	/** The frame the feature was measured in, and its own frame; null until placed. */
	protected CoordinateFrame referenceFrame;
	protected CoordinateFrame localFrame;
	protected double width;
	protected double height;
	protected double extent;
	protected double depth;
	/** The points the user placed, the ones kept to go back to and those of the last build. */
	protected List<Point3> points;
	protected List<Point3> restorePoints;
	protected List<Point3> savedPoints;
	/** Whether the user's points give the feature (not its measured source). */
	protected boolean placed;
	/** How far around the feature a pick still hits it. */
	protected float pickMargin;
	/** Other names of the feature; the first is shown. */
	protected List<String> names;
	private final Map<SettingItem, Object> settings = new LinkedHashMap<>();
	private final List<ImageLayer> pictures = new ArrayList<>();
	private AppRegistry registry;
	private AppContext2 context;
	private EpisodeInfoHolder episode;
	private String displayName;
	private String type = "";
	private Color color = Color.WHITE;
	private int sourceState;
	private int selectedIndex = -1;
	private int hoverIndex = -1;
	private boolean selected;
	private boolean locked;
	private boolean modified;
	private boolean usesDefaults = true;

	public FeatureItem() {
	}

	public FeatureItem(final AppRegistry registry, final AppContext2 context) {
		init(registry, context);
	}

	public void init(final AppRegistry registry, final AppContext2 context) {
		this.registry = registry;
		this.context = context;
	}

	public AppRegistry registry() {
		return registry;
	}

	public AppContext2 context() {
		return context;
	}

	// ---- names, kind and state

	public String displayName() {
		return displayName != null ? displayName : getLabel();
	}

	public void setDisplayName(final String name, final boolean notify) {
		displayName = name;
		if (notify) {
			notifyMoved();
		}
	}

	/** The kind of the feature (the names its kinds tell apart). */
	@Override
	public String type() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public int classId() {
		return 0;
	}

	public String typeKey() {
		return getClass().getSimpleName();
	}

	public String typeLabel() {
		return typeKey();
	}

	@Deprecated
	public String variant() {
		return type();
	}

	/** The size of the feature as a code; a plain feature has none. */
	public String sizeCode() {
		return "";
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	public void setModified(final boolean modified) {
		this.modified = modified;
	}

	public boolean isModified() {
		return modified;
	}

	public boolean usesDefaults() {
		return usesDefaults;
	}

	public void setUsesDefaults(final boolean usesDefaults) {
		this.usesDefaults = usesDefaults;
	}

	// ---- the record and the measured source

	/** Makes the values of the feature when it has none. */
	public void load(final Reporter reporter) {
		if (attributes == null) {
			attributes = editorSettings(displayName(), null);
		}
		updateBounds();
	}

	/** The values of a new feature: its name and its style. */
	public CompletionCallback editorSettings(final String key, final CompletionCallback initial) {
		final CompletionCallback values = new CompletionCallback();
		if (initial != null) {
			values.putAll(initial);
		}
		if (values.get("name") == null) {
			values.put("name", key);
		}
		if (values.get("style") == null) {
			values.put("style", new LabelSettings());
		}
		return values;
	}

	/** A value of the feature's record. */
	public Object property(final String key) {
		return attributes != null ? attributes.get(key) : null;
	}

	/** A value of the feature's record as text; null when it is not set. */
	public String attribute(final String key) {
		final Object v = property(key);
		return v != null ? v.toString() : null;
	}

	/** Takes the attributes of the measured source; the source state becomes 1 (taken). */
	public void setSourceAttributes(final CompletionCallback values) {
		sourceAttributes = values;
		sourceState = values != null ? 1 : 0;
	}

	public boolean hasSource() {
		return sourceAttributes != null;
	}

	/** 0 no source taken, 1 taken. */
	public int sourceState() {
		return sourceState;
	}

	/** Forgets what was derived from the measured source. */
	public void refreshSource() {
		savedPoints = null;
	}

	/** Places the feature in the frame it was measured in. */
	public void setReferenceFrame(final CoordinateFrame frame) {
		referenceFrame = frame;
	}

	public CoordinateFrame getReferenceFrame() {
		return referenceFrame;
	}

	/** 0 the measured frame, 1 the feature's own. */
	public CoordinateFrame frameAt(final int index) {
		return index == 0 ? referenceFrame : index == 1 ? localFrame : null;
	}

	/** The frame the feature's record placed it in: its "frame" value, else its measured frame. */
	public CoordinateFrame imageFrame() {
		return property("frame") instanceof CoordinateFrame f ? f : referenceFrame;
	}

	public double nominalWidth() {
		return width;
	}

	public double nominalHeight() {
		return height;
	}

	/** 1 when the feature matches its source, 0 when not, -1 without a source. */
	public int sizeStatus() {
		return hasSource() ? 1 : -1;
	}

	// ---- measures

	public CompletionCallback measurements() {
		final CompletionCallback result = new CompletionCallback();
		addMeasurements(result, -1, type(), referenceFrame, width, height, localFrame, context());
		return result;
	}

	/** Puts the feature's kind, size and the origins of its frames into the values, keyed by index when 0 or more. */
	public void addMeasurements(final CompletionCallback values, final int index, final String kind,
			final CoordinateFrame frame, final double w, final double h, final CoordinateFrame local,
			final AppContext2 ctx) {
		final String suffix = index < 0 ? "" : Integer.toString(index);
		values.put("type" + suffix, kind);
		values.put("width" + suffix, w);
		values.put("height" + suffix, h);
		if (frame != null) {
			values.put("frame" + suffix, frame.getOrigin());
		}
		if (local != null) {
			values.put("handle" + suffix, local.getOrigin());
		}
	}

	/** 1 when every check of the feature passes, else the code of the first that fails. */
	public int checkSettings() {
		return 1;
	}

	/** The state configured for a check of the feature (see {@link EpisodeInfo#lookup}); 1 when none is. */
	public int validate(final String key) {
		return property(key) instanceof Number n ? n.intValue() : 1;
	}

	// ---- points and geometry

	public List<Point3> referenceCorners() {
		return referenceFrame != null ? referenceFrame.cornerPoints(0.0, 0.0, 0.0, width, height) : new ArrayList<>();
	}

	public List<Point3> currentCorners() {
		return points;
	}

	public Point3 pointAt(final int index) {
		return points.get(index);
	}

	/** The length one step of a line's thickness stands for. */
	public double lineOffset() {
		return THICKNESS_STEP;
	}

	/** Takes the frame as the feature's own with the given size and builds it again. */
	public void fitTo(final CoordinateFrame target, final double w, final double h) {
		if (target == null) {
			return;
		}
		localFrame = new CoordinateFrame(target);
		width = w;
		height = h;
		rebuild();
	}

	/** Puts the feature back in the frame of its record. */
	public boolean resetFit() {
		final CoordinateFrame f = imageFrame();
		if (f == null) {
			return false;
		}
		fitTo(f, nominalWidth(), nominalHeight());
		return true;
	}

	/** Builds the feature again from its points: the points of the last build are kept. */
	public void rebuild() {
		savedPoints = points != null ? new ArrayList<>(points) : null;
		updateBounds();
	}

	public void updateBounds() {
		modified = true;
	}

	public void invalidate() {
		savedPoints = null;
	}

	/** Records a move of the feature. */
	public void notifyMoved() {
		modified = true;
	}

	public double distanceTo(final double x, final double y, final double z) {
		final PointIndex<?> box = bounds();
		return PointIndex.isValid(box) ? box.distance(x, y, z) : Double.POSITIVE_INFINITY;
	}

	public PointIndex<Object> bounds() {
		return BoundsBuilder.fromPoints(points);
	}

	/** The points of the feature a drag may snap to near the position: its own points. */
	public List<Vector33> snapPoints(final Vector33 position) {
		final List<Vector33> list = new ArrayList<>();
		if (points != null) {
			points.forEach(p -> list.add(new Vector33(p)));
		}
		return list;
	}

	public boolean intersects(final PointIndex<?> box) {
		return containment(box) != Containment.EXCLUDED;
	}

	/** How the feature's box lies against the box. */
	public Containment containment(final PointIndex<?> box) {
		final PointIndex<Object> own = bounds();
		if (!PointIndex.isValid(box) || !PointIndex.isValid(own)) {
			return Containment.EXCLUDED;
		}
		final Vector33 lo = own.min(), hi = own.max(), blo = box.min(), bhi = box.max();
		if (hi.x < blo.x || lo.x > bhi.x || hi.y < blo.y || lo.y > bhi.y || hi.z < blo.z || lo.z > bhi.z) {
			return Containment.EXCLUDED;
		}
		return lo.x >= blo.x && lo.y >= blo.y && lo.z >= blo.z && hi.x <= bhi.x && hi.y <= bhi.y && hi.z <= bhi.z
				? Containment.INCLUDED : Containment.PARTIALLY;
	}

	// ---- editing

	public boolean canEdit(final FilterState filter, final CaptureArea area) {
		return !isLocked();
	}

	/** Moves the feature by a drag in the view; a plain feature has nothing to move. */
	public boolean drag(final FilterState filter, final CaptureArea area, final PointerEvent event, final int x,
			final int y, final Vector33 position, final boolean flag, final ImageFile image) {
		return false;
	}

	/**
	 * Moves the points to where the pick ray (from, to) meets the frame's plane: the selected point goes there, or
	 * with none the whole feature, by its centre; with snap rounded to whole centimetres of the frame.
	 */
	public boolean moveBy(final FilterState filter, final CoordinateFrame frame, final Vector33 from,
			final Vector33 to, final boolean snap) {
		if (points == null || points.isEmpty() || from == null || to == null) {
			return false;
		}
		final CoordinateFrame plane = frame != null ? frame : new CoordinateFrame();
		final Vector33 a = plane.toLocal(from), b = plane.toLocal(to);
		if (Math.abs(b.z - a.z) < 1e-12) {
			return false;
		}
		final double t = -a.z / (b.z - a.z);
		double x = a.x + t * (b.x - a.x), y = a.y + t * (b.y - a.y);
		if (snap) {
			x = Math.round(x * 100) / 100.0;
			y = Math.round(y * 100) / 100.0;
		}
		final Vector33 target = plane.toWorld(x, y, 0.0);
		if (selectedIndex >= 0 && selectedIndex < points.size()) {
			points.set(selectedIndex, new Point3(target));
			return true;
		}
		final Vector33 c = new Vector33();
		points.forEach(c::add);
		c.scale(1.0 / points.size());
		for (int i = 0; i < points.size(); i++) {
			final Point3 p = points.get(i);
			points.set(i, new Point3(p.x + target.x - c.x, p.y + target.y - c.y, p.z + target.z - c.z));
		}
		return true;
	}

	/** The point picked at the pixel, -1 for none. */
	public int hitVertex(final int x, final int y, final CaptureArea area, final Vector33 position,
			final double tolerance) {
		return points == null ? -1 : PickUtil.pickVertex(x, y, displayPoints(points), null, true, area, tolerance);
	}

	public int hitEdge(final int x, final int y, final CaptureArea area, final Vector33 position,
			final double tolerance) {
		return points == null ? -1 : PickUtil.pickEdge(x, y, displayPoints(points), null, area, tolerance);
	}

	/** The point being edited; -1 for none. */
	public int selectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(final int index) {
		selectedIndex = index;
	}

	public int hoverIndex() {
		return hoverIndex;
	}

	public void setHoverIndex(final int index) {
		hoverIndex = index;
	}

	public int selectionCount() {
		return points != null ? points.size() : 0;
	}

	// ---- drawing

	/** Adds the feature's nodes to the view's scene. */
	public void buildScene(final BranchGroup group, final CaptureArea area, final RenderOptions options) {
		addToScene(group, area, options);
	}

	/** A plain feature has no nodes of its own. */
	public void addToScene(final BranchGroup group, final CaptureArea area, final RenderOptions options) {
	}

	/** Adds the frames of the feature to the scene when guides are shown. */
	public void addSceneExtras(final BranchGroup group, final CaptureArea area) {
		if (ItemAttributes.showGuides && localFrame != null) {
			Settings3.renderHandle(group, area != null ? new ViewHandle(area, area.getName()) : null,
					localFrame.toHandle(), 0.1, 1, type(), null, isSelected(), false, displayName());
		}
	}

	private LabelSettings labelSettings() {
		return property("style") instanceof LabelSettings s ? s : new LabelSettings();
	}

	public boolean showLabel() {
		return labelSettings().fill;
	}

	public boolean showOutline() {
		return labelSettings().line;
	}

	/** 0 hidden, 1 lines, 2 filled. */
	public int appearance() {
		final LabelSettings s = labelSettings();
		return s.fill ? 2 : s.line ? 1 : 0;
	}

	/** The texts drawn over the feature: its name when asked, and its label. */
	public List<String> styleFor(final boolean withName) {
		final List<String> list = new ArrayList<>();
		if (withName && displayName() != null) {
			list.add(displayName());
		}
		list.add(getLabel());
		return list;
	}

	public String labelFor(final String view) {
		return displayName();
	}

	/** The feature's colour. */
	public Color style() {
		return color;
	}

	public void setColor(final Color color) {
		this.color = color;
	}

	public Color colorOf(final SelectionState state) {
		return CaptureArea.colorFor(state, "", color, null, null);
	}

	/** The points as the view shows them (in display coordinates). */
	public List<Vector33> displayPoints(final List<Point3> list) {
		final List<Vector33> result = new ArrayList<>();
		if (list != null) {
			list.forEach(p -> result.add(new Vector33(Anchor.toDisplay(p, context, null))));
		}
		return result;
	}

	public Vector33 vertexAt(final int index) {
		return new Vector33(Anchor.toDisplay(points.get(index), context, null));
	}

	/** A guide line between two world points. */
	public void drawGuide(final Point3 from, final Point3 to, final CoordinateFrame frame, final CaptureArea area,
			final Graphics2D g, final Color c) {
		IconLoader2.drawLine(new Vector33(Anchor.toDisplay(from, context, null)),
				new Vector33(Anchor.toDisplay(to, context, null)), 0.01, c, area, g);
	}

	public void paint(final CaptureArea area, final Graphics2D g) {
		paintOverlay(area, g);
	}

	public void paintOverlay(final CaptureArea area, final Graphics2D g) {
		paintBackground(area, g);
		paintForeground(area, g);
	}

	/** Draws the points of a selected feature. */
	public void paintBackground(final CaptureArea area, final Graphics2D g) {
		if (isSelected() && points != null) {
			for (final Vector33 p : displayPoints(points)) {
				IconLoader2.drawPoint(p, 6, area, g, color, color, true, true, AppearanceFactory.halfAlphaComposite);
			}
		}
	}

	/** Draws the feature's name by its own frame. */
	public void paintForeground(final CaptureArea area, final Graphics2D g) {
		if (localFrame != null && displayName() != null) {
			Icons.drawLabel(new Vector33(Anchor.toDisplay(localFrame.center(), context, null)), displayName(), true,
					true, null, null, 0, 0, 5, null, area, g, true);
		}
	}

	// ---- the picture laid on the feature

	/** Lays the picture on the feature, width wide in the world. */
	public void setPicture(final ImageLayer picture, final double width) {
		pictures.clear();
		pictures.add(picture);
		episode = new EpisodeInfoHolder(width);
	}

	public boolean hasImage() {
		return episode != null && !pictures.isEmpty();
	}

	public EpisodeInfoHolder episode() {
		return episode;
	}

	/** The picture; one without an image when there is none. */
	public ImageLayer picture(final int index) {
		return index >= 0 && index < pictures.size() ? pictures.get(index) : new ImageLayer(null);
	}

	/** Fits the feature to its picture; a plain feature has none to fit to. */
	public boolean fitToImage() {
		return false;
	}

	// ---- settings

	public Stream<SettingItem> settingKeys() {
		return settings.keySet().stream();
	}

	public Object getSetting(final SettingItem setting) {
		return settings.get(setting);
	}

	public boolean setSetting(final SettingItem setting, final Object value, final boolean notify) {
		settings.put(setting, value);
		if (notify) {
			notifyMoved();
		}
		return true;
	}

	public Map<SettingItem, String> propertyLabels() {
		final Map<SettingItem, String> labels = new LinkedHashMap<>();
		settingKeys().forEach(k -> labels.put(k, k.label()));
		return labels;
	}

	public Map<SettingItem, String> propertyValues() {
		final Map<SettingItem, String> values = new LinkedHashMap<>();
		settingKeys().forEach(k -> values.put(k, String.valueOf(getSetting(k))));
		return values;
	}

	/** A value of the feature's record as text for a report (two decimals for numbers). */
	public String formatSetting(final String key) {
		final Object v = property(key);
		return v instanceof Number n ? String.format("%.2f", n.doubleValue()) : v == null ? "" : v.toString();
	}

	// ---- reports, copies and files

	public String reportName() {
		return displayName() != null ? displayName() : "";
	}

	public String reportGroup() {
		final String group = attribute("group");
		return group != null ? group : "";
	}

	public String reportLevel() {
		final String level = attribute("level");
		return level != null ? level : "";
	}

	/** The rows of the feature's report: its name and its kind. */
	public List<Pair<String, String>> reportRows(final String section) {
		final List<Pair<String, String>> rows = new ArrayList<>();
		rows.add(new Pair<>("name", reportName()));
		rows.add(new Pair<>("type", type()));
		return rows;
	}

	/** The feature's values now, to be put back later: its settings. */
	public CompletionCallback exportData() {
		final CompletionCallback data = new CompletionCallback();
		settings.forEach((k, v) -> data.put(k.name(), v));
		return data;
	}

	/** Moves the feature as the selection it belongs to was moved; a plain feature has no points to move. */
	public void importData(final PropertyBag bag, final geometry.Matrix matrix) {
	}

	/** The lines "key value" of the feature's file: its name. */
	public List<String> saveProperties() {
		final List<String> lines = new ArrayList<>();
		lines.add("name " + (displayName() != null ? displayName() : ""));
		return lines;
	}

	public void loadProperties(final List<String> lines, final PictureStore store) {
		for (final String line : lines) {
			final String[] kv = line.trim().split("\\s+", 2);
			if (kv.length == 2 && kv[0].equals("name")) {
				displayName = kv[1];
			}
		}
	}

	/** Writes the feature's name. */
	public void write(final OutputRecord format) {
		try {
			format.output().writeUTF(displayName() != null ? displayName() : "");
		} catch (IOException ex) {
			Log.logger.error(ex.getMessage());
		}
	}

	public boolean read(final DataInputStream stream, final String version, final String source) {
		try {
			displayName = stream.readUTF();
			return true;
		} catch (IOException ex) {
			Log.logger.error(ex.getMessage());
			return false;
		}
	}

	// ---- the same under the names the cylinders (OrientedCylinder) use

	/** The frame the feature was placed with (its base) and its frame now; null until placed. */
	protected CoordinateFrame baseFrame;
	protected CoordinateFrame frame;
	protected double radius;
	/** The points of the last build and whether the geometry changed since it was drawn. */
	protected List<Point3> vertices;
	protected boolean geometryChanged;
	/** The size beyond which the view leaves the feature out. */
	protected float cullSize;
	protected int status;
	protected int initialStatus;
	private boolean highlighted;
	private boolean pickable = true;

	public int getTypeId() {
		return classId();
	}

	public String getTypeName() {
		return typeKey();
	}

	public String getDescription() {
		return typeLabel();
	}

	public CompletionCallback configureProperties(final String key, final CompletionCallback initial) {
		return editorSettings(key, initial);
	}

	/** Whether the feature draws the measures its style asks for. */
	public boolean labelsEnabled() {
		return usesDefaults();
	}

	public void initialize(final InitData data) {
		load(data);
	}

	public void setLabel(final String label, final boolean notify) {
		setLabel(label);
		if (notify) {
			notifyMoved();
		}
	}

	/** The frame the feature was placed with; null until placed. */
	public CoordinateFrame getOwner() {
		return baseFrame;
	}

	/** Where the feature was placed: the origin of its base frame. */
	public Point3 getPosition() {
		return baseFrame != null ? baseFrame.center() : null;
	}

	public AppContext2 getContext() {
		return context();
	}

	/** The level of the feature's kind in its record; 0 when it has none. */
	public int getKindId() {
		return property("level") instanceof Number n ? n.intValue() : 0;
	}

	public CompletionCallback createDefaults() {
		final CompletionCallback values = new CompletionCallback();
		writeRecord(values, -1, getKindId(), baseFrame, radius, height, frame, getContext());
		return values;
	}

	/** Puts the feature's level, radius, height and the origins of its frames into the values. */
	public void writeRecord(final CompletionCallback values, final int index, final int level,
			final CoordinateFrame base, final double r, final double h, final CoordinateFrame now,
			final AppContext2 ctx) {
		addMeasurements(values, index, type(), base, r, h, now, ctx);
		values.put("level" + (index < 0 ? "" : Integer.toString(index)), level);
	}

	/** Moves the feature by a drag in the view; a plain feature has nothing to move. */
	public boolean pickAndMove(final FilterState filter, final CaptureArea area, final DragOrigin origin, final int x,
			final int y, final Vector33 position, final boolean detect, final ImageFile image) {
		return drag(filter, area, origin, x, y, position, detect, image);
	}

	public void fireMoved() {
		notifyMoved();
	}

	public void invalidateHandles() {
		invalidate();
	}

	/** Builds the feature again: its points are made anew. */
	public void rebuildGeometry() {
		vertices = null;
		geometryChanged = true;
		rebuild();
	}

	public void notifyChanged() {
		notifyMoved();
		updateBounds();
	}

	public void setDirty(final boolean dirty) {
		geometryChanged = dirty;
	}

	public void addAxes(final BranchGroup group, final CaptureArea area) {
		addSceneExtras(group, area);
	}

	public List<Point3> getBasePoints() {
		return new ArrayList<>();
	}

	public List<Point3> getAxisPoints() {
		return new ArrayList<>();
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(final boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isPickable() {
		return pickable;
	}

	public void setPickable(final boolean pickable) {
		this.pickable = pickable;
	}

	public boolean isPlaced() {
		return placed;
	}

	/** 1 while placed by its frame, 0 before. */
	public int getMode(final boolean local) {
		return frame != null ? 1 : 0;
	}

	public String getNumberFormat(final String view) {
		return labelFor(view);
	}

	/** Whether the feature is edited in the view: selected or pointed at, and not locked. */
	public boolean isEditableIn(final String view, final boolean local, final boolean visibleOnly) {
		return (isSelected() || isHighlighted()) && !isLocked();
	}

	public Color getItemColor() {
		return style();
	}

	/** The transform from scene to the display coordinates of the views. */
	public Matrix4d getLayer() {
		if (context() != null) {
			return context().getTransform(true);
		}
		final Matrix4d m = new Matrix4d();
		m.setIdentity();
		return m;
	}

	public void drawOrientationMarks(final CaptureArea area, final Graphics2D g) {
		paintBackground(area, g);
	}

	public void drawLabel(final CaptureArea area, final Graphics2D g) {
		paintForeground(area, g);
	}

	/** Where the feature's icon is drawn: the centre of its frame, in display coordinates. */
	public Vector33 getIconPosition() {
		final Point3 c = getCenter();
		return c != null ? new Vector33(Anchor.toDisplay(c, context(), null)) : new Vector33();
	}

	/** 0 for a large icon, 1 for a small one. */
	public int getIconKind() {
		return isSelected() ? 0 : 1;
	}

	public Point3 getCenter() {
		return localFrame != null ? localFrame.center() : null;
	}

	public List<String> getInfoLines() {
		return saveProperties();
	}

	public void parseProperties(final List<String> lines, final PointFormat format) {
		loadProperties(lines, null);
	}

	public PointIndex<Object> getBoundingBox() {
		return bounds();
	}

	public List<Vector33> getSnapPoints(final Vector33 point) {
		return snapPoints(point);
	}

	public int getStatus() {
		return checkSettings();
	}

	public int statusOf(final String key) {
		return validate(key);
	}

	public boolean reset() {
		return resetFit();
	}

	public CoordinateFrame getDefaultFrame() {
		return imageFrame();
	}

	public int hitTest(final int x, final int y, final CaptureArea area, final Vector33 position,
			final double tolerance) {
		return hitVertex(x, y, area, position, tolerance);
	}

	public CompletionCallback copyState() {
		return exportData();
	}

	public void transformWith(final TransformData data, final geometry.Matrix matrix) {
		importData(data, matrix);
	}

	public void writeTo(final OutputRecord record) {
		write(record);
	}

	public boolean readFrom(final DataInputStream stream, final String version, final String source) {
		return read(stream, version, source);
	}

	public Map<SettingItem, String> getPropertyNames() {
		return propertyLabels();
	}

	public Map<SettingItem, String> getPropertyValues() {
		return propertyValues();
	}

	/** Moves the feature onto the surface under it; a plain feature has no frame to move. */
	public boolean snapToNearest() {
		return false;
	}

	public Stream<SettingItem> getAttributeStream() {
		return settingKeys();
	}

	public Object getAttribute(final SettingItem key) {
		return getSetting(key);
	}

	public boolean setAttribute(final SettingItem key, final Object value, final boolean notify) {
		return setSetting(key, value, notify);
	}

	public List<Pair<String, String>> getInfoPairs(final String format) {
		return reportRows(format);
	}

	/** The id of the feature's record; empty when it has none. */
	public String getNodeId() {
		final String id = attribute("id");
		return id != null ? id : "";
	}

	public String getProperty(final String key) {
		return attribute(key);
	}

	/** Where the feature's frame lies in its base frame, along its x and y axes, in millimetres. */
	public String getLocationX() {
		return frame != null && baseFrame != null ? Long.toString(Math.round(1000 * baseFrame.toLocal(frame.getOrigin()).x)) : "";
	}

	public String getLocationY() {
		return frame != null && baseFrame != null ? Long.toString(Math.round(1000 * baseFrame.toLocal(frame.getOrigin()).y)) : "";
	}

	public String formatValue(final String key) {
		return formatSetting(key);
	}

	/** Where the ray meets the feature; a plain feature has no surface. */
	public Intersection intersect(final Vector33 origin, final geometry.Vector3 direction) {
		return null;
	}

	/** Forgets the feature's points, and unless pointsOnly its settings too. */
	public void clearAll(final boolean pointsOnly) {
		points = null;
		vertices = null;
		savedPoints = null;
		if (!pointsOnly) {
			settings.clear();
		}
	}
}
