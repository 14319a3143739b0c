package unnamed;

import Config2.AffineMatrix;
import Config2.Coordinate;
import Config2.Point32;
import Config2.Reference;
import Config2.Transform;
import Config2.Vector3;

import java.awt.Color;
import java.io.File;
import java.util.Date;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Matrix4d;

/**
 * A shape of the model placed by a transform from its own coordinates to the scene: its uniform scale, its bounds
 * in both, the ends of swept shapes and their caps, and what its kinds share in properties, reports and storage.
 * Sizes asked "internal" are in the shape's own units; else they are scaled into the scene.
 */
public class ShapeBase extends DataModel {

	/** The radii (inner, outer) of swept shapes and the angle they sweep. */
	protected float startAngle;
	protected float endAngle;
	protected float rotation;
	protected Coordinate startPoint;
	protected Reference startNormal;
	protected Coordinate endPoint;
	protected Reference endNormal;
	protected float curveRadius;
	protected int vertexTotal;
	protected int indexTotal;
	protected Builder localBounds = new Builder();
	protected Builder worldBounds = new Builder();
	/** About the size of the shape in the scene. */
	protected float boundsSize;
	protected boolean capped = true;
	protected boolean cappedStart = true;
	protected boolean cappedEnd = true;
	protected double density;
	protected boolean highlighted;
	/** The handle being dragged, -1 for none. */
	protected int handleIndex = -1;
	/** What the cursor last hit on the shape, or null. */
	protected HitResult hit;
	protected File texture;
	private Item[] handles = new Item[0];
	private float elevation;
	private boolean dirty;
	private AffineMatrix transform = createBaseTransform();
	private AffineMatrix inverse;
	/** The points of a mesh kept with the shape; null when there are none. */
	private List<geometry.Vector33> mesh;
	/** The layer the shape was drawn on; null when none. */
	private Layer layer;

	public ShapeBase() {
	}

	public ShapeBase(final Workspace workspace, final DataSource source) {
		super(workspace, source);
	}

	// ---- placement

	/** The transform a new shape starts with: none (the identity). */
	protected AffineMatrix createBaseTransform() {
		final AffineMatrix m = new AffineMatrix();
		m.setIdentity();
		return m;
	}

	/** The transform from the shape's coordinates to the scene (the shape's own; do not change it). */
	public AffineMatrix getTransform() {
		return transform;
	}

	public void setTransform(final AffineMatrix m) {
		transform = new AffineMatrix(m);
		inverse = null;
	}

	/** The transform from the scene to the shape's coordinates. */
	public AffineMatrix getInverseTransform() {
		if (inverse == null) {
			inverse = new AffineMatrix(transform);
			inverse.invert();
		}
		return new AffineMatrix(inverse);
	}

	/** A copy of the transform into the scene. */
	public AffineMatrix getWorldTransform() {
		return new AffineMatrix(transform);
	}

	/** The scale of the transform: scene units per unit of the shape. */
	public float getScale() {
		return (float) transform.getScale();
	}

	/** Puts the shape back where a new one starts and computes its bounds. */
	public void reset() {
		resetState(false);
	}

	public void resetState(final boolean notify) {
		setTransform(createBaseTransform());
		computeBounds();
		if (notify) {
			changed();
		}
	}

	/** Computes the bounds in the shape's coordinates and in the scene; none for a shape without geometry. */
	public void computeBounds() {
		localBounds = new Builder();
		worldBounds = new Builder();
	}

	public void setCapped(final boolean capped, final boolean start, final boolean end) {
		this.capped = capped;
		this.cappedStart = start;
		this.cappedEnd = end;
	}

	public boolean isDirty() {
		return dirty;
	}

	/** Marks the geometry to be built again. */
	public void setDirty(final boolean dirty) {
		this.dirty = dirty;
	}

	/** The geometry arrays of the shape for the 3D view; none by default. */
	public Object buildGeometries() {
		return new ArrayList<>();
	}

	/** The distance from a point of the scene to the shape: here to its bounds. */
	public double distanceTo(final double x, final double y, final double z) {
		return worldBounds.isValid() ? worldBounds.distance(x, y, z) : Double.POSITIVE_INFINITY;
	}

	@Override
	public double distanceFrom(final double x, final double y, final double z) {
		return distanceTo(x, y, z);
	}

	public float getWidth(final boolean internal) {
		return (float) localBounds.getSizeX() * (internal ? 1 : getScale());
	}

	public float getHeight(final boolean internal) {
		return (float) localBounds.getSizeY() * (internal ? 1 : getScale());
	}

	public double getDensity() {
		return density;
	}

	// ---- properties: the names shapes give them lead to those of every element

