package unnamed;

import error.AngleRange;
import error.Direction;
import error.ErrorInfo;
import error.Matrix4;
import error.PixelPosition;
import error.Point3;
import error.Point3d;
import error.Vector3;

import annotations.NonNull;
import annotations.Nullable;
import annotations.Experimental;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javafx.util.Pair;

import lombok.SneakyThrows;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * An extruded polygon is an extrusion of a polygon onto another parallel polygon
 * at a specific distance. It can be thought of as a prism object.
 */
public class ExtrudedPolygon extends PolygonShape {

	public static final int TYPE_ID = 3419;
	public static final int MODE_BOTTOM = 1;
	public static final int MODE_TOP = 2;

	/** the extrude height */
	private float height = 0f;
	// Transient data
	private List<Point3> bottomVertices, topVertices;
	private List<Point3d> bottomPoints, topPoints;
	private List<List<Point3>> sideVertices;
	private List<List<Point3d>> sidePoints;

	private List<ProjectionFrame> sidePlanes;

	/** the decoded string table */
	private static final String[] STRINGS;
	
	@Override
	public boolean isAreaEnabled() { return false; }

	@Override
	public boolean isVolumeEnabled() { return false; }

	@Override
	public boolean isNormalEnabled() { return false; }

	@Override
	public boolean isComponentsEnabled() { return false; }

	@Override
	public boolean isExtruded() { return true; }
	
	/**
	 * Returns the extrusion height of the polygon.
	 * @param world true for the unscaled height, false to apply the scale
	 * @return the height.
	 */
	public float getHeight(boolean world) {
        float scale = world ? 1.0f : getScale();
		return (height * scale);
	}

	@Override
	public void refresh() {
		rebuildCache();
		rebuildGeometry();
		markDirty(true);
	}

	/**
	 * Constructor.
	 */
	public ExtrudedPolygon() {
		initDefaults();
	}

	/**
	 * Constructor.
	 * @param context the application context
	 * @param session the project
	 */
	public ExtrudedPolygon(AppContext2 context, Project session) {
		super(context, session);
		initDefaults();
	}

	private void initDefaults() {
		closedLoop = true;
		ready = true;
		allowAreaEdit = true;
		allowVolumeEdit = true;
		snapEnabled = false;
	}

	/**
	 * Uses the boundary for this polygon.
	 * @param vertices the boundary vertices
	 * @param cutOuts the cutout regions
	 * @param normal the normal of the boundary, if known, or null
	 * @param height the extrude height
	 * @param applyStyle true to switch to quad mode if the base is degenerate
	 */
	public void offsetOutline(List<Point3> vertices, 
			List<Outline> cutOuts, Direction normal, double height, boolean applyStyle) {

		if (CollectionUtil.isEmpty(vertices)) {
			return;
		}

		PolygonTracer tracer = new PolygonTracer(vertices, false);
		List<Integer> ordered = tracer.getOrdered();
		ProjectionFrame frame = tracer.getFrame();
		
		if (!CollectionUtil.isEmpty(ordered) && frame != null) {
			List<Point3> list = new ArrayList<>();
			for (int index : ordered) {
				list.add(vertices.get(index));
			}
			Direction direction = frame.getNormal();
			if (normal != null) {
				normal = new Direction(normal);
			} else {
				normal = new Direction(direction);
			}
			if (height < 0) {
				normal.negate();
			}
			// recompute cutout if base has to be reversed
			List<Outline> cutOuts2 = cutOuts;
			double dot = Angles.dot((Tuple3d) direction, (Tuple3d) normal);
			if (dot < 0) {
				list = PlaneFitter.reverse(list, 0);
				if (!CollectionUtil.isEmpty(cutOuts2)) {
					List<Outline> output = new ArrayList<>();
					for (Outline input : cutOuts2) {
						List<Point3> cutout = PlaneFitter.reverse(input.getPoints(), 0);
						Outline outline = new Outline(cutout);
						output.add(outline);
					}
					cutOuts2 = output;
				}
			}
			super.setOutline(list, cutOuts2, false);
			
			if (BoundingBox.isDegenerate(list, ArrayCache.EPSILON) && applyStyle) {
				quadMode = true;
			}
			this.height = (float) Math.max(Math.abs(height), ArrayCache.EPSILON) / getScale();
		}
	}

	/**
	 * Re-creates this extruded polygon using an edge shape style string.
	 * @param style the style string with expected key-value pairs
	 * @return false if the style contains unknown keys
	 */
	@Override
	@Deprecated
	public boolean parseStyle(String style) {
		if (style == null || "".equals(style)) {
			return true;
		}

		PropertyMap map = EdgeShapes.load(style);
		boolean parsed = true;
		if (map != null) {
			Set entries = map.entrySet();
			float valueX, valueY, valueZ;
			valueX = valueY = valueZ = Float.NEGATIVE_INFINITY;

			for (Object item : entries) {
				Map.Entry entry = (Map.Entry) item;
				String key = (String) entry.getKey();
				String text = (String) entry.getValue();
				String name = key.toLowerCase();
				if (name.equals(STRINGS[46])) {
					valueZ = Float.parseFloat(text);
				} else if (name.equals(STRINGS[49])) {
					valueX = Float.parseFloat(text);
				} else if (name.equals(STRINGS[79])) {
					valueY = Float.parseFloat(text);
				} else {
					parsed = false;
				}
			}
			if (valueX != Float.NEGATIVE_INFINITY && valueY != Float.NEGATIVE_INFINITY && valueZ != Float.NEGATIVE_INFINITY) {
				super.setSize(Math.max(Math.abs(valueX), ArrayCache.EPSILON) / getScale(),
						Math.max(Math.abs(valueY), ArrayCache.EPSILON) / getScale());
				height = (float) Math.max(Math.abs(valueZ), ArrayCache.EPSILON) / getScale();
			}
			return parsed;
		}
		return parsed;
	}

	/**
	 * Returns the four corner points of the side quad with the specified index.
	 * @param index the index of the side quad
	 * @param world true to keep the stored coordinates, false to apply the world transform
	 * @return the four points
	 */
	private List<Point3> getSideQuad(int index, boolean world) {
		List<Point3> bottom = bottomVertices;
		List<Point3> top = topVertices;
		if (bottom != null && index < bottom.size()) {
			if (top != null && index < top.size()) {
				int size = bottom.size();
				List<Integer> reverseIndices = reverseIndices(size);
				List<Point3> list = new ArrayList<>();
				list.add(top.get(reverseIndices.get(index)));
				list.add(bottom.get(reverseIndices.get(index)));
				list.add(bottom.get(reverseIndices.get((index + 1) % size)));
				list.add(top.get(reverseIndices.get((index + 1) % size)));
				if (!world) {
					Matrix4 matrix = getWorldTransform();
					for (int i = 0; i < list.size(); i++) {
						Point3 point = new Point3(list.get(i));
						matrix.transform(point);
						list.set(i, point);
					}
				}
				return list;
			}
			return null;
		}
		return null;
	}

	/**
	 * Returns the length of the base edge of the side quad with the given index.
	 * @param index the index of the quad
	 * @param world true for the unscaled length, false to apply the scale
	 * @return the edge length
	 */
	private double getSideArea(int index, boolean world) {
		if (cap == null) {
			return 0;
		}
		int size = bottomVertices.size();
		List<Integer> reverseIndices = reverseIndices(size);
		double area = cap.edgeLength(reverseIndices.get(index));
		float scale = world ? 1.0f : getScale();
		return area * scale;
	}

	/**
	 * Returns the plane of the side quad with the given index.
	 * @param index the index of the side quad
	 * @return the side plane, or null
	 */
	private ProjectionFrame getSidePlane(int index) {
		if (sidePlanes == null) {
			return null;
		}
		int size = bottomVertices.size();
		List<Integer> reverseIndices = reverseIndices(size);
		return sidePlanes.get(reverseIndices.get(index));
	}