	public Stream<OptionItem> getPropertyKeys() {
		return super.getProperties();
	}

	@Override
	public Stream<OptionItem> getProperties() {
		return getPropertyKeys();
	}

	public Object getPropertyValue(final OptionItem key) {
		return key == TransformProperty.MATRIX ? getMatrixCopy() : super.getValue(key);
	}

	@Override
	public Object getValue(final OptionItem option) {
		return getPropertyValue(option);
	}

	public boolean setPropertyValue(final OptionItem key, final Object value, final boolean force) {
		if (key == TransformProperty.MATRIX) {
			if (!(value instanceof Matrix4d m)) {
				return false;
			}
			setTransform(new AffineMatrix(m));
			computeBounds();
			changed();
			return true;
		}
		return super.setValue(key, value, force);
	}

	@Override
	public boolean setValue(final OptionItem option, final Object value, final boolean includeScale) {
		return setPropertyValue(option, value, includeScale);
	}

	/** Takes note that key changed from old: marks the shape changed and, with rebuild, its geometry dirty. */
	public void applyPropertyValue(final OptionItem key, final Object old, final boolean record, final boolean notify,
			final boolean rebuild) {
		setModified(true);
		if (rebuild) {
			setDirty(true);
		}
		if (notify) {
			changed();
		}
	}

	public Map<OptionItem, String> getPropertyDescriptions() {
		return new LinkedHashMap<>();
	}

	/** Adds the descriptions of the properties every element has. */
	protected void addBaseDescriptions(final Map<OptionItem, String> descriptions) {
		super.getProperties().forEach(o -> addDescription(o, descriptions));
	}

	protected void addDescription(final OptionItem option, final Map<OptionItem, String> descriptions) {
		descriptions.put(option, option.label());
	}

	// ---- text and reports

	/** The lines that describe the shape on the clipboard: its transform; kinds add theirs. */
	public List<String> describeProperties() {
		return Clipboard2.toLines(getWorldTransform());
	}

	/** The report lines of the shape: its type and label; kinds write their own. */
	public List<String> describe(final Transform padder, final String namePrefix, final String numberSuffix) {
		final List<String> lines = new ArrayList<>();
		lines.add(getTypeName() + (numberSuffix != null ? " " + numberSuffix : "") + ": " + getLabel());
		return lines;
	}

	public String getUnitName() {
		return getName();
	}

	/** Who made the shape. */
	public String getOwner() {
		return getCreatorName();
	}

	public String describeOwner(final String owner, final Transform padder, final Object extra) {
		return owner == null ? "" : owner;
	}

	/** The turn of the shape as angles about x, y and z, in degrees. */
	public String describeOrientation(final Transform padder) {
		final org.jogamp.vecmath.Matrix3d r = new org.jogamp.vecmath.Matrix3d();
		transform.getRotationScale(r);
		r.mul(1.0 / getScale());
		final double ry = Math.asin(Math.max(-1, Math.min(1, -r.m20)));
		final double rx = Math.atan2(r.m21, r.m22);
		final double rz = Math.atan2(r.m10, r.m00);
		return String.format(java.util.Locale.ROOT, "%.2f %.2f %.2f", Math.toDegrees(rx), Math.toDegrees(ry),
				Math.toDegrees(rz));
	}

	/** Short texts of the main sizes of the shape; none by default. */
	public List<String> getPropertyStrings() {
		return new ArrayList<>();
	}

	// ---- storage: the data of each kind follow those of every element

	@Override
	public void write(final BinaryWriter writer) throws IOException {
		super.write(writer);
		try {
			writeData(writer);
		} catch (final UncheckedIOException e) {
			throw e.getCause();
		}
	}

	@Override
	public void readFrom(final DataInputStream in, final String sourcePath, final String sourceLabel,
			final boolean all, final Path packagePath) throws IOException {
		super.readFrom(in, sourcePath, sourceLabel, all, packagePath);
		if (!readData(in, sourcePath, sourceLabel)) {
			throw new IOException("unreadable data of " + getTypeName());
		}
	}