	/**
	 * Returns the indices from size - 1 down to 0.
	 * @param size the total number of indices
	 * @return the list of reversed indices
	 */
	private static List<Integer> reverseIndices(int size) {
		List<Integer> list = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			list.add(size - 1 - i);
		}
		return list;
	}

	@Override
	public Visibility getEditState(Target key, Object owner) {
		
		ShapeProperty prop = key.get(ShapeProperty.class);
		if (prop != null) {
			switch (prop) {
			case AREA:
			case AREAUV:
			case VOLUME:
				return Visibility.READ_ONLY;
			default:
				return isClosedState() ? Visibility.READ_ONLY : Visibility.ENABLED;
			}
		}
		return super.getEditState(key, owner);
	}

	@Override
	public Stream<Target> getPropertyKeys() {
		return Stream.concat(
				super.getPropertyKeys(), 
				Stream.of(ShapeProperty.values()));
	}

	@Override
	public Object getPropertyValue(Target key) {
		
		ShapeProperty prop = key.get(ShapeProperty.class);
		if (prop == null) {
			return super.getPropertyValue(key);
		}
		switch (prop) {
		case HEIGHT:
			return new Quantity<>(LengthUnit.METRE, height);
		case AREA:
			return new Quantity<>(AreaKind.METRE2, getArea());
		case AREAUV:
			return new Quantity<>(AreaKind.METRE2, getBaseArea());
		case VOLUME:
			return new Quantity<>(VolumeKind.METRE3, getVolume());
		case TOP_VERTEX_TABLE:
            Matrix4 matrix = getWorldTransform();
            List<Point3> list = new ArrayList<>();
			for (Point3 point : topVertices) {
				point = (point != null) ? new Point3(point) : null;
				if (point != null && matrix != null) {
					matrix.transform(point);
				}
				list.add(point);
			}
			PointList<Point3> points = new PointList<>(list, getSelectedTopIndex());
			return new ListChange(ListChangeType.FULL_LIST, points);
		default:
			Log.logger.error(STRINGS[10] + getClass().getSimpleName() + 
					STRINGS[115] + key + "");
			return null;
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public boolean setPropertyValue(Target key, Object value, boolean merge) {
		
		ShapeProperty prop = key.get(ShapeProperty.class);
		if (prop == null) {
			return super.setPropertyValue(key, value, merge);
		}
		Object prev = getPropertyValue(key);
		switch (prop) {
		case HEIGHT:
			if (value instanceof Quantity) {
				Quantity number = (Quantity) value;
				if (number.has(Quantity.LENGTH)) {
					double height = number.get(LengthUnit.METRE).doubleValue();
					setArea(height, merge);
					break;
				}
				return false;
			}
			return false;
		case AREA:
		case AREAUV:
		case VOLUME:
			return false;
		case TOP_VERTEX_TABLE:
			if (!applyValue(value)) {
				return false;
			}
			break;
		default:
			Log.logger.error(STRINGS[48] + getClass().getSimpleName() + 
					STRINGS[47] + key + "");
			return false;
		}
		firePropertyChange(key, prev, true, merge, merge);
		return true;
	}

	@SuppressWarnings("unchecked")
	private boolean applyValue(Object value) {
		
		if (value instanceof PointList) {
			PointList<Point3> points = (PointList<Point3>) value;
			List<Point3> list = new ArrayList<>();
			for (Point3 point : points) {
				if (baseFrame != null) {
					point = Angles.offset(point, baseFrame.getNormal(), -height);
				} else {
					point = new Point3(point);
				}
				list.add(point);
			}
			offsetOutline(list, null, null, height, true);
		} else if (value instanceof ListChange) {
			ListChange event = (ListChange) value;
			switch (event.getAction()) {
			case SELECT_INDEX:
				int index = mapIndexA(event.getIndex());
				index += bottomVertices.size();
				selectIndex(index, true);
				break;
			default:
				Log.logger.error(STRINGS[65] + String.valueOf(event.getAction()));
				break;
			}
		} else {
			return false;
		}
		if (isComponentsEnabled()) {
			notifyPropertyChanged((Target) PolygonProperty.COMPONENTS, (Object) null);
		}
		if (isAreaEnabled()) {
			notifyPropertyChanged((Target) PolygonProperty.AREA, (Object) null);
		}
		return true;
	}

    /**
	 * Inserts a vertex into this polygon.
	 * @param le the mouse event
	 * @param normal not used
	 * @return true if vertex was inserted
	 */
	@Override
	public boolean insertVertex(@NonNull MouseEvent le, @Nullable Point3d normal) {
		
		if (bottomVertices == null || bottomVertices.size() < 2) {
			return false;
		}
		if (topVertices == null || topVertices.size() < 2) {
			return false;
		}
		if (baseFrame == null) {
			return false;
		}
		ViewHandle view = (le.canvas != null ? le.canvas.getViewHandle() : null);
		if (view == null) {
			return false;
		}
		Project session = getProject();
		Matrix4 matrix = getWorldTransform();
		Matrix4 inverse = getInverseTransform();
		ErrorInfo errorInfo = session.getErrorInfo(false);
		int x = le.x, y = le.y;
		AngleRange angle = new AngleRange(x, y);
		ScreenRay ray = new ScreenRay(view, null, angle, session);
		List<Point3> bottomVertices = new ArrayList<>();
		for (Point3 vertex : this.bottomVertices) {
			vertex = new Point3(vertex);
			if (matrix != null) {
				matrix.transform(vertex);
			}
			bottomVertices.add(vertex);
		}
		List<Point3> topVertices = new ArrayList<>();
		for (Point3 vertex : this.topVertices) {
			vertex = new Point3(vertex);
			if (matrix != null) {
				matrix.transform(vertex);
			}
			topVertices.add(vertex);
		}
		Point3 sideVertex = bottomVertices.get(0);
		Point3d sideHitPoint = Angles.intersectPlane(topVertices.get(0), baseFrame.getNormal(), ray.origin, ray.direction);
		Point3d bottomHitPoint = Angles.intersectPlane(sideVertex, baseFrame.getNormal(), ray.origin, ray.direction);
		Point3d topHitPoint = null;
		
		Intersection in0 = new PolygonTracer(bottomVertices, false).trace(ray.origin, ray.direction, false, Double.POSITIVE_INFINITY);
		Intersection in1 = new PolygonTracer(topVertices, false).trace(ray.origin, ray.direction, false, Double.POSITIVE_INFINITY);
		
		Crossing mg1 = LineIntersections.nearestEdge(sideHitPoint, topVertices, true);
		Crossing mg0 = LineIntersections.nearestEdge(bottomHitPoint, bottomVertices, true);
		if (mg1 == null || mg0 == null) {
			return false;
		}

		// find index and point to use for vertex insertion
		int index = -1;
		if (in1 != null && in0 != null) {
			double angle1 = Angles.distance((Tuple3d) ray.origin, (Tuple3d) in0.getPoint());
			double angle2 = Angles.distance((Tuple3d) ray.origin, (Tuple3d) in1.getPoint());
			boolean nearestIsBottom = (angle1 < angle2);
			topHitPoint = (nearestIsBottom) ? bottomHitPoint : Angles.scale(new Point3d(
					sideHitPoint), baseFrame.getNormal(), -height);
			index = nearestIsBottom ? mg0.getIndex() : mg1.getIndex();
		} else {
			double minDistance = Double.POSITIVE_INFINITY;
			double distance = PickUtil.screenDistance(angle, mg0.getSegment(), errorInfo, view);
			if (distance < minDistance) {
				minDistance = distance;
				index = mg0.getIndex();
				topHitPoint = new Point3d(bottomHitPoint);
			}
			distance = PickUtil.screenDistance(angle, mg1.getSegment(), errorInfo, view);
			if (distance < minDistance) {
				minDistance = distance;
				index = mg1.getIndex();
				topHitPoint = Angles.scale(new Point3d(sideHitPoint), baseFrame.getNormal(), -height);
			}
		}
		if (topHitPoint == null || index == -1) {
			return false;
		}
		// insert before next if index is for an edge
		index = (index + 1) % bottomVertices.size();
		Document2 source = view.getDocument() != null ? view.getDocument().getSource() : null;
		String sourceName = (source != null ? source.getName() : null);
		vertexEditor.addSlot(index);
		vertexEditor.setVertex(index, inverse, topHitPoint, false, sourceName);
		rebuildGeometry();
		rebuildCache();
		setModelEvent(ModelEventType.VERTEX_INSERTED, false);
		return true;
	}

	@Override
	public void rebuildGeometry() {
		super.setClosed(false);
		if (height <= 0f) {
			height = (float) Math.max(Math.abs(height), ArrayCache.EPSILON / getScale());
		}
		bottomVertices = vertexEditor.getVertices(STRINGS[135], (Matrix4) null);

		if (bottomVertices == null || bottomVertices.size() < 3) {
			return;
		}
		Matrix4 matrix = getWorldTransform();
		topVertices = new ArrayList<>();
		Point3 bottom = new Point3();

		for (Point3 point : bottomVertices) {
			bottomBounds.add(point);
			bottom.set(point);
			if (matrix != null) {
				matrix.transform(bottom);
			}
			bounds.add(bottom);
			
			Point3 copy = (baseFrame != null ? Angles.offset(point, baseFrame.getNormal(), height) : new Point3(point));
			topVertices.add(copy);
			bottomBounds.add(copy);
			bottom.set(copy);
			if (matrix != null) {
				matrix.transform(bottom);
			}
			bounds.add(bottom);
		}
		Matrix4[] matrices = computeFrames(matrix, bottomBounds);
		if (matrices != null) {
			baseTransform = matrices[0];
			transform2 = matrices[1];
			inverseTransform = matrices[2];
		}
		ErrorInfo errorInfo = getViewTransform();
		bottomPoints = transformAll(bottomVertices, errorInfo);
		topPoints = transformAll(topVertices, errorInfo);

		final int size = bottomVertices.size();
		sideVertices = new ArrayList<>(size);
		sidePoints = new ArrayList<>(size);
		sidePlanes = new ArrayList<>(size);

		for (int i = 0; i < size; i++) {
			List<Point3> list = getSideQuad(i, true);
			sideVertices.add(list);

			List<Point3d> points = new ArrayList<>();
			for (Point3 point : list) {
				Point3d point3d = new Point3d(point);
				if (errorInfo != null) {
					errorInfo.transform(point3d);
				}
				points.add(point3d);
			}
			sidePoints.add(points);
			
			Direction normal = Angles.direction(list.get(2), list.get(1));
			if (normal == null) {
				sidePlanes.add(null);
				continue;
			}
			Direction direction = baseFrame.getNormal();
			ProjectionFrame frame = new ProjectionFrame();
			frame.setOrigin((Tuple3d) Angles.midpoint(list.get(0), list.get(2)));
			frame.setAxes(normal, direction, false, false);
			sidePlanes.add(frame);
		}
        updateCache();
	}

	@Override
	public BranchGroup createBranchGroup(ViewHandle view) {
		if (view == null) {
			return null;
		}
		prepare(false);
		RenderContext renderContext = RenderContext.current();
				
		final RenderMode mode = renderContext.mode;
		final boolean selected = isSelected();
		final boolean hovered = isHovered();
		final boolean smoothShading = selected && isSmooth();
		final HoverInfo highlight = (selected && (renderContext == null
				|| renderContext.isOverride() || mode == RenderMode.DEFAULT) ?
				getHighlight() : null);
		BranchGroup group = new BranchGroup();
		ExtrudedPolygon shape = this;

		List<Point3> vertices0 = bottomVertices;
		List<Point3> vertices1 = topVertices;
		int size = vertices0.size();
		final String found = getStateKey(view.getCanvas());
		for (int i = 0; i < size; i++) {
			// side edge
			String key = highlight != null && highlight.type == HighlightType.EDGE
					&& highlight.index != -1 && i == highlight.index ? STRINGS[71] : "";
			Shape3D edge = EdgeShapes.createEdge(
					vertices0.get(i), vertices1.get(i), getColor(), key, 
					isPickableState(), 0f, true, view, 
					selected, hovered, smoothShading, found);
			if (edge != null) {
				group.addChild(edge);
			}
			// bottom edge
			key = highlight != null && highlight.type == HighlightType.EDGE
					&& highlight.index != -1 && i + size == highlight.index ? STRINGS[78] : "";
			edge = EdgeShapes.createEdge(
					vertices0.get(i), vertices0.get((i + 1) % size), getColor(), key, 
					isPickableState(), 0f, true, 
					view, selected, hovered, smoothShading, found);
			if (edge != null) {
				group.addChild(edge);
			}
			// top edge
			key = highlight != null && highlight.type == HighlightType.EDGE
					&& highlight.index != -1 && i + 2 * size == highlight.index ? STRINGS[78] : "";
			edge = EdgeShapes.createEdge(
					vertices1.get(i), vertices1.get((i + 1) % size), getColor(), key, 
					isPickableState(), 0f, true, 
					view, selected, hovered, smoothShading, found);
			if (edge != null) {
				group.addChild(edge);
			}
		}
		String key = STRINGS[3];
		List<Integer> indices = new ArrayList<>();
		List<Integer> selIndices = new ArrayList<>();
		int count = bottomVertices.size();
		int faceIndex = (highlight != null && highlight.type == HighlightType.FACE) ? highlight.index : -1;
		boolean highlightFace = faceIndex != -1 && (faceIndex == 0 || faceIndex == count + 1);
		if (highlightFace) {
			// split off the highlighted top or bottom face
			int faces = 2 + count;
			for (int i = 0; i < faces; i++) {
				if (i != faceIndex) {
					indices.add(i);
				} else {
					selIndices.add(i);
				}
			}
		} else {
			indices = null;
			selIndices = null;
		}
		Appearance appearance = new AppearanceBuilder(key, true, view)
				.selected(selected)
				.hovered(hovered)
				.smooth(smoothShading)
				.stateKey(found)
				.material(getMaterial())
				.color(getColor())
				.build();
		Shape3D geoShape = new Shape3D();
		GeometryUtil.setGeometries(geoShape, buildGeometries(indices));
		geoShape.setCapability(12);
		geoShape.setCapability(15);
		geoShape.setUserData(shape);
		geoShape.setPickable(isPickableState());
		geoShape.setAppearance(appearance);
		group.addChild(geoShape);
		if (!CollectionUtil.isEmpty(selIndices)) {
			Appearance appear = new AppearanceBuilder(STRINGS[43], true, view)
					.selected(selected)
					.hovered(hovered)
					.smooth(smoothShading)
					.stateKey(getStateKey(view != null ? view.getCanvas() : null))
					.material(getMaterial())
					.color(getColor())
					.build();
			Shape3D shape3d = new Shape3D();
			GeometryUtil.setGeometries(shape3d, buildGeometries(selIndices));
			shape3d.setCapability(12);
			shape3d.setCapability(15);
			shape3d.setUserData(shape);
			shape3d.setPickable(isPickableState());
			shape3d.setAppearance(appear);
			group.addChild(shape3d);
		}
		Matrix4 matrix = getBaseTransformCopy();
		Matrix4 matrix2 = new Matrix4(matrix);
		matrix2.invert();
		RenderContext.attach(group, view, selected, hovered, found,
				getColor(), matrix2, getProject());
		return group;
	}
	
	@Override
	public Object getGeometries() {
		return buildGeometries(null);
	}
	
	/**
	 * Builds the geometries for this shape.
	 * @param indices the face indices to include
	 */
	private List<Geometry> buildGeometries(List<Integer> indices) {
		return GeometryUtil.build(
				getOutline(0, true),
				getBoundary(true), getHeight(true), 
				indices);
	}

	@Override
	public List<String> getDescriptionLines() {
		List<String> lines = super.getDescriptionLines();
		float value = height;
		lines.add(STRINGS[85] + value);

		return lines;
	}

	@Override
	public void loadDescription(List<String> lines, ItemModel store) {
		super.loadDescription(lines, store);

		for (String line : lines) {

			String[] parts = line.split(STRINGS[11]);
			String name = parts[0];
			String text = "";
			if (parts.length == 2) {
				text = parts[1];
			}
			if (name.equals(STRINGS[148])) {
				height = Float.parseFloat(text.trim());
			}
		}
		resetSelection();
		rebuildGeometry();
	}
	
	@Override
	public String getTypeName() {
		return STRINGS[133];
	}
	
	@Override
	public String getLabel() {
		return getTypeName();
	}
	
	@Override
	@Experimental
	public String getLabelText() {
		return describe(getTypeId());
	}
	
	@Override
	public double distanceTo(double x, double y, double z) {
		
		if (height == 0f) {
			return super.distanceTo(x, y, z);
		}
		if (baseFrame == null) {
			return Double.POSITIVE_INFINITY;
		}
		if (cap == null) {
			return Double.POSITIVE_INFINITY;
		}
		Matrix4 inverse = getInverseTransform();
		double x0 = AngleMath.transformX(x, y, z, 1.0, inverse);
		double y0 = AngleMath.transformY(x, y, z, 1.0, inverse);
		double z0 = AngleMath.transformZ(x, y, z, 1.0, inverse);
		double height = Math.abs(this.height);
		double distance = baseFrame.signedDistance(x0, y0, z0);
		double magnitude = cap.planarDistance(x0, y0, z0);
		double offset = 0.0;
		if (distance < 0 || distance > height) {
			Point3 vertex = (distance > height ? topVertices : bottomVertices).get(0);
			Direction normal = baseFrame.getNormal();
			offset = Angles.planeDistance(x0, y0, z0, 
					vertex.x, vertex.y, vertex.z, normal.x, normal.y, normal.z);
		}
		return Math.sqrt((magnitude * magnitude) +
				(offset * offset)) * getScale();
	}
	
	@Override
	public Intersection intersect(Point3d point, Vector3 direction) {
		
		List<Pair<Integer, Intersection>> list = collectHits(point, direction, true);
		if (CollectionUtil.isEmpty(list)) {
			return null;
		}
		double nearestDistance = Double.POSITIVE_INFINITY;
		Intersection nearest = null;
		
		// get nearest hit point
		for (Pair<Integer, Intersection> item : list) {
			Intersection value = item.getValue();
			if (value == null) {
				continue;
			}
			double magnitude = Angles.distance((Tuple3d) value.getHitPoint(), (Tuple3d) point);
			if (magnitude < nearestDistance) {
				nearestDistance = magnitude;
				nearest = value;
			}
		}
		if (nearest == null) {
			return null;
		}
		nearest.setColor(getColor() != null ? getColor().getRGB() : 0);
		return nearest;
	}
			
	private List<Pair<Integer, Intersection>> collectHits(Point3d point, Vector3 direction, boolean enableBoth) {
		
		if (!isEditable()) {
			return null;
		}
		if (!ready || bottomVertices == null || topVertices == null) {
			return null;
		}
		int size = bottomVertices.size();

		Matrix4 inverse = getInverseTransform();
		double x0 = AngleMath.transformX(point.x, point.y, point.z, 1.0, inverse);
		double y0 = AngleMath.transformY(point.x, point.y, point.z, 1.0, inverse);
		double z0 = AngleMath.transformZ(point.x, point.y, point.z, 1.0, inverse);
		double dx = AngleMath.transformX(direction.x, direction.y, direction.z, 0.0, inverse);
		double dy = AngleMath.transformY(direction.x, direction.y, direction.z, 0.0, inverse);
		double dz = AngleMath.transformZ(direction.x, direction.y, direction.z, 0.0, inverse);
		Point3d point2 = new Point3d(x0, y0, z0);
		Vector3 direction2 = new Vector3(dx, dy, dz);
		List<Pair<Integer, Intersection>> list = new ArrayList<>();
		
		// check if the bottom has been hit
		Intersection intersection = cap.trace(point2, direction2, false, Double.POSITIVE_INFINITY);
		if (intersection != null) {
			Direction normal = intersection.getNormal();
			if (normal != null && Angles.component(direction, normal) > 0) {
				normal.negate();
				intersection.setNormalCode(NormalCodec.encode(normal.x, normal.y, normal.z, 10));
				intersection.setTransform(getWorldTransform());
				list.add(new Pair<>(0, intersection));
			}
		}
		for (int i = 0; i < size; i++) {
			// check if side face has been hit
			double sideArea = getSideArea(i, true);
			ProjectionFrame plane = getSidePlane(i);
			if (plane != null) {
				intersection = plane.intersect(point2, direction2, enableBoth, sideArea, height);
				if (intersection != null) {
					intersection.setTransform(getWorldTransform());
					list.add(new Pair<>(i + 1, intersection));
				}
			}
		}
		// check if the top has been hit
		point2 = Angles.scale(point2, baseFrame.getNormal(), -height);
		intersection = cap.trace(point2, direction2, enableBoth, Double.POSITIVE_INFINITY);
		if (intersection != null) {
			intersection.setHitPoint(Angles.scale(intersection.getHitPoint(), baseFrame.getNormal(), height));
			intersection.setTransform(getWorldTransform());
			list.add(new Pair<>(size + 1, intersection));
		}
		return list;
	}
	
	@Override
	public boolean contains(Box2 box) {
		
		if (height == 0f) {
			return super.contains(box);
		}
		if (baseFrame == null) {
			return false;
		}
		if (cap == null) {
			return false;
		}
		if (bounds == null || !bounds.isValid()) {
			return false;
		}
		return bounds.intersects(box);
	}
	
	@Override
	public boolean containsPoint(double x, double y, double z) {
		
		if (height == 0f) {
			return super.containsPoint(x, y, z);
		}
		if (baseFrame == null) {
			return false;
		}
		if (cap == null) {
			return false;
		}
		double h = Math.abs(height);
		
		Matrix4 inverse = getInverseTransform();
		double x0 = AngleMath.transformX(x, y, z, 1.0, inverse);
		double y0 = AngleMath.transformY(x, y, z, 1.0, inverse);
		double z0 = AngleMath.transformZ(x, y, z, 1.0, inverse);
		
		double hm = baseFrame.signedDistance(x0, y0, z0);
		if (hm < 0 || hm > h) {
			return false;
		}
		return cap.contains(x0, y0, z0);
	}
		
	@SuppressWarnings("rawtypes")
	public void setArea(double value, boolean checkChanged) {
		int count = pointCount();
		if (count < 3) {
			return;
		}
		Quantity number = new Quantity<>(LengthUnit.METRE, height);
		Quantity oldValue = new Quantity<>(LengthUnit.METRE, getArea());
		Quantity oldBaseValue = new Quantity<>(LengthUnit.METRE, getBaseArea());
		Quantity oldCubeValue = new Quantity<>(LengthUnit.METRE, getVolume());
		height = (float) Math.max(Math.abs(value), ArrayCache.EPSILON) / getScale();
		notifyPropertyChanged(ShapeProperty.AREA, oldValue);
		notifyPropertyChanged(ShapeProperty.AREAUV, oldBaseValue);
		notifyPropertyChanged(ShapeProperty.VOLUME, oldCubeValue);
		firePropertyChange(ShapeProperty.HEIGHT, number, true, checkChanged, checkChanged);
	}
	
	/**
	 * Returns the volume of this boundary.
	 * @return the volume in m3
	 */
	public double getVolume() {
		return computeVolume();
	}
	
	@Override
	public double computeVolume() {
		return getScale() * Math.abs(height) * 
				getBaseArea();
	}
	
	@Override
	public double getArea() {
		return computeArea();
	}
	
	@Override
	public double computeArea() {
		if (height == 0f || bottomVertices == null) {
			return super.computeArea();
		}
		double area = 2.0 * getBaseArea();
		double side = getScale() * Math.abs(height);
		int size = bottomVertices.size();
		for (int i = 0; i < size; i++) {
			area += side * (getScale() * Angles.distance(
					(Tuple3d) bottomVertices.get(i), (Tuple3d) bottomVertices.get((i + 1) % size)));
		}
		return area;
	}
	
	/**
	 * Computes and returns the base area of this shape.
	 * @return the base area in square meters
	 */
	public double getBaseArea() {
		return super.computeArea();
	}
	
	@Override
	public boolean intersectsBox(Frustum test) {
		
		if (height == 0f) {
			return super.intersectsBox(test);
		}
		if (test.intersectsPolygon(bottomPoints, true)) {
			return true;
		}
		if (test.intersectsPolygon(topPoints, true)) {
			return true;
		}
		for (int i = 0; i < bottomPoints.size(); i++) {
			if (test.intersectsSegment(bottomPoints.get(i), topPoints.get(i))) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public Map<Target, String> getPropertyLabels() {
		
		Map<Target, String> map = super.getPropertyLabels();
		map.put(PolygonProperty.NUM_POINTS, Messages.getString(STRINGS[69], new Object[0]));
		map.put(ShapeProperty.HEIGHT, Messages.getString(STRINGS[7], new Object[0]));
		map.put(ShapeProperty.AREAUV, Messages.getString(STRINGS[63], new Object[0]));
		map.put(ShapeProperty.VOLUME, Messages.getString(STRINGS[111], new Object[0]));
		return map;
	}

	@Override
	public Map<Target, String> getPropertyValues() {
		
		Map<Target, String> map = super.getPropertyValues();
		Config.putValue(PolygonProperty.NUM_POINTS, Integer.valueOf(pointCount()), map);
		Config.putValue(ShapeProperty.HEIGHT, Float.valueOf(getHeight(false)), map);
		Config.putValue(ShapeProperty.AREAUV, Double.valueOf(getArea()), map);
		Config.putValue(ShapeProperty.VOLUME, Double.valueOf(getVolume()), map);
		return map;
	}
	
	@Override
	public int getLineIndexCount() {
		return 2 * pointCount();
	}
	
	@Override
	public int getTriangleIndexCount() {
		return 2 * (pointCount() - 2) + 2 * pointCount();
	}
	
    @Override
    public int getPointIndexCount() {
        return 2 * pointCount();
    }
	
	@Override
	public int getStripIndexCount() {
		return 2 * (pointCount() - 2) + 2 * pointCount();
	}
	
	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

    @Override
	public int mapIndexA(int mapIndex) {
		return mapIndex;
	}

	@Override
	public int mapIndexB(int mapIndex) {
		return mapIndex;
	}
	
	@Override
	public int getActiveIndex() {
		return getSelectedIndex();
	}
	
	/**
	 * Returns the selected point index relative to the top vertices, or -1 if the
	 * selected index is not part of the top level.
	 * @return the selected index, 0-based
	 */
	public int getSelectedTopIndex() {
		int size = bottomVertices.size();
		int index = getSelectedIndex();
		return (index < size) ? -1 : (index - size);
	}
	
	@Override
	public int findNearestVertex(int x, int y, 
			ViewHandle view, Point3d origin, double height) {
		
		ErrorInfo errorInfo = getViewTransform();
		List<Point3d> bottom = transformAll(bottomVertices, errorInfo);
		List<Point3d> top = transformAll(topVertices, errorInfo);
		if (bottom == null || top == null) {
			return -1;
		}
		int size = bottom.size();
		if (size == 0) {
			return -1;
		}
		double minDistance = Double.POSITIVE_INFINITY;
		int nearestIndex = -1;
		
		// check nearest bottom vertex
		Pair<Integer, Double> pair = PickUtil.nearestPoint(
				x, y, bottom, null, view, height);
		if (pair != null && pair.getValue() < minDistance) {
			minDistance = pair.getValue();
			nearestIndex = pair.getKey();
		}
		// check nearest top vertex
		pair = PickUtil.nearestPoint(x, y, top, null, view, height);
		if (pair != null && pair.getValue() < minDistance) {
			minDistance = pair.getValue();
			nearestIndex = size + pair.getKey();
		}
		return nearestIndex;
	}
	
	@Override
	public Point3 getVertex(int index, boolean world) {
		if (bottomVertices == null || bottomVertices == null) {
			return null;
		}
		int size = bottomVertices.size();
		if (size == 0) {
			return null;
		}
		Point3 vertex = new Point3();
		if (index < size) {
			vertex.set(bottomVertices.get(index));
		} else {
			vertex.set(topVertices.get(index - size));	
		}
		if (!world) {
			getTransformHandle().transform(vertex);	
		}
		return vertex;
	}
	
	@Override
	public int findEdgeAt(int x, int y, ViewHandle view, Point3d origin, double height) {
		return -1;
	}
	
	@Override
	public int findVertexAt(int x, int y, ViewHandle view, Point3d origin, double height) {
		
		ScreenRay screenRay = new ScreenRay(view, null, new AngleRange(x, y), getProject());
		Point3d near = screenRay.origin;
		
		List<Pair<Integer, Intersection>> list = collectHits(near, screenRay.direction, true);
		if (CollectionUtil.isEmpty(list)) {
			return -1;
		}
		int nearestIndex = -1;
		double nearestDistance = Double.POSITIVE_INFINITY;
		for (Pair<Integer, Intersection> item : list) {
			int index = (Integer) item.getKey();
			// only the bottom and top faces are considered
			if (index != 0 && index != pointCount() + 1) {
				continue;
			}
			Intersection intersection = item.getValue();
			if (intersection == null) {
				continue;
			}
			double value = Angles.pointDistance((PixelPosition) near, (PixelPosition) intersection.getPoint());
			if (value < nearestDistance) {
				nearestDistance = value;
				nearestIndex = index;
			}	
		}
		return nearestIndex;
	}
	
	@Override
	public boolean selectVertex(RenderContext undoMark, ViewHandle view, 
			MouseEvent le, int x, int y, Point3d start, 
			boolean canSnap, Document2 document) {
		
		PointList<Point3> previous = snapshotVertices(false);
		HoverInfo highlight = getHighlight();
		if (highlight == null || highlight.type != HighlightType.VERTEX || 
				highlight.source != HoverSource.SCENE || highlight.index == -1) {
			return false;
		}
		int index = highlight.index;
		boolean added = false;
		RenderMode mode = undoMark.mode;
		EditSession.get().begin(mode, null, this, undoMark.getCamera());
		Element2 element = EditSession.get().getElement();
		ScreenRay screenRay = new ScreenRay(view, 
				new AngleRange(x, y), new AngleRange(le.x, le.y), getProject());
		added = dragVertex(index, element, 
				screenRay.origin, screenRay.direction, screenRay.extra);
		if (added) {
			fireSelectionChanged(previous);
		}
		return added;
	}

	@Override
	protected void fireSelectionChanged(PointList<Point3> previous) {
		super.fireSelectionChanged(previous);
		notifyPropertyChanged((Target) ShapeProperty.AREA, (Object) null);
		notifyPropertyChanged((Target) ShapeProperty.AREAUV, (Object) null);
		notifyPropertyChanged((Target) ShapeProperty.VOLUME, (Object) null);
	}
	
	@Override
	public boolean selectFace(RenderContext undoMark, ViewHandle view, 
			MouseEvent le, int x, int y, Point3d start, 
			boolean canSnap, Document2 document) {
	
		PointList<Point3> previous = snapshotVertices(false);
		HoverInfo highlight = getHighlight();
		if (highlight == null || highlight.type != HighlightType.FACE || 
				highlight.source != HoverSource.SCENE || highlight.index == -1) {
			return false;
		}
		int faceIndex = highlight.index;
		if (faceIndex == -1) {
			return false;
		}
		if (faceIndex != 0 && faceIndex != pointCount() + 1) {
			return false;
		}
		boolean moved = false;
		RenderMode mode = undoMark.mode;
		EditSession.get().begin(mode, null, this, undoMark.getCamera());
		PropertyMap map = EditSession.get().getProperties();
		ScreenRay screenRay = new ScreenRay(view, new AngleRange(x, y), new AngleRange(le.x, le.y), getProject());
		moved = moveFace(faceIndex, map, screenRay.origin, screenRay.direction, screenRay.extra);
		if (moved) {
			fireSelectionChanged(previous);
		}
		return moved;
	}
		
	private boolean dragVertex(int index, Element2 element, Point3d origin, Vector3 direction, Vector3 extra) {
		if (index == -1 || element == null || bottomVertices == null) {
			return false;
		}
		return moveVertex(index % bottomVertices.size(), element, origin, direction, extra);
	}
	
	@Override
	public void removeVertex(RenderContext undoMark, int actIndex, boolean redundant) {
		if (quadMode || locked || bottomVertices == null) {
			return;
		}
		int size = bottomVertices.size();
		if (size <= 3) {
			return;
		}
		PointList<Point3> previous = snapshotVertices(false);
		int index = actIndex % size;
		List<Point3> vertices = new ArrayList<>();
		vertices.addAll(bottomVertices);
		vertices.remove(index);
		
		offsetOutline(vertices, getBoundary(true), null, height, true);
		
		// fire event, mark as topology changed
		firePropertyChange(PolygonProperty.VERTEX_TABLE, previous, true, false, false);
	}
	
	@Override
	public void deleteVertex(RenderContext undoMark, int actIndex, boolean redundant) {
		if (quadMode || locked || bottomVertices == null) {
			return;
		}
		int size = bottomVertices.size();
		if (size <= 3) {
			return;
		}
        if (actIndex < size) {
            removeVertex(undoMark, actIndex, redundant);
        }
	}
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	private boolean moveVertex(int index, Element2 element,
			Point3d origin, Vector3 direction, Vector3 extra) {

		if (index == -1 || element == null || extra == null || direction == null || origin == null) {
			return false;
		}
		List<Point3> vertices = (List<Point3>) element.get(STRINGS[9]);
		if (vertices == null) {
			return false;
		}
		int size = vertices.size();
		if (!ready || vertices.size() < 3) {
			return false;
		}
		Vector3 plane = (Vector3) element.get(STRINGS[34]);
		if (plane == null) {
			return false;
		}
		Direction normal = new Direction(plane);
		Matrix4 transform = (Matrix4) element.get(STRINGS[91]);
		if (transform == null) {
			return false;
		}
		Matrix4 inverse = (Matrix4) element.get(STRINGS[24]);
		if (inverse == null) {
			return false;
		}
		Point3 startPoint = new Point3(origin);
		inverse.transform(startPoint);
		Direction direction0 = new Direction(direction);
		inverse.transform(direction0);
		Direction direction1 = new Direction(extra);
		inverse.transform(direction1);

		if (index < size) {	
			Point3 vertex = vertices.get(index);
			Direction vertical = new Direction(normal);
			double dot = Math.abs(Angles.dot((Tuple3d) direction1, (Tuple3d) vertical));
			Point3d hitPoint;
			if (dot > 0.99) {
				hitPoint = Angles.intersectPlane(vertex, vertical, startPoint, direction1);
			} else {
				hitPoint = Angles.closestPoint(startPoint, direction1, vertex, vertical, false);	
			}
			Point3d finalPoint = Angles.intersectPlane(hitPoint, vertical, startPoint, direction0);
			if (hitPoint == null || finalPoint == null) {
				return false;
			}
			PropertyMap map = VertexTable.constrainMove(
					vertices, index, new Point3d(finalPoint), 
					quadMode, ready, vertical, null);
			if (map == null) {
				return false;
			}
			List<Point3> list = new ArrayList<>();
			list.addAll(vertices);
			
			// apply the vertex positions returned by the tracer
			for (Object item : map.entrySet()) {
				Map.Entry entry = (Map.Entry) item;
				int key = (Integer) entry.getKey();
				Point3 point = (Point3) entry.getValue();
				if (point != null && key != -1) {
					list.set(key, point);
				}
			}
			Vector3 oldNormal = PlaneFitter.computeNormal(vertices);
			Vector3 newNormal = PlaneFitter.computeNormal(list);
			if (oldNormal != null && newNormal != null
					&& Angles.dot((Tuple3d) oldNormal, (Tuple3d) newNormal) > 0) {
				Point3 finalPoint0 = new Point3(finalPoint);
				transform.transform(finalPoint0);
				vertexEditor.moveVertex(index, new Point3d(finalPoint0),
						getTransformHandle(), getInverseHandle(),
						locked, quadMode, ready, baseFrame);
				return true;
			}
			return false;
		}
		// move the edge between two base vertices
		int index0 = index % size;
		int index1 = (index0 + 1) % size;
		Point3 vertex0 = vertices.get(index0);
		Point3 vertex1 = vertices.get(index1);
		Direction perpendicular = Angles.cross(normal, Angles.direction(vertex0, vertex1));
		Point3d bottomPoint = Angles.intersectPlane(vertex0, perpendicular, startPoint, direction1);
		double distance = Angles.component(Angles.subtract((Tuple3d) bottomPoint,
				(Tuple3d) Angles.closestPoint(startPoint, direction0, bottomPoint, perpendicular, false)), perpendicular);
		VertexEditor editor = this.vertexEditor;
		editor.setAttribute(index0, STRINGS[107], (Point3) null, (Matrix4) null, (String) null);
		vertex0 = Angles.offset(vertex0, perpendicular, distance);
		this.vertexEditor.setAttribute(index0, STRINGS[100], vertex0, null, null);
		this.vertexEditor.setAttribute(index1, STRINGS[129], (Point3) null, (Matrix4) null, (String) null);
		vertex1 = Angles.offset(vertex1, perpendicular, distance);
		this.vertexEditor.setAttribute(index1, STRINGS[135], vertex1, null, null);
		
		rebuildCache();
		return true;
	}
	
	@SuppressWarnings("unchecked")
	private boolean moveFace(int index, PropertyMap map, 
			Point3d start, Vector3 direction, Vector3 hit) {
		
		if (index == -1 || map == null) {
			return false;
		}
		List<Point3> vertices = (List<Point3>) map.get(STRINGS[9]);
		if (vertices == null) {
			return false;
		}
		if (!ready || vertices.size() < 3) {
			return false;
		}
		Vector3 vector = (Vector3) map.get(STRINGS[34]);
		if (vector == null) {
			return false;
		}
		Direction normal = new Direction(vector);
		double index2 = map.getDouble(STRINGS[26], 0.0);
		Matrix4 transform = (Matrix4) map.get(STRINGS[123]);
		if (transform == null) {
			return false;
		}
		Matrix4 inverse = (Matrix4) map.get(STRINGS[57]);
		if (inverse == null) {
			return false;
		}
		Point3 hit2 = new Point3(start);
		inverse.transform(hit2);
		Direction direction2 = new Direction(direction);
		inverse.transform(direction2);
		Direction direction3 = new Direction(hit);
		inverse.transform(direction3);
		int size = vertices.size();

		Direction vertical;
		Point3 bottom;
		if (index == 0) { // bottom face
			vertical = normal;
			bottom = vertices.get(0);
		} else if (index == size + 1) { // top face
			vertical = normal;
			bottom = Angles.offset(vertices.get(0), normal, index2);
		} else { // side face
			List<Point3> face = getOutline(index, true);
			Vector3 faceNormal = PlaneFitter.computeNormal(face);
			if (faceNormal == null) {
				return false;
			}
			vertical = new Direction(faceNormal);
			vertical.normalize();
			bottom = face.get(0);
		}
		Point3d point0 = Angles.intersectPlane(bottom, vertical, 
				hit2, direction3);
		Point3d point1 = Angles.closestPoint(hit2, direction2, 
				point0, vertical, false);
		if (point0 == null || point1 == null) {
			return false;
		}
		double distance = Angles.component(Angles.subtract((Tuple3d) point0, (Tuple3d) point1), vertical);
		if (index == 0) {
			double orig = index2 - distance;
			if (orig < ArrayCache.EPSILON) {
				orig = ArrayCache.EPSILON;
				distance = index2 - orig;
			}
			List<Point3> list = new ArrayList<>();
			for (int i = 0; i < size; i++) {
				Point3 vertex = vertices.get(i);
				list.add(Angles.offset(vertex, normal, distance));
			}
			offsetOutline(list, getBoundary(true), null, orig, true);
			return true;
		}
		if (index == size + 1) {
			// apply distance to top
			double orig = index2 + distance;
			if (orig < ArrayCache.EPSILON) {
				orig = ArrayCache.EPSILON;
			}
			offsetOutline(vertices, getBoundary(true), null, orig, true);
			return true;
		}
		
		// get side quad indices	
		int index0 = index - 1;
		
		// adjust indices to account for reversed mapping
		List<Integer> ordinals = reverseIndices(size);	
		int i0 = ordinals.get(index0);
		int i1 = ordinals.get((index0 + 1) % size);
		
		Point3 pl0 = vertices.get(i0);
		Point3 pl1 = vertices.get(i1);

		// update side ordinates by moving along the face normal
		Point3 p0Final = Angles.offset(pl0, vertical, distance);
		Point3 p1Final = Angles.offset(pl1, vertical, distance);

		List<Point3> out = new ArrayList<>();
		out.addAll(vertices);
		out.set(i0, p0Final);
		out.set(i1, p1Final);

		// if consistent with original
		Vector3 oldNormal = PlaneFitter.computeNormal(vertices);
		Vector3 newNormal = PlaneFitter.computeNormal(out);
		if (oldNormal != null && newNormal != null
				&& Angles.dot((Tuple3d) oldNormal, (Tuple3d) newNormal) > 0) {

			VertexEditor bottomVertexEditor = this.vertexEditor;
			bottomVertexEditor.setAttribute(i0, STRINGS[129], (Point3) null, (Matrix4) null, (String) null);
			this.vertexEditor.setAttribute(i0, STRINGS[135], p0Final, null, null);
			this.vertexEditor.setAttribute(i1, STRINGS[129], (Point3) null, (Matrix4) null, (String) null);
			this.vertexEditor.setAttribute(i1, STRINGS[135], p1Final, null, null);

			rebuildCache();
			return true;
		}
		return false;
	}
	
	@Override
	public PropertyMap getSnapshot() {
		
		PropertyMap map = super.getSnapshot();
		List<Point3> inputVertices = bottomVertices;
		List<Point3> outputVertices = topVertices;
		if (CollectionUtil.isEmpty(inputVertices) || CollectionUtil.isEmpty(outputVertices)) {
			return map;
		}
		Vector3 normal = new Vector3(baseFrame.getNormal());
		int size = inputVertices.size();
		List<Point3> list1 = new ArrayList<>();
		List<Point3> list2 = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			list1.add(new Point3(inputVertices.get(i)));
			list2.add(new Point3(outputVertices.get(i)));
		}
		map.put(STRINGS[72], list1);
		map.put(STRINGS[51], list2);
		map.put(STRINGS[92], normal);
		map.put(STRINGS[102], Float.valueOf(Math.abs(height)));
		return toPropertyBag(map);
	}
	
	@Override
	public Point3[] getEdgeEnds(int edgeIndex, boolean world) {
		if (edgeIndex == -1) {
			return null;
		}
		if (bottomVertices == null || topVertices == null) {
			return null;
		}
		int size = bottomVertices.size();
		if (size == 0) {
			return null;
		}
		Point3[] ends = new Point3[2];
		ends[0] = new Point3();
		ends[1] = new Point3();
		if (edgeIndex < size) {
			ends[0].set(bottomVertices.get(edgeIndex));
			ends[1].set(topVertices.get(edgeIndex));	
		} else if (edgeIndex < 2 * size) {
			ends[0].set(bottomVertices.get(edgeIndex - size));
			ends[1].set(bottomVertices.get((edgeIndex - size + 1) % size));
		} else {
			ends[0].set(topVertices.get(edgeIndex - 2 * size));
			ends[1].set(topVertices.get((edgeIndex - 2 * size + 1) % size));
		}
		if (!world) {
			Matrix4 transform = getTransformHandle();
			transform.transform(ends[0]);
			transform.transform(ends[1]);
		}
		return ends;
	}
	
	@Override
	public List<Point3> getOutline(int faceIndex, boolean world) {
		if (!ready) {
			return null;
		}
		if (bottomVertices == null || bottomVertices.size() < 3) {
			return null;
		}
		if (topVertices == null || topVertices.size() < 3) {
			return null;
		}
		int size = bottomVertices.size();
		if (faceIndex < 0 || faceIndex > size + 1) {
			return null;
		}
    	Matrix4 matrix = getWorldTransform();
		if (faceIndex == 0 || faceIndex == size + 1) {
			List<Point3> vertices = (faceIndex == 0) ?
					bottomVertices : topVertices;
			List<Point3> list = new ArrayList<>();
			for (Point3 point : vertices) {
				point = new Point3(point);
				if (!world) {
					matrix.transform(point);
				}
				list.add(point);
			}
			return list;
		}
		return getSideQuad(faceIndex - 1, world);
	}
	
	@Override
	public void paintOverlay(ViewHandle view, Graphics2D graphics) {
		
		if (CollectionUtil.isEmpty(bottomVertices) || CollectionUtil.isEmpty(topVertices)) {
			super.paintOverlay(view, graphics);
			return;
		}
		Application app = Application.current();
		boolean selected = isSelectedOverlay(view.getCanvas(), false, true);
		Color color = ViewHandle.resolveColor(
				SelectionState.SELECTED_VERTEX, "", getColor(), null, view);
		Color color2 = Color.DARK_GRAY;
		Color normalColor = Color.WHITE;
		if (selected) {
			normalColor = getColor();
			color2 = color;
		}
		int selectedIndex = getSelectedIndex();
		int size = bottomVertices.size();
		Point3d topPoint = new Point3d();
		Point3d bottomPoint = new Point3d();
		RenderContext context = RenderContext.current();
		if (isEditMode() && (pointCount() > 1)) {
			if (!context.overlayHidden) {
				for (int i = 0;	i < size; i++) {
					topPoint = bottomPoints.get(i);
					if (i != selectedIndex) {
						IconLoader2.drawMarker(topPoint, 6, 
								view, graphics, normalColor, color2, true, true, MarkerStyle.SMALL);
					} else {
						IconLoader2.drawMarker(topPoint, 12, 
								view, graphics, normalColor, color2, true, true, MarkerStyle.LARGE);
					}
				}
				for (int i = 0;	i < size; i++) {
					topPoint = topPoints.get(i);
					if (i + size != selectedIndex) {
						IconLoader2.drawMarker(topPoint, 6, 
								view, graphics, normalColor, color2, true, true, MarkerStyle.SMALL);
					} else {
						IconLoader2.drawMarker(topPoint, 12, 
								view, graphics, normalColor, color2, true, true, MarkerStyle.LARGE);
					}
				}
			}
			if (quadMode) {
                if (size == 4) {
                    // outline the base corner nearest to the cursor
                    Point3d cursor = view.getCursorPoint(null);
                    int diagonalIndex = -1;
                    double minDistance = Double.POSITIVE_INFINITY;
                    for (int i = 0; i < size; i++) {
                        double distance = Angles.pointDistance(
                                cursor, (PixelPosition) bottomPoints.get(i));
                        if (distance < minDistance) {
                            minDistance = distance;
                            diagonalIndex = i;
                        }
                    }
                    topPoint = bottomPoints.get(diagonalIndex);
                    bottomPoint = bottomPoints.get((diagonalIndex + 1) % size);
                    IconLoader2.drawLine(topPoint, bottomPoint, 0.01, Color.white, view, graphics);
                    bottomPoint = bottomPoints.get((diagonalIndex + 3) % size);
                    IconLoader2.drawLine(topPoint, bottomPoint, 0.01, Color.white, view, graphics);
                    // mark the side edge at the top vertex nearest to the cursor
                    diagonalIndex = -1;
                    minDistance = Double.POSITIVE_INFINITY;
                    for (int i = 0; i < size; i++) {
                        double distance = Angles.pointDistance(
                                cursor, (PixelPosition) topPoints.get(i));
                        if (distance < minDistance) {
                            minDistance = distance;
                            diagonalIndex = i;
                        }
                    }
                    if (diagonalIndex != -1) {
                        topPoint = bottomPoints.get(diagonalIndex);
                        bottomPoint = topPoints.get(diagonalIndex);
                        IconLoader2.drawLine(topPoint, bottomPoint, 0.01, Color.cyan, view, graphics);
                    }
                }
			} else {
				for (int i = 0; i < size - 1; i++) {
					topPoint = bottomPoints.get(i);
					bottomPoint = topPoints.get((i + 1) % size);
					IconLoader2.drawLine(topPoint, bottomPoint, 0.01, Color.white, view, graphics);
				}
				if (closedLoop) {
					topPoint = bottomPoints.get(size - 1);
					bottomPoint = bottomPoints.get(0);
					IconLoader2.drawLine(topPoint, bottomPoint, 0.01, Color.white, view, graphics);
				}
			}
			if (getSelectedIndex() != -1) {
				IconLoader2.drawIcon(getVertexPoint(getSelectedIndex()), null, app.getSelectionMarker(), 
						getRoleColor(SelectionState.SELECTED), view, graphics);
			}
		}
		super.paintMarkers(view, graphics);
	}
	
	@Override
	public int getDrawMode() {
		if (!ready) {
			return -1;
		}
		if (!quadMode) {
			return 11;
		}
		return 2;
	}
	
	@Override
	public Matrix4 getTransform() {
		if (!ready) {
			return null;
		}
		if (!quadMode) {
			return getTransformHandle();
		} else {
			ProjectionFrame frame = new ProjectionFrame();
			Point3d vertex = getSelection().getAnchor();
			if (vertex == null) {
				return null;
			}
			frame.set(baseFrame);
			frame.setPosition((Tuple3d) vertex);
			return frame.toMatrix();
		}
	}
	
	@Override
	public List<String> getInfoLines() {
		if (!ready) {
			return null;
		}
		List<String> lines = new ArrayList<>();
		if (quadMode) {
			double length = getX(false) * 1000.0F;
			double depth = getY(false) * 1000.0F;
			double width = getHeight(false) * 1000.0F;
			Locale locale = Locale.US;
			String sx = String.format(locale, STRINGS[1], Double.valueOf(length));
			String sy = String.format(Locale.US, STRINGS[55], Double.valueOf(depth));
			String sz = String.format(Locale.US, STRINGS[55], Double.valueOf(width));
			lines.add(STRINGS[134] + sx + STRINGS[101] + sy + STRINGS[88] + sz);
			return lines;
		}
		Summary info = getCaptureOptions(false);
		if (info != null) {
			lines = info.getInfoLines();
		}
		return lines;
	}
	
	@Override
	public void writeTo(@NonNull OutputState po) {
		super.writeTo(po);
		try {
			po.getOutput().writeBoolean(true);
			po.getOutput().writeFloat(height);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
	
	@Override
	@SneakyThrows
	public boolean readFrom(DataInputStream dis, String pathA, String pathB) {
		super.readFrom(dis, pathA, pathB);
		try {
			// read extruded polygon
			height = 0f;
			boolean valid = dis.readBoolean();
			try {
				if (valid) {
					height = dis.readFloat();
				}
			} catch (Exception e) {
				throw e;
			}
			resetSelection();
			rebuildGeometry();
			return true;
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
	}
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public MeshData createMesh(boolean textured, boolean planar, 
			double maxSize, int projection, double minSize, boolean fixOrigin, 
			boolean tiles) {
		
		List<Point3> bottomVertices = this.bottomVertices;
		List<Point3> topVertices = this.topVertices;
		if (bottomVertices == null || bottomVertices.size() < 3) {
			return null;
		}
		if (topVertices == null || topVertices.size() < 3) {
			return null;
		}
		if (baseFrame == null) {
			return null;
		}
		String docName = (getSource() != null) ? getSource().getName() : "";
		List presets = AppContext4.getPresets();
		int size = bottomVertices.size();
		MeshData data = new MeshData(null);
		data.points = new Point3d[2 * size];
		int index = 0;
		if (textured) {
			data.texCoords = new TexCoord2f[2 * size + size * 4];
	    }
        Matrix4 matrix = getWorldTransform();
		data.setTransform(new ErrorInfo(matrix));
		for (int i = 0; i < size; i++) {
			data.points[i] = new Point3d(bottomVertices.get(i));
			data.points[size + i] = new Point3d(topVertices.get(i));
		}
		for (int i = 0; i < size; i++) {
			List<Point3> quad = new ArrayList<>();
			quad.add(bottomVertices.get(i));
			quad.add(bottomVertices.get((i + 1) % size));
			quad.add(topVertices.get((i + 1) % size));
			quad.add(topVertices.get(i));
		}
		data.polygons = new ArrayList<>();
		Polygon3 polygon = new Polygon3("");
		data.polygons.add(polygon);
		// side faces
		for (int i = size - 1; i >= 0; i--) {
			Triangle triangle = new Triangle();
			polygon.add(triangle);
			triangle.add(i);
			triangle.add((i + 1) % size);
			triangle.add(size + (i + 1) % size);
			triangle.add(size + i);
		}
		// top face
		Triangle tri = new Triangle();
		polygon.add(tri);
		for (int i = 0; i < size; i++) {
			tri.add(size + i);
		}
		// bottom face
		tri = new Triangle();
		polygon.add(tri);
		for (int i = 0; i < size; i++) {
			tri.add(size - 1 - i);
		}
		if (planar) {
			for (Object item : polygon.triangles) {
				Triangle triangle = (Triangle) item;
				String id = String.valueOf(Log.id());
				String name = STRINGS[80] + id;
				index = data.tessellate(triangle, getProject(), docName, name, index, presets, planar,
						maxSize, minSize, projection, false, null);
			}
		}
		data.finish();
		return data;
	}
	
	@Override
	public boolean isPickable() {
		return true;
	}
	
	@Override
	public boolean isFilled() {
		return true;
	}
	
	@Override
	public boolean isTwoSided() {
		return true;
	}

	@Override
	public boolean supportsSnap() {
		return false;
	}

	@Override
	public int getBinarySize() {
		List<Point3> vertices = bottomVertices;
		if (CollectionUtil.isEmpty(vertices)) {
			return 0;
		}
        int vertexCount = vertices.size();
		return 1 + 2 * (17 + 7 * vertexCount) + vertexCount * 45;
	}

	@Override
	public boolean writeBinary(ByteBuffer output) {
		List<Point3> vertices = bottomVertices;
		int size = vertices.size();
		PolygonTracer tracer = new PolygonTracer(vertices, false);
		if (!tracer.isValid()) {
			return false;
		}
        // write extruded polygon with height
        output.putFloat(Math.abs(height));

		// write bottom side
		PolygonTracer.write(output, vertices);

		// write top side
		PolygonTracer.write(output, topVertices);

		// write side quads
		for (int i = 0; i < size; i++) {
			List<Point3> quad = getSideQuad(i, true);
			PolygonTracer.write(output, quad);
		}
		return true;
	}
	
	public static String getDescription() {
		
		List<String> list = new ArrayList<>();
		list.addAll(getHelpLines());
		list.add(STRINGS[17]);
		list.add("");
		list.add(STRINGS[52]);
		list.add(STRINGS[140]);
		list.add(STRINGS[87]);
		list.add(STRINGS[25]);
		list.add(STRINGS[113]);
		list.add(STRINGS[108]);
		list.add(STRINGS[99]);
		list.add(STRINGS[82]);
		list.add("");
		list.add("");
		list.add("");
		
		return String.join("\n", list);
	}
	
	public static List<String> getHelpLines() {
		
		List<String> list = new ArrayList<>();
		list.add(STRINGS[131]);
		list.add("");
		list.add(STRINGS[149]);
		list.add(STRINGS[45]);
		list.add(STRINGS[70]);
		list.add(STRINGS[97]);
		list.add(STRINGS[32]);
		list.add(STRINGS[13]);
		list.add(STRINGS[143]);
		list.add(STRINGS[110]);
		list.add(STRINGS[31]);
		list.add(STRINGS[60]);
		list.add(STRINGS[44]);
		list.add(STRINGS[125]);
		list.add(STRINGS[77]);
		list.add(STRINGS[127]);
		list.add(STRINGS[61]);
		list.add(STRINGS[137]);
		list.add(STRINGS[66]);
		list.add(STRINGS[103]);
		list.add(STRINGS[138]);
		list.add(STRINGS[8]);
		list.add(STRINGS[33]);
		list.add(STRINGS[86]);
		list.add(STRINGS[38]);
		list.add(STRINGS[50]);
		list.add(STRINGS[2]);
		list.add(STRINGS[18]);
		list.add(STRINGS[87]);
		list.add(STRINGS[21]);
		list.add(STRINGS[56]);
		list.add(STRINGS[4]);
		list.add(STRINGS[145]);
		list.add(STRINGS[89]);
		list.add(STRINGS[81]);
		list.add(STRINGS[20]);
		list.add(STRINGS[112]);
		list.add(STRINGS[120]);
		list.add(STRINGS[106]);
		list.add(STRINGS[36]);
		list.add(STRINGS[16]);
		list.add(STRINGS[132]);
		list.add(STRINGS[109]);
		list.add(STRINGS[12]);
		list.add(STRINGS[42]);
		list.add(STRINGS[37]);
		list.add(STRINGS[14]);
		list.add(STRINGS[136]);
		list.add(STRINGS[117]);
		list.add(STRINGS[90]);
		list.add(STRINGS[74]);
		list.add(STRINGS[121]);
		list.add(STRINGS[141]);
		list.add(STRINGS[94]);
		list.add(STRINGS[22]);
		list.add(STRINGS[59]);
		list.add(STRINGS[122]);
		list.add(STRINGS[30]);
		list.add(STRINGS[147]);
		list.add(STRINGS[23]);
		list.add(STRINGS[126]);
		list.add(STRINGS[98]);
		list.add(STRINGS[6]);
		list.add(STRINGS[39]);
		list.add(STRINGS[139]);
		list.add(STRINGS[128]);
		list.add(STRINGS[84]);
		list.add(STRINGS[118]);
		list.add(STRINGS[144]);
		list.add(STRINGS[73]);
		list.add("");
		
		return list;
	}

	public static List<String> getInfoText() {
		
		List<String> list = new ArrayList<>();
		list.add(STRINGS[76]);
		list.add("");
		list.add(STRINGS[96]);
		list.add(STRINGS[40]);
		list.add(STRINGS[19]);
		list.add(STRINGS[130]);
		list.add(STRINGS[64]);
		list.add(STRINGS[95]);
		list.add(STRINGS[0]);
		list.add(STRINGS[27]);
		list.add(STRINGS[124]);
		list.add(STRINGS[54]);
		list.add(STRINGS[53]);
		list.add(STRINGS[83]);
		list.add(STRINGS[144]);
		list.add(STRINGS[104]);
		list.add(STRINGS[28]);
		list.add(STRINGS[105]);
		list.add(STRINGS[116]);
		list.add(STRINGS[27]);
		list.add(STRINGS[146]);
		list.add(STRINGS[5]);
		list.add(STRINGS[58]);
		list.add(STRINGS[83]);
		list.add(STRINGS[144]);
		list.add(STRINGS[114]);
		list.add(STRINGS[15]);
		list.add(STRINGS[93]);
		list.add(STRINGS[27]);
		list.add(STRINGS[119]);
		list.add(STRINGS[62]);
		list.add(STRINGS[5]);
		list.add(STRINGS[29]);
		list.add(STRINGS[67]);
		list.add(STRINGS[35]);
		list.add(STRINGS[68]);
		list.add(STRINGS[83]);
		list.add(STRINGS[75]);
		list.add(STRINGS[41]);
		list.add(STRINGS[144]);
		list.add(STRINGS[142]);
		list.add("");
		
		return list;
	}

	@Override
	public Matrix4 getBaseTransform() {
		return transform2;
	}

	@Override
	public void setOrientation(Matrix4 matrix) {
		transform2.set(matrix);
		inverseTransform.set(transform2);
		inverseTransform.invert();
		Matrix4 transform = new Matrix4(transform2);
		transform.mul(baseTransform);
		setTransform(transform);
	}

	static {
		// decodes the string table
		String[] decoded = new String[150];
		int count = 0;
		String data = "";
		int length = data.length();
		char segmentLength = 'F';
		int position = -1;
		int key = 70;
		int phase = -1;
		position++;
		String segment = data.substring(position, position + segmentLength);
		while (true) {
			char[] chars = segment.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 102;
					break;
				case 1:
					mask = 84;
					break;
				case 2:
					mask = 44;
					break;
				case 3:
					mask = 20;
					break;
				case 4:
					mask = 113;
					break;
				case 5:
					mask = 20;
					break;
				default:
					mask = 68;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < length) {
				segmentLength = data.charAt(position);
			} else if (phase == -1) {
				// continue with the second data block
				data = "";
				length = data.length();
				segmentLength = '\u0006';
				position = -1;
				key = 117;
				phase = 0;
			} else {
				break;
			}
			position++;
			segment = data.substring(position, position + segmentLength);
		}
		STRINGS = decoded;
	}
	
}