	/** Writes the data of the kind: its transform. */
	public void writeData(final BinaryWriter out) {
		try {
			Clipboard2.writeMatrix(getTransform(), out.getStream(), out.getVersion(), out.getFlags());
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Reads what writeData wrote; false when it cannot. */
	public boolean readData(final DataInputStream stream, final String path, final String label) {
		try {
			setTransform(Clipboard2.readMatrix(stream, false));
			computeBounds();
			return true;
		} catch (final IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
	}

	/** The mesh of the shape for export; null for a shape without one. */
	public MeshData toPrimitive(final boolean extra, final boolean detect, final double tesselation, final int scale,
			final double b, final boolean left, final boolean down) {
		return null;
	}

	// ---- the record of the shape for the GPU

	/** The number of floats of the record; none by default. */
	public int getBufferSize() {
		return 0;
	}

	public boolean writeBuffer(final ByteBuffer buffer) {
		return false;
	}

	public int getDimensionCount() {
		return 3;
	}

	// ---- the names boxes give the placement

	public AffineMatrix getMatrix() {
		return getTransform();
	}

	public void setMatrix(final AffineMatrix m) {
		setTransform(m);
	}

	public AffineMatrix getInverseMatrix() {
		return getInverseTransform();
	}

	public AffineMatrix getMatrixCopy() {
		return new AffineMatrix(getTransform());
	}

	public AffineMatrix getWorldMatrix() {
		return getWorldTransform();
	}

	/** The transform of what the shape is placed in: the scene itself. */
	public AffineMatrix getParentMatrix() {
		return createBaseTransform();
	}

	/** The shape's origin in the scene. */
	public Coordinate getPosition() {
		return new Coordinate((float) transform.m03, (float) transform.m13, (float) transform.m23);
	}

	/** The axes and origin of the shape as a frame. */
	public AxisFrame getAxisFrame() {
		final AxisFrame frame = new AxisFrame();
		frame.setTransform(getTransform());
		return frame;
	}

	public String formatRotation(final Transform padder) {
		return describeOrientation(padder);
	}

	public String formatPoint(final Coordinate point, final Transform padder, final Object extra) {
		return String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f", point.x, point.y, point.z);
	}

	// ---- changes

	public void recordChange(final OptionItem key, final Object old, final boolean record, final boolean notify,
			final boolean rebuild) {
		applyPropertyValue(key, old, record, notify, rebuild);
	}

	/** Tells that the shape changed; with rebuild its geometry is built again. */
	public void fireChanged(final boolean rebuild) {
		if (rebuild) {
			setDirty(true);
		}
		changed();
	}

	/** Tells that the property changed from old. */
	public void firePropertyChanged(final OptionItem key, final Object old) {
		applyPropertyValue(key, old, false, true, false);
	}

	/** Called when computeBounds has new bounds: the geometry is built again. */
	protected void onBoundsChanged() {
		setDirty(true);
	}

	public void setElevation(final float elevation, final boolean notify) {
		this.elevation = elevation;
		if (notify) {
			changed();
		}
	}

	public float getElevation() {
		return elevation;
	}

	public void setCreated(final Date date) {
		setDateCreation(date);
	}

	public String getComment() {
		return getComments();
	}

	// ---- how it is shown and picked

	public Color getDisplayColor() {
		return getColor() != null ? getColor() : Color.LIGHT_GRAY;
	}

	public float getLineWidth() {
		return 1.0F;
	}

	public File getTexture() {
		return texture;
	}

	/** The shape in its own coordinates: here its bounds there. */
	public Builder getShape() {
		return localBounds;
	}

	public boolean isSelected() {
		return AppContext3.getSelectedModel() == this;
	}

	public boolean isPicked() {
		return highlighted;
	}

	public void setLayer(final Layer layer) {
		this.layer = layer;
	}

	/** Keeps the points of a mesh with the shape (the ones it was made around); the flags tell how it is shown. */
	public void placeInto(final List<geometry.Vector33> vertices, final Object normals, final boolean filled,
			final boolean outlined, final boolean clipped, final boolean closed) {
		mesh = vertices != null ? new ArrayList<>(vertices) : null;
	}

	/** Whether the shape is marked in the view: selected, and (with visibleOnly) shown. */
	public boolean isActiveIn(final ViewHandle view, final boolean local, final boolean visibleOnly) {
		return isSelected() && (!visibleOnly || !isHidden());
	}

	/** The look of the shape in the view: its colour and state as the view's appearances give them. */
	public org.jogamp.java3d.Appearance getAppearanceFor(final ViewHandle view) {
		final ItemInfo info = new ItemInfo();
		info.name = getName();
		info.color = getDisplayColor();
		info.selected = isSelected();
		info.hovered = isPicked();
		info.viewHandle = view;
		return view.getAppearances().getAppearanceFor(info);
	}

	public void setHighlighted(final boolean highlight) {
		highlighted = highlight;
	}

	public boolean isPickable() {
		return !isHidden();
	}

	public boolean isRayPickable() {
		return isPickable() && isPickingContributor();
	}

	public boolean areHandlesShown() {
		return isSelected() && !isLocked();
	}

	public HitResult getHit() {
		return hit;
	}

	/** A copy of what an edit of the shape may change, to undo it; the transform by default. */
	public Object getSnapshot() {
		return getMatrixCopy();
	}

	/** The scene graph that shows the shape's edit state in the view; empty by default. */
	public BranchGroup createSceneGraph(final ViewHandle node) {
		return new BranchGroup();
	}

	public HitInfo intersectRay(final Point32 rayOrigin, final Vector3 rayDir) {
		return null;
	}

	/** Whether the shape crosses the section; none by default. */
	public boolean intersects(final SectionTester tester) {
		return false;
	}

	/** Whether the point of the scene lies in the shape. */
	public boolean contains(final double x, final double y, final double z) {
		return worldBounds.contains(x, y, z);
	}

	// ---- handles

	public int getHandleIndex() {
		return handleIndex;
	}

	public void setHandles(final Item[] handles) {
		this.handles = handles == null ? new Item[0] : handles;
	}

	public void initHandles() {
	}

	public void updateHandles() {
	}

	public int getHandleCount() {
		return handles.length;
	}

	public int getMinHandleCount() {
		return getHandleCount();
	}

	public int getMaxHandleCount() {
		return getHandleCount();
	}

	public int getMinVertexCount() {
		return getHandleCount();
	}

	public int getMaxVertexCount() {
		return getHandleCount();
	}

	/** Handle index in the shape's coordinates (internal) or in the scene; the origin by default. */
	public Coordinate getVertex(final int index, final boolean internal) {
		final Coordinate c = new Coordinate();
		if (!internal) {
			transform.transform(c);
		}
		return c;
	}

	/** The handles in the scene. */
	public List<Point32> getHandlePoints() {
		final List<Point32> points = new ArrayList<>();
		for (int i = 0; i < getHandleCount(); i++) {
			points.add(new Point32(getVertex(i, false)));
		}
		return points;
	}

	/** The two ends of edge index; none by default. */
	public Coordinate[] getEdgePoints(final int index, final boolean internal) {
		return null;
	}

	public boolean canEdit(final ManipulatorState state, final ViewHandle node) {
		return false;
	}

	public int pickHandle(final int x, final int y, final ViewHandle node, final Point32 rect, final double threshold) {
		return -1;
	}

	public int pickEdge(final int x, final int y, final ViewHandle node, final Point32 rect, final double threshold) {
		return -1;
	}

	// the steps of a drag of a handle, an edge or a face; a shape without them takes none

	public boolean handlePress(final ManipulatorState state, final ViewHandle node, final HandleState hs, final int x,
			final int y, final Point32 rect, final boolean shift, final Record event) {
		return false;
	}

	public boolean handleDrag(final ManipulatorState state, final ViewHandle node, final HandleState hs, final int x,
			final int y, final Point32 rect, final boolean shift, final Record event) {
		return false;
	}

	public boolean isHandleActive(final String arg, final ManipulatorState state, final ViewHandle node,
			final HandleState hs, final int x, final int y, final Point32 rect, final boolean shift,
			final Record event) {
		return false;
	}

	public boolean updateFromHandle(final ManipulatorState state, final ViewHandle node, final HandleState hs,
			final int x, final int y, final Point32 rect, final boolean shift, final Record event) {
		return false;
	}

	public boolean handleEdgeDrag(final ManipulatorState state, final ViewHandle node, final HandleState hs,
			final int x, final int y, final Point32 rect, final boolean shift, final Record event) {
		return false;
	}

	public boolean handleFaceDrag(final ManipulatorState state, final ViewHandle node, final HandleState hs,
			final int x, final int y, final Point32 rect, final boolean shift, final Record event) {
		return false;
	}

	public boolean dragTo(final ManipulatorState state, final ViewHandle node, final Point32 point, final Vector3 direction,
			final Record event, final boolean shift) {
		return false;
	}

	public boolean dragHandle(final ManipulatorState state, final ViewHandle node, final Point32 point, final int index,
			final Record event, final boolean shift) {
		return false;
	}

	// ---- what kind of shape it is

	public String getDisplayName() {
		return getTypeName();
	}

	public double getVolume() {
		return 0;
	}

	public boolean hasVolume() {
		return false;
	}

	public float getBoundingRadius() {
		return boundsSize;
	}

	public int getDetailLevel() {
		return 0;
	}

	public boolean isPrimitive() {
		return false;
	}

	public boolean isScalable() {
		return true;
	}

	public boolean isRotatable() {
		return true;
	}

	public boolean isMirrorable() {
		return false;
	}

	/** The frame that a primitive made of the shape is placed by. */
	public AxisFrame getPrimitiveTransform() {
		return getAxisFrame();
	}

	/** Reads old settings text (key=value); false when a key was not understood. */
	@Deprecated
	public boolean loadProperties(final String content) {
		return content == null || content.isBlank();
	}
}
