/*
 * Models a closed extruded solid whose outline is read from the vertex table and copied along the
 * base plane normal by the stored height. recalculate() turns that outline into cached state: the
 * offset copy, local and world bounds, frames, projected screen points, side quads and one Handle
 * per side. Hit tests, picking, drag editing, 2D and 3D drawing, mesh export and byte
 * serialization all read those caches. Any change to the vertex table or height must be followed
 * by recalculate() before they are used. Side s joins outline vertices count-1-s and count-2-s
 * (wrapping), following reversedIndices.
 */
package unnamed;

import geometry.Atmosphere;
import geometry.Coord;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Point2;
import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

import annot.Localized;
import annot.NotNull;
import annot.Nullable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Defines a prism. This is a prismatic solid with any number of sides and end planes that are normal
 * to the axis of extrusion.
 */
public class Prism extends PolygonItem {

	/**
	 * Type identifier returned by typeId().
	 */
	public static final int typeID = 3419;
	public static final int MODE_FIRST = 1;
	public static final int MODE_SECOND = 2;

	/**
	 * Outline in local coordinates, read from the vertex table by recalculate(); stays null when
	 * the table has no outline.
	 */
	private List<Vector34> topVertices;
	/**
	 * Same length and order as topVertices; entry i is outline vertex i offset by height along
	 * basePlane.normal(), or a plain copy when there is no base plane.
	 */
	private List<Vector34> bottomVertices;

	/**
	 * Screen projections of topVertices through displayTransform(), index-aligned with it; paint2D
	 * and inFrustum read these cached values.
	 */
	private List<Vector33> topPoints;
	private List<Vector33> bottomPoints;

	/**
	 * One four-corner list per side, built by quadAt in local coordinates, in side order.
	 */
	private List<List<Vector34>> sideVertices; // Defines the outlines of the side quads.
	private List<List<Vector33>> sidePoints;
	/**
	 * Stored in local units: setters divide the requested value by scale(), and readers such as
	 * scaledHeight(false) multiply it back.
	 */
	private float height = 0.0f;

	/**
	 * Indexed by side; an entry is null when the side's edge direction could not be computed, and
	 * rayHits skips such sides.
	 */
	private List<Handle> faceHandles; // One handle per side face

	/**
	 * Text table filled once by the static initializer; code throughout reads it by position for
	 * vertex-table keys, state keys, labels, formats and messages.
	 */
	private static final String[] strings;

	static {
		// Decodes the packed string table
		String[] table = new String[150];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 'K';
		int key = 2;
		int offset = -1;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 122;
					break;
				case 1:
					mask = 29;
					break;
				case 2:
					mask = 94;
					break;
				case 3:
					mask = 72;
					break;
				case 4:
					mask = 89;
					break;
				case 5:
					mask = 127;
					break;
				default:
					mask = 98;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			table[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart)
				break;
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 'F';
			key = 63;
			offset = -1;
		}
		strings = table;
	}

	/**
	 * Both constructors finish with initFlags(), so every prism starts as a closed, solid,
	 * non-opaque item with area and volume.
	 */
	public Prism() {
		initFlags();
	}

	public Prism(AppContext context, CacheStats view) {
		super(context, view);
		initFlags();
	}

	/**
	 * None of the four disintegration queries is true, so the component and area resets at the end
	 * of applyChange are never run for a prism.
	 */
	@Override
	public boolean disintegratesToArea() {
		return false;
	}

	@Override
	public boolean disintegratesToLines() {
		return false;
	}

	@Override
	public boolean disintegratesToPoints() {
		return false;
	}

	@Override
	public boolean disintegratesToComponents() {
		return false;
	}

	@Override
	public boolean isClosedVolume() {
		return true;
	}

	@Override
	public void refresh() {
		// The order is invalidate, then rebuild the caches, then notify listeners, so listeners
		// see the recalculated geometry.
		invalidate();
		recalculate();
		notifyChanged(true);
	}

	@Override
	public int typeId() {
		return typeID;
	}

	private void initFlags() {
		closed = true;
		solid = true;
		hasArea = true;
		hasVolume = true;
		opaque = false;
	}

	/**
	 * Handle indices and list indices are the same numbers for a prism; applyChange relies on this
	 * when it converts a selection index.
	 */
	@Override
	public int handleIndexOf(int index) {
		return index;
	}

	@Override
	public int listIndexOf(int index) {
		return index;
	}

	@Override
	public void recalculate() {
		super.recalculateBase(false);

		// A non-positive height becomes its absolute value, raised to at least EPSILON / scale().
		// For example, -2 with scale 1 becomes 2, and 0 becomes EPSILON / scale(), so the solid
		// never collapses to zero thickness here.
		if (height <= 0) {
			// enforce a positive height
			double proposedHeight = Math.abs(height);
			double minHeight = (Tolerance.EPSILON / scale());
			height = (float) Math.max(proposedHeight, minHeight);
		}

		topVertices = vertexTable.values(strings[149], (Matrix42) null);
		if (topVertices == null)
			return;
		if (topVertices.size() < 3)
			return;

		// Calculate bottom path
		Matrix42 total = localTransform();
		bottomVertices = new ArrayList<Vector34>();
		Vector34 point = new Vector34();
		// Each outline vertex and its offset copy go into localBounds unchanged and into
		// worldBounds after localTransform(); the single point object is reused as scratch space.
		for (Vector34 v : topVertices) {
			localBounds.include(v);
			point.set(v);
			if (total != null)
				total.transform(point);
			worldBounds.include(point);
			Vector34 v2 = basePlane != null ? Defaults.offset(v, basePlane.normal(), height) : new Vector34(v);
			bottomVertices.add(v2);
			localBounds.include(v2);
			point.set(v2);
			if (total != null)
				total.transform(point);
			worldBounds.include(point);
		}

		// The frames are replaced only when computeFrames returns a result; otherwise the previous
		// base frame and orientations stay.
		Matrix42[] normals = computeFrames(total, localBounds);
		if (normals != null) {
			baseFrame = normals[0];
			orientation = normals[1];
			inverseOrientation = normals[2];
		}

		// Project the top and bottom outlines
		Matrix4 total2 = displayTransform();
		topPoints = project(topVertices, total2);
		bottomPoints = project(bottomVertices, total2);

		// Store the side quads
		int count = topVertices.size();
		sideVertices = new ArrayList<List<Vector34>>(count);
		sidePoints = new ArrayList<List<Vector33>>(count);
		faceHandles = new ArrayList<Handle>(count);

		// For each side, this stores the local quad, its display projection, and a Handle whose
		// origin is the midpoint of quad corners 0 and 2 and whose axes are the edge direction and
		// the plane normal.
		for (int i = 0; i < count; i++) {
			List<Vector34> quad = quadAt(i, true);
			sideVertices.add(quad);

			List<Vector33> points = new ArrayList<Vector33>();
			for (Vector34 sideVertex : quad) {
				Vector33 v3 = new Vector33(sideVertex);
				if (total2 != null)
					total2.transform(v3);
				points.add(v3);
			}
			sidePoints.add(points);

			// Calculate a dimensional handle for the face
			Atmosphere span3 = Defaults.direction(quad.get(2), quad.get(1));
			// A degenerate edge gives no direction; a null handle is stored so the list stays
			// index-aligned with the sides.
			if (span3 == null) {
				faceHandles.add(null);
				continue;
			}

			Atmosphere ordinate = basePlane.normal();
			Handle k = new Handle();
			k.setOrigin((Tuple3f) Defaults.midpoint(quad.get(0), quad.get(2)));
			k.setAxes(span3, ordinate, false, false);
			faceHandles.add(k);
		}

		finishRecalculation();
	}

	/**
	 * Returns the corners bottom[a], top[a], top[b], bottom[b], where a = count-1-sideIndex and b
	 * is the next reversed index. For example, with count 4, side 0 uses vertices 3 and 2, and
	 * side 3 uses 0 and 3. It returns null when either path is missing or too short. With mtc
	 * false, the corners are copies passed through localTransform().
	 */
	private List<Vector34> quadAt(int sideIndex, boolean mtc) {
		List<Vector34> topPath, bottomPath;
		topPath = this.topVertices;
		bottomPath = this.bottomVertices;
		if (topPath == null || sideIndex >= topPath.size())
			return null;
		if (bottomPath == null || sideIndex >= bottomPath.size())
			return null;
		int count = topPath.size();
		List<Integer> indices = reversedIndices(count);
		List<Vector34> quad = new ArrayList<Vector34>();
		quad.add(bottomPath.get(indices.get(sideIndex)));
		quad.add(topPath.get(indices.get(sideIndex)));
		quad.add(topPath.get(indices.get(((sideIndex + 1) % count))));
		quad.add(bottomPath.get(indices.get(((sideIndex + 1) % count))));
		if (!mtc) {
			Matrix42 total = localTransform();
			for (int j = 0; j < quad.size(); j++) {
				Vector34 sideVertex = new Vector34(quad.get(j));
				total.transform(sideVertex);
				quad.set(j, sideVertex);
			}
		}
		return quad;
	}

	@Override
	@Deprecated
	public boolean setDimensions(String number) {
		if (number == null || "".equals(number))
			return true;

		ValueMap stringMap = ItemUtils.parse(number);
		boolean valid = true;
		if (stringMap != null) {
			float x = Float.NEGATIVE_INFINITY;
			float y = Float.NEGATIVE_INFINITY;
			float h = Float.NEGATIVE_INFINITY;
			for (Object item : stringMap.entries()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				String lowerKey = key.toLowerCase();
				if (lowerKey.equals(strings[130]))
					x = Float.parseFloat(value);
				else if (lowerKey.equals(strings[76]))
					y = Float.parseFloat(value);
				else if (lowerKey.equals(strings[69]))
					h = Float.parseFloat(value);
				else
					valid = false;
			}
			// Nothing is applied unless all three keys were present. Each value is made absolute,
			// raised to at least EPSILON and divided by scale(); for example, h = -0.5 with scale
			// 2 stores 0.25.
			if (x != Float.NEGATIVE_INFINITY && y != Float.NEGATIVE_INFINITY && h != Float.NEGATIVE_INFINITY) {
				super.setSize(Math.max(Math.abs(x), Tolerance.EPSILON) / scale(),
						Math.max(Math.abs(y), Tolerance.EPSILON) / scale());
				this.height = (float) Math.max(Math.abs(h), Tolerance.EPSILON) / scale();
			}
		}
		return valid;
	}

	/**
	 * Returns the length of the outline edge for this side (not an area), taken from basePolygon
	 * through the reversed index. It is multiplied by scale() only when transform is false, and
	 * returns 0 without a base polygon.
	 */
	private double sideArea(int sideIndex, boolean transform) {
		if (basePolygon == null)
			return 0;
		List<Integer> indices = reversedIndices(topVertices.size());
		double area = basePolygon.edgeLength(indices.get(sideIndex));
		return area * (transform ? 1 : scale());
	}

	/**
	 * Looks the handle up through reversedIndices, so side s reads faceHandles[count-1-s]; it
	 * returns null before the first recalculation.
	 */
	private Handle handleAt(int sideIndex) {
		if (faceHandles == null)
			return null;
		List<Integer> indices = reversedIndices(topVertices.size());
		return this.faceHandles.get(indices.get(sideIndex));
	}

	// Indices count - 1 down to 0
	private static List<Integer> reversedIndices(int count) {
		List<Integer> indices = new ArrayList<Integer>();
		for (int i = 0; i < count; i++)
			indices.add(count - 1 - i);
		return indices;
	}

	/**
	 * Rebuilds the prism from an outline, optional rings, an optional direction and a height.
	 */
	public void rebuild(List<Vector34> topPoints, List<Ring> rings, Atmosphere normal, double height, boolean makeMarkerVisible) {
		if (CollectionUtils.isEmpty(topPoints))
			return;
		VertexRing ring = new VertexRing(topPoints, false);
		List<Integer> unique = ring.uniqueIndices();
		Handle outside = ring.plane();
		if (CollectionUtils.isEmpty(unique) || outside == null)
			return;

		List<Vector34> baseVertices = new ArrayList<Vector34>();
		for (int index : unique) {
			Vector34 x3 = topPoints.get(index);
			baseVertices.add(x3);
		}

		Atmosphere actualAtmosphere = outside.normal();
		Atmosphere logicalAtmosphere = normal != null ? new Atmosphere(normal) : new Atmosphere(actualAtmosphere);
		if (height < 0)
			logicalAtmosphere.negate();
		// Reverse the outline and its rings when it faces away from the requested direction
		double dot = Defaults.dot((Object) actualAtmosphere, (Object) logicalAtmosphere);
		// For example, with normal null and height -1, the logical direction is the negated
		// outline normal, the dot product is negative, and the outline and every ring are
		// reversed.
		if (dot < 0) {
			baseVertices = PathUtils.reverse(baseVertices, 0);
			if (!CollectionUtils.isEmpty(rings)) {
				List<Ring> reversedRings = new ArrayList<Ring>();
				for (Ring r2 : rings) {
					List<Vector34> reverseHole = PathUtils.reverse(r2.points(), 0);
					reversedRings.add(new Ring(reverseHole));
				}
				rings = reversedRings;
			}
		}
		super.setOutline(baseVertices, rings, false);

		// This only ever sets the rectangular flag; a non-rectangular outline leaves an earlier
		// true value in place.
		if (Lists.isRectangle(baseVertices, Tolerance.EPSILON) && makeMarkerVisible)
			rectangular = true;

		this.height = (float) Math.max(Math.abs(height), Tolerance.EPSILON) / scale();
	}

	@Override
	public Visibility editability(ItemType key, Object value) {
		// Area, base area and volume are derived from geometry and are never editable; other prism
		// properties follow isReadOnly().
		ExtraProperty property = key.as(ExtraProperty.class);
		if (property != null) {
			switch (property) {
			case AREA:
			case AREAUV:
			case VOLUME:
				return Visibility.READ_ONLY;
			default:
				return isReadOnly() ? Visibility.READ_ONLY : Visibility.ENABLED;
			}
		}
		return super.editability(key, value);
	}

	@Override
	public Stream<ItemType> properties() {
		// Every ExtraProperty value is listed after the inherited properties.
		return Stream.concat(super.properties(), Stream.of(ExtraProperty.values()));
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		if (height == 0)
			return super.distanceTo(x, y, z);
		if (basePlane == null)
			return Double.POSITIVE_INFINITY;
		if (basePolygon == null)
			return Double.POSITIVE_INFINITY;

		Matrix42 total = inverseLocalTransform();
		double rx = Angles.transformX(x, y, z, 1.0D, total);
		double ry = Angles.transformY(x, y, z, 1.0D, total);
		double rz = Angles.transformZ(x, y, z, 1.0D, total);

		double areaHeight = Math.abs(height);
		double distance;

		double areaTop = basePlane.distance(rx, ry, rz);
		double areaSide = basePolygon.distance(rx, ry, rz);
		double areaBot = 0;
		// A signed distance below 0 measures to the outline plane through topVertices[0]; above
		// the height, it measures to the offset plane through bottomVertices[0].
		if (areaTop < 0 || areaTop > areaHeight) {
			Vector34 pv = areaTop > areaHeight ? bottomVertices.get(0) : topVertices.get(0);
			Atmosphere a = basePlane.normal();
			areaBot = Defaults.planeDistance(rx, ry, rz, pv.x, pv.y, pv.z, a.x, a.y, a.z);
		}
		distance = Math.sqrt(areaSide * areaSide + areaBot * areaBot);
		return distance * scale();
	}

	@Override
	public boolean contains(double x, double y, double z) {
		if (height == 0)
			return super.contains(x, y, z);

		if (basePlane == null)
			return false;
		if (basePolygon == null)
			return false;

		double areaHeight = Math.abs(height);
		Matrix42 total = inverseLocalTransform();
		double rx = Angles.transformX(x, y, z, 1.0D, total);
		double ry = Angles.transformY(x, y, z, 1.0D, total);
		double rz = Angles.transformZ(x, y, z, 1.0D, total);

		double distance;
		distance = basePlane.distance(rx, ry, rz);
		if (distance < 0 || distance > areaHeight)
			return false;
		return basePolygon.contains(rx, ry, rz);
	}

	@Override
	public boolean intersects(Bounds2 compareTo) {
		if (height == 0)
			return super.intersects(compareTo);

		if (basePlane == null)
			return false;
		if (basePolygon == null)
			return false;

		if (worldBounds == null || !worldBounds.isValid())
			return false;

		return worldBounds.intersects(compareTo);
	}

	/**
	 * Returns the nearest hit of the ray on the faces of this prism.
	 */
	@Override
	public Hit rayHit(Vector33 origin, Vector3 terminus) {
		List<Pair<Integer, Hit>> values = rayHits(origin, terminus, true);
		if (CollectionUtils.isEmpty(values))
			return null;

		Hit rayHit = null;
		double minProximity = Double.POSITIVE_INFINITY;

		for (Pair<Integer, Hit> pair : values) {
			Hit hit = pair.getValue();
			if (hit == null)
				continue;
			double proximity = Defaults.distance((Coord) hit.localPoint(), (Coord) origin);
			if (proximity < minProximity) {
				minProximity = proximity;
				rayHit = hit;
			}
		}

		if (rayHit == null)
			return null;

		rayHit.setColor(color() != null ? color().getRGB() : 0);
		return rayHit;
	}

	/**
	 * Return either null or the hits of the ray on the end planes and side panels.
	 * <p>
	 * Pair arrays are in the form &lt;side index, Hit&gt;.
	 * The side index is 0 for bottom, 1 to n for sides and n + 1 for top.
	 * @param hitLocal controls the return coords of the position vector in any hit returned.
	 */
	private List<Pair<Integer, Hit>> rayHits(Vector33 origin, Vector3 terminus, boolean hitLocal) {
		// The origin is transformed with w = 1 and the direction with w = 0, so the direction is
		// rotated and scaled but not translated. An empty list means the ray missed every face;
		// null means the prism is hidden, not solid, or has no caches.
		if (!isVisible())
			return null;
		if (solid && topVertices != null && bottomVertices != null) {
			int sideCount = topVertices.size();
			Matrix42 total = inverseLocalTransform();
			double rx1 = Angles.transformX(origin.x, origin.y, origin.z, 1.0D, total);
			double ry1 = Angles.transformY(origin.x, origin.y, origin.z, 1.0D, total);
			double rz1 = Angles.transformZ(origin.x, origin.y, origin.z, 1.0D, total);
			double rx2 = Angles.transformX(terminus.x, terminus.y, terminus.z, 0.0D, total);
			double ry2 = Angles.transformY(terminus.x, terminus.y, terminus.z, 0.0D, total);
			double rz2 = Angles.transformZ(terminus.x, terminus.y, terminus.z, 0.0D, total);
			Vector33 o1 = new Vector33(rx1, ry1, rz1);
			Vector3 t1 = new Vector3(rx2, ry2, rz2);

			List<Pair<Integer, Hit>> values = new ArrayList<Pair<Integer, Hit>>();

			// bottom
			Hit rayHit = basePolygon.intersect(o1, t1, false, Double.POSITIVE_INFINITY);
			// The outline-face hit is kept only when the ray direction has a positive dot product
			// with that face's normal. The stored normal is then negated and encoded before the
			// hit is recorded under key 0.
			if (rayHit != null) {
				Atmosphere vPlane = rayHit.normal();
				if (vPlane != null) {
					double dot = Defaults.dot(terminus, vPlane);
					// Only test bottom if dot product with bottom atmosphere is > 0.
					if (dot > 0) {
						vPlane.negate(); // Store local vPlane in bottom direction.
						rayHit.setNormalKey(NormalCodec.encode(vPlane.x, vPlane.y, vPlane.z, 10));
						rayHit.setTransform(localTransform());
						values.add(new Pair<Integer, Hit>(0, rayHit));
					}
				}
			}

			// sides
			for (int sideIndex = 0; sideIndex < sideCount; sideIndex++) {
				double sideArea = sideArea(sideIndex, true);
				Handle handle = handleAt(sideIndex);
				if (handle == null)
					continue;

				rayHit = handle.intersect(o1, t1, hitLocal, sideArea, height);
				if (rayHit != null) {
					rayHit.setTransform(localTransform());
					values.add(new Pair<Integer, Hit>(1 + sideIndex, rayHit));
				}
			}

			// top
			Vector33 offset = Defaults.offset(o1, basePlane.normal(), -height);
			rayHit = basePolygon.intersect(offset, t1, hitLocal, Double.POSITIVE_INFINITY);
			if (rayHit != null) {
				rayHit.setLocalPoint(Defaults.offset(rayHit.localPoint(), basePlane.normal(), height));
				rayHit.setTransform(localTransform());
				values.add(new Pair<Integer, Hit>(sideCount + 1, rayHit));
			}
			return values;
		}
		return null;
	}

	// Edges are not picked
	@Override
	public int pickEdge(int x, int y, ViewHandle theme, Vector33 cursor3D, double marginReal) {
		return -1;
	}

	/**
	 * Picks the nearest end face under the cursor.
	 * @return 0 for the bottom, vertexCount() + 1 for the top, -1 for none
	 */
	@Override
	public int pickFace(int x, int y, ViewHandle theme, Vector33 cursor3d, double marginReal) {
		// Builds a view ray through the cursor, and only hits on the two end faces (keys 0 and
		// vertexCount()+1) compete by world-space distance from the ray origin.
		RayPick hr = new RayPick(theme, null, new Point2(x, y), view());
		Vector33 origin = hr.origin;
		Vector3 direction = hr.direction;
		List<Pair<Integer, Hit>> values = rayHits(origin, direction, true);

		if (CollectionUtils.isEmpty(values))
			return -1;

		int faceIndex = -1;
		double minProximity = Double.POSITIVE_INFINITY;

		for (Pair<Integer, Hit> pair : values) {
			// restrict Hits to END planes only (not the sides)
			int index = pair.getKey();
			if (index != 0 && index != vertexCount() + 1)
				continue;

			Hit hit = pair.getValue();
			if (hit == null)
				continue;
			double proximity = Defaults.distance((Object) origin, (Object) hit.worldPoint());
			if (proximity < minProximity) {
				minProximity = proximity;
				faceIndex = index;
			}
		}
		return faceIndex;
	}

	/**
	 * With true, returns the stored local height; with false, multiplies it by scale(). For
	 * example, stored 1.5 at scale 2 gives 3.
	 */
	public float scaledHeight(boolean adjustForScale) {
		return (height * (adjustForScale ? 1 : scale()));
	}

	/**
	 * Returns a copy of the vertex at the given handle index.
	 */
	@Override
	public Vector34 vertexAt(int index, boolean transform) {
		if (topVertices == null || bottomVertices == null)
			return null;
		int count = topVertices.size();
		if (count == 0)
			return null;
		Vector34 vFound = new Vector34();

		if (index < count) {
			vFound.set(topVertices.get(index));
		} else {
			vFound.set(bottomVertices.get(index - count));
		}

		if (!transform) {
			Matrix42 total = worldTransform();
			total.transform(vFound);
		}
		return vFound;
	}

	@Override
	public boolean dragVertex(ActiveTool tool, ViewHandle theme, Cursor2 cursor, int x, int y, Vector33 point, boolean snap, LayerInfo layer) {
		// The vertex snapshot is taken before anything moves, so the change that is committed
		// carries the earlier positions; nothing is committed when the hover is not a scene vertex
		// or the move fails.
		PointList<Vector34> before = snapshotVertices(false);
		HoverInfo hover = hover();
		if (hover != null && hover.type == HighlightType.VERTEX && hover.source == HoverSource.SCENE && hover.index != -1) {
			int index = hover.index;
			ToolMode transformType = tool.toolMode;
			EditSession.get().begin(transformType, null, this, tool.context());
			ValueMap state = EditSession.get().vertexState();
			RayPick pick = new RayPick(theme, new Point2(x, y), new Point2(cursor.x, cursor.y), view());
			boolean moved = moveVertex(index, state, pick.origin, pick.direction, pick.dragDirection);
			if (moved)
				commitVertexEdit(before);
			return moved;
		}
		return false;
	}

	@Override
	protected void commitVertexEdit(PointList<Vector34> aux) {
		// After the base commit, the stored area, base area and volume are set to null.
		super.commitVertexEdit(aux);
		putProperty(ExtraProperty.AREA, null);
		putProperty(ExtraProperty.AREAUV, null);
		putProperty(ExtraProperty.VOLUME, null);
	}

	@Override
	public boolean dragFace(ActiveTool tool, ViewHandle theme, Cursor2 cursor, int x, int y, Vector33 point, boolean snap, LayerInfo layer) {
		// Only the two end faces are accepted here, so moveFace's side-face branch is not reached
		// through this method.
		PointList<Vector34> before = snapshotVertices(false);
		HoverInfo hover = hover();
		if (hover != null && hover.type == HighlightType.FACE && hover.source == HoverSource.SCENE && hover.index != -1) {
			int index = hover.index;
			if (index == -1)
				return false;
			// Only the end faces can be dragged
			if (index != 0 && index != vertexCount() + 1)
				return false;
			ToolMode transformType = tool.toolMode;
			EditSession.get().begin(transformType, null, this, tool.context());
			ValueMap state = EditSession.get().faceState();
			RayPick pick = new RayPick(theme, new Point2(x, y), new Point2(cursor.x, cursor.y), view());
			boolean moved = moveFace(index, state, pick.origin, pick.direction, pick.dragDirection);
			if (moved)
				commitVertexEdit(before);
			return moved;
		}
		return false;
	}

	/**
	 * The index is reduced modulo the outline size, so an offset-copy vertex moves its outline
	 * partner; for example, with 4 vertices, index 6 moves vertex 2.
	 */
	private boolean moveVertex(int index, ValueMap state, Vector33 origin, Vector3 direction, Vector3 dragDirection) {
		if (index != -1 && state != null && topVertices != null)
			return moveVertexOrEdge(index % topVertices.size(), state, origin, direction, dragDirection);
		return false;
	}

	@Override
	public void deleteVertex(ActiveTool tool, int index, boolean fromUser) {
		if (!rectangular && !fixedShape && topVertices != null) {
			int count = topVertices.size();
			if (count <= 3)
				return;
			PointList<Vector34> before = snapshotVertices(false);
			int removeIndex = index % count;
			List<Vector34> remaining = new ArrayList<Vector34>();
			remaining.addAll(topVertices);
			remaining.remove(removeIndex);
			rebuild(remaining, rings(true), null, height, true);
			firePropertyChange(CoreOption.VERTEX_TABLE, before, true, false, false);
		}
	}

	@Override
	public void deleteHandle(ActiveTool tool, int index, boolean fromUser) {
		if (!rectangular && !fixedShape && topVertices != null) {
			int count = topVertices.size();
			if (count <= 3)
				return;
			if (index < count)
				deleteVertex(tool, index, fromUser);
		}
	}

	/**
	 * Moves a vertex within the outline plane, or, for an index beyond the outline, the edge that
	 * starts at it.
	 */
	private boolean moveVertexOrEdge(int index, ValueMap state, Vector33 origin, Vector3 direction, Vector3 dragDirection) {
		boolean moved = false;
		if (index == -1 || state == null || dragDirection == null || direction == null || origin == null)
			return false;
		List<Vector34> vertices = (List<Vector34>) state.get(strings[35]);
		if (vertices == null)
			return false;
		int count = vertices.size();
		if (!solid || vertices.size() < 3)
			return false;
		Vector3 axis = (Vector3) state.get(strings[6]);
		if (axis == null)
			return false;
		Atmosphere normal = new Atmosphere(axis);
		Matrix42 toWorld = (Matrix42) state.get(strings[28]);
		if (toWorld == null)
			return false;
		Matrix42 toLocal = (Matrix42) state.get(strings[8]);
		if (toLocal == null)
			return false;
		Vector34 localOrigin = new Vector34(origin);
		toLocal.transform(localOrigin);
		Atmosphere localDirection = new Atmosphere(direction);
		toLocal.transform(localDirection);
		Atmosphere localDrag = new Atmosphere(dragDirection);
		toLocal.transform(localDrag);

		if (index < count) {
			Vector34 vertex = vertices.get(index);
			Atmosphere planeNormal = new Atmosphere(normal);
			double alignment = Math.abs(Defaults.dot((Object) localDrag, (Object) planeNormal));
			Vector33 hitPoint;
			// When the drag ray is within about 8° of the normal (|dot| > 0.99), the plane through
			// the vertex is intersected directly; otherwise the closest point between the drag ray
			// and that line is used.
			if (alignment > 0.99)
				hitPoint = Defaults.intersectPlane(vertex, planeNormal, localOrigin, localDrag);
			else
				hitPoint = Defaults.closestPoint(localOrigin, localDrag, vertex, planeNormal, false);
			Vector33 target = Defaults.intersectPlane(hitPoint, planeNormal, localOrigin, localDirection);
			if (hitPoint == null || target == null)
				return false;
			// The constraint step can return several index-to-position changes; for example, a
			// rectangle moves neighbouring corners with the dragged one. Null means the move is
			// refused.
			ValueMap changes = VertexTable.constrainMove(vertices, index, new Vector33(target), rectangular, solid, planeNormal, null);
			if (changes == null)
				return moved;
			List<Vector34> changed = new ArrayList<Vector34>();
			changed.addAll(vertices);
			for (Object item : changes.entries()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
				int changedIndex = (Integer) entry.getKey();
				Vector34 value = (Vector34) entry.getValue();
				if (value != null && changedIndex != -1)
					changed.set(changedIndex, value);
			}
			// Reject moves that flip the outline
			Vector3 oldNormal = PathUtils.normal(vertices);
			Vector3 newNormal = PathUtils.normal(changed);
			if (oldNormal != null && newNormal != null && Defaults.dot((Object) oldNormal, (Object) newNormal) > 0.0) {
				Vector34 worldTarget = new Vector34(target);
				toWorld.transform(worldTarget);
				this.vertexTable.moveVertex(index, new Vector33(worldTarget), worldTransform(), inverseWorldTransform(),
						fixedShape, rectangular, solid, basePlane);
				moved = true;
			}
			return moved;
		}

		// The edge is moved rigidly: edgeNormal lies in the outline plane at right angles to the
		// edge, and both endpoints shift by the same signed amount along it. For example, with 4
		// vertices, index 5 moves the edge from vertex 1 to vertex 2.
		int first = index % count;
		int second = (first + 1) % count;
		Vector34 start = vertices.get(first);
		Vector34 end = vertices.get(second);
		Atmosphere edgeNormal = Defaults.cross(normal, Defaults.direction(start, end));
		Vector33 hitPoint = Defaults.intersectPlane(start, edgeNormal, localOrigin, localDrag);
		double shift = Defaults.dot(Defaults.subtract((Coord) hitPoint,
				(Coord) Defaults.closestPoint(localOrigin, localDirection, hitPoint, edgeNormal, false)), edgeNormal);
		this.vertexTable.setValue(first, strings[134], (Vector34) null, (Matrix42) null, (String) null);
		Vector34 movedStart = Defaults.offset(start, edgeNormal, shift);
		this.vertexTable.setValue(first, strings[10], movedStart, null, null);
		this.vertexTable.setValue(second, strings[73], (Vector34) null, (Matrix42) null, (String) null);
		Vector34 movedEnd = Defaults.offset(end, edgeNormal, shift);
		this.vertexTable.setValue(second, strings[149], movedEnd, null, null);
		// Only invalidate() is called, so the caches are rebuilt later when the item is
		// recalculated.
		invalidate();
		moved = true;
		return moved;
	}

	/**
	 * Moves an end face (changing the height) or a side face along its normal.
	 */
	private boolean moveFace(int index, ValueMap state, Vector33 origin, Vector3 direction, Vector3 dragDirection) {
		boolean moved = false;
		if (index == -1 || state == null)
			return false;
		List<Vector34> vertices = (List<Vector34>) state.get(strings[128]);
		if (vertices == null || !solid || vertices.size() < 3)
			return false;
		Vector3 axis = (Vector3) state.get(strings[37]);
		if (axis == null)
			return false;
		Atmosphere normal = new Atmosphere(axis);
		double startHeight = state.getDouble(strings[55], 0.0);
		if ((Matrix42) state.get(strings[144]) == null)
			return false;
		Matrix42 toLocal = (Matrix42) state.get(strings[113]);
		if (toLocal == null)
			return false;
		Vector34 localOrigin = new Vector34(origin);
		toLocal.transform(localOrigin);
		Atmosphere localDirection = new Atmosphere(direction);
		toLocal.transform(localDirection);
		Atmosphere localDrag = new Atmosphere(dragDirection);
		toLocal.transform(localDrag);
		int count = vertices.size();

		Atmosphere faceNormal;
		Vector34 facePoint;
		if (index == 0) {
			faceNormal = normal;
			facePoint = vertices.get(0);
		} else if (index == count + 1) {
			faceNormal = normal;
			facePoint = Defaults.offset(vertices.get(0), normal, startHeight);
		} else {
			List<Vector34> face = faceVertices(index, true);
			Vector3 faceAxis = PathUtils.normal(face);
			if (faceAxis == null)
				return false;
			faceNormal = new Atmosphere(faceAxis);
			faceNormal.normalize();
			facePoint = face.get(0);
		}

		Vector33 hitPoint = Defaults.intersectPlane(facePoint, faceNormal, localOrigin, localDrag);
		Vector33 target = Defaults.closestPoint(localOrigin, localDirection, hitPoint, faceNormal, false);
		if (hitPoint == null || target == null)
			return false;
		double shift = Defaults.dot(Defaults.subtract((Coord) hitPoint, (Coord) target), faceNormal);

		// Moving the outline face keeps the offset face fixed. The outline is shifted by shift and
		// the height drops by the same amount; for example, start 2 and shift 0.5 give height 1.5.
		// A too-small result is clamped to EPSILON, and shift is recomputed as start minus
		// EPSILON.
		if (index == 0) {
			double newHeight = startHeight - shift;
			if (newHeight < Tolerance.EPSILON) {
				newHeight = Tolerance.EPSILON;
				shift = startHeight - newHeight;
			}
			List<Vector34> shifted = new ArrayList<Vector34>();
			for (int i = 0; i < count; i++)
				shifted.add(Defaults.offset(vertices.get(i), normal, shift));
			rebuild(shifted, rings(true), null, newHeight, true);
			moved = true;
			return moved;
		}

		// Moving the offset face only changes the height: start plus shift, raised to at least
		// EPSILON, with the outline unchanged.
		if (index == count + 1) {
			double newHeight = startHeight + shift;
			if (newHeight < Tolerance.EPSILON)
				newHeight = Tolerance.EPSILON;
			rebuild(vertices, rings(true), null, newHeight, true);
			moved = true;
			return moved;
		}

		// Side face: move both of its outline vertices
		int side = index - 1;
		List<Integer> indices = reversedIndices(count);
		int first = indices.get(side);
		int second = indices.get((side + 1) % count);
		Vector34 start = vertices.get(first);
		Vector34 end = vertices.get(second);
		Vector34 movedStart = Defaults.offset(start, faceNormal, shift);
		Vector34 movedEnd = Defaults.offset(end, faceNormal, shift);
		List<Vector34> changed = new ArrayList<Vector34>();
		changed.addAll(vertices);
		changed.set(first, movedStart);
		changed.set(second, movedEnd);
		Vector3 oldNormal = PathUtils.normal(vertices);
		Vector3 newNormal = PathUtils.normal(changed);
		if (oldNormal != null && newNormal != null && Defaults.dot((Object) oldNormal, (Object) newNormal) > 0.0) {
			this.vertexTable.setValue(first, strings[73], (Vector34) null, (Matrix42) null, (String) null);
			this.vertexTable.setValue(first, strings[149], movedStart, null, null);
			this.vertexTable.setValue(second, strings[73], (Vector34) null, (Matrix42) null, (String) null);
			this.vertexTable.setValue(second, strings[149], movedEnd, null, null);
			invalidate();
			moved = true;
		}
		return moved;
	}

	/**
	 * Returns the two end points of the edge at the given index.
	 */
	@Override
	public Vector34[] edgeVertices(int index, boolean transform) {
		if (index == -1)
			return null;
		if (topVertices == null || bottomVertices == null)
			return null;
		int aLength = topVertices.size();
		if (aLength == 0)
			return null;
		Vector34[] vertices = new Vector34[2];
		vertices[0] = new Vector34();
		vertices[1] = new Vector34();

		if (index < aLength) {
			vertices[0].set(topVertices.get(index));
			vertices[1].set(bottomVertices.get(index));
		} else if (index < 2 * aLength) {
			vertices[0].set(topVertices.get(index - aLength));
			vertices[1].set(topVertices.get((index - aLength + 1) % aLength));
		} else {
			vertices[0].set(bottomVertices.get(index - 2 * aLength));
			vertices[1].set(bottomVertices.get((index - 2 * aLength + 1) % aLength));
		}
		if (!transform) {
			Matrix42 total = worldTransform();
			total.transform(vertices[0]);
			total.transform(vertices[1]);
		}
		return vertices;
	}

	/**
	 * Joins the base help lines, more table entries and trailing blank lines with newlines.
	 */
	public static String helpText() {
		List<String> lines = new ArrayList<String>();
		lines.addAll(helpLines());

		lines.add(strings[48]);
		lines.add("");
		lines.add(strings[131]);
		lines.add(strings[46]);
		lines.add(strings[67]);
		lines.add(strings[78]);
		lines.add(strings[84]);
		lines.add(strings[53]);
		lines.add(strings[26]);
		lines.add(strings[110]);
		lines.add("");
		lines.add("");
		lines.add("");
		return String.join("\n", lines);
	}

	public static List<String> helpLines() {
		List<String> lines = new ArrayList<String>();
		lines.add(strings[133]);
		lines.add("");
		lines.add(strings[115]);
		lines.add(strings[1]);
		lines.add(strings[50]);
		lines.add(strings[58]);
		lines.add(strings[2]);
		lines.add(strings[85]);
		lines.add(strings[4]);
		lines.add(strings[87]);
		lines.add(strings[39]);
		lines.add(strings[86]);
		lines.add(strings[7]);
		lines.add(strings[81]);
		lines.add(strings[24]);
		lines.add(strings[123]);
		lines.add(strings[146]);
		lines.add(strings[40]);
		lines.add(strings[61]);
		lines.add(strings[104]);
		lines.add(strings[93]);
		lines.add(strings[65]);
		lines.add(strings[96]);
		lines.add(strings[72]);
		lines.add(strings[9]);
		lines.add(strings[112]);
		lines.add(strings[145]);
		lines.add(strings[82]);
		lines.add(strings[65]);
		lines.add(strings[13]);
		lines.add(strings[51]);
		lines.add(strings[135]);
		lines.add(strings[105]);
		lines.add(strings[17]);
		lines.add(strings[71]);
		lines.add(strings[95]);
		lines.add(strings[22]);
		lines.add(strings[59]);
		lines.add(strings[74]);
		lines.add(strings[15]);
		lines.add(strings[111]);
		lines.add(strings[109]);
		lines.add(strings[47]);
		lines.add(strings[88]);
		lines.add(strings[106]);
		lines.add(strings[62]);
		lines.add(strings[108]);
		lines.add(strings[11]);
		lines.add(strings[5]);
		lines.add(strings[70]);
		lines.add(strings[139]);
		lines.add(strings[140]);
		lines.add(strings[125]);
		lines.add(strings[79]);
		lines.add(strings[126]);
		lines.add(strings[92]);
		lines.add(strings[44]);
		lines.add(strings[132]);
		lines.add(strings[68]);
		lines.add(strings[119]);
		lines.add(strings[100]);
		lines.add(strings[21]);
		lines.add(strings[97]);
		lines.add(strings[18]);
		lines.add(strings[90]);
		lines.add(strings[32]);
		lines.add(strings[116]);
		lines.add(strings[136]);
		lines.add(strings[90]);
		lines.add(strings[143]);
		lines.add("");
		return lines;
	}

	public static List<String> helpLinesExtra() {
		List<String> lines = new ArrayList<String>();
		lines.add(strings[102]);
		lines.add("");
		lines.add(strings[122]);
		lines.add(strings[66]);
		lines.add(strings[12]);
		lines.add(strings[94]);
		lines.add(strings[98]);
		lines.add(strings[0]);
		lines.add(strings[148]);
		lines.add(strings[120]);
		lines.add(strings[138]);
		lines.add(strings[101]);
		lines.add(strings[29]);
		lines.add(strings[52]);
		lines.add(strings[141]);
		lines.add(strings[49]);
		lines.add(strings[89]);
		lines.add(strings[3]);
		lines.add(strings[57]);
		lines.add(strings[116]);
		lines.add(strings[142]);
		lines.add(strings[117]);
		lines.add(strings[42]);
		lines.add(strings[18]);
		lines.add(strings[90]);
		lines.add(strings[75]);
		lines.add(strings[19]);
		lines.add(strings[43]);
		lines.add(strings[116]);
		lines.add(strings[20]);
		lines.add(strings[80]);
		lines.add(strings[117]);
		lines.add(strings[38]);
		lines.add(strings[103]);
		lines.add(strings[25]);
		lines.add(strings[16]);
		lines.add(strings[18]);
		lines.add(strings[30]);
		lines.add(strings[54]);
		lines.add(strings[90]);
		lines.add(strings[91]);
		lines.add("");
		return lines;
	}

	@Override
	public List<String> serializeLines() {
		// Appends one tagged line holding the stored local height.
		List<String> lines = super.serializeLines();
		float h = this.height;
		lines.add(strings[33] + h);
		return lines;
	}

	@Override
	public void deserializeLines(List<String> lines, NodeIndex index) {
		super.deserializeLines(lines, index);
		for (String line : lines) {
			String[] tagvalue = line.split(strings[14]);
			String tag = tagvalue[0];
			String value = "";
			if (tagvalue.length == 2)
				value = tagvalue[1];
			if (tag.equals(strings[118]))
				this.height = Float.parseFloat(value.trim());
		}

		resetGeometry();
		recalculate();
	}

	@Override
	@Localized
	public String localizedName() {
		return nameForType(typeId());
	}

	@Override
	public String typeName() {
		return strings[63];
	}

	@Override
	public String displayName() {
		return typeName();
	}

	/**
	 * For example, scale 1, height 2 and base area 3 give a volume of 6.
	 */
	public double volume() {
		return calculateVolume();
	}

	@Override
	public double calculateVolume() {
		return scale() * Math.abs(height) * areaUv();
	}

	public double areaUv() {
		return super.calculateArea();
	}

	@Override
	public double getArea() {
		return calculateArea();
	}

	/**
	 * Total surface equals two end areas plus the perimeter times the height, with both lengths
	 * scaled; for example, a unit square with height 2 at scale 1 gives 2 + 4 × 2 = 10. A zero
	 * height or a missing outline returns the flat area.
	 */
	@Override
	public double calculateArea() {
		if (height == 0 || topVertices == null)
			return super.calculateArea(); // Flat planar area
		double area; // Total surface area of prism.

		area = 2 * areaUv();
		double height = scale() * Math.abs(this.height);
		int count = topVertices.size();
		for (int i = 0; i < count; i++) {
			area += height * (scale() * Defaults.distance(topVertices.get(i), topVertices.get((i + 1) % count)));
		}
		return area;
	}

	@Override
	public int transformMode() {
		if (!solid)
			return -1;
		if (!rectangular)
			return 11;
		return 2;
	}

	@Override
	public Matrix42 localFrame() {
		if (!solid)
			return null;
		if (!rectangular)
			return worldTransform();
		Handle k = new Handle();
		Vector33 v = anchor().position();
		if (v == null)
			return null;
		k.set(basePlane);
		k.moveTo((Tuple3d) v);
		return k.toMatrix();
	}

	@Override
	public List<String> dimensionText() {
		if (!solid)
			return null;
		List<String> equivalent = new ArrayList<String>();
		if (rectangular) {
			double x = width(false) * 1000.0f;
			double y = depth(false) * 1000.0f;
			double h = scaledHeight(false) * 1000.0f;
			String xString = String.format(Locale.US, strings[147], x);
			String yString = String.format(Locale.US, strings[34], y);
			String hString = String.format(Locale.US, strings[34], h);

			equivalent.add(strings[83] + xString + strings[41] + yString + strings[45] + hString);
			return equivalent;
		}

		LinkedNode n = linkedNode(false);
		if (n != null)
			equivalent = n.dimensionText();

		return equivalent;
	}

	@Override
	public void write(@NotNull OutputState output) {
		super.write(output);
		try {
			output.stream().writeBoolean(true);
			output.stream().writeFloat(height);
		} catch (Exception e) {
			Log.LOGGER.error(Log.describe(e));
		}
	}

	@Override
	public boolean read(DataInputStream stream, String s1, String s2) {
		super.read(stream, s1, s2);
		try {
			height = 0.0f;
			boolean hasHeight = stream.readBoolean();
			if (hasHeight)
				height = stream.readFloat();
			resetGeometry();
			recalculate();
			return true;
		} catch (Exception e) {
			Log.LOGGER.debug(Log.describe(e));
			return false;
		}
	}

	/**
	 * Inserts a vertex on the outline edge nearest to the cursor.
	 */
	@Override
	public boolean insertVertex(@NotNull Cursor2 cursor, @Nullable Vector33 testPt) {
		if (topVertices == null || topVertices.size() < 2)
			return false;
		if (bottomVertices == null || bottomVertices.size() < 2)
			return false;
		if (basePlane == null)
			return false;

		ViewHandle theme = (cursor.canvas != null) ? cursor.canvas.theme() : null;

		if (theme == null)
			return false;

		CacheStats view = view();
		Matrix42 mtc = localTransform();
		Matrix42 total = inverseLocalTransform();
		Matrix4 m3 = view.viewMatrix(false);

		Point2 pScreen3 = new Point2(cursor.x, cursor.y);
		RayPick hr = new RayPick(theme, null, pScreen3, view);

		List<Vector34> vertices1 = new ArrayList<Vector34>();
		for (Vector34 v1 : topVertices) {
			// Operate entirely in local CS
			Vector34 v2 = new Vector34(v1);
			if (mtc != null)
				mtc.transform(v2);
			vertices1.add(v2);
		}
		List<Vector34> vertices2 = new ArrayList<Vector34>();
		for (Vector34 v1 : bottomVertices) {
			// Operate entirely in local CS
			Vector34 v2 = new Vector34(v1);
			if (mtc != null)
				mtc.transform(v2);
			vertices2.add(v2);
		}

		Vector34 planarTopVertex = vertices1.get(0);
		Vector33 planarBaseVertex = Defaults.intersectPlane(vertices2.get(0), basePlane.normal(), hr.origin, hr.direction);
		Vector33 projTopVertex = Defaults.intersectPlane(planarTopVertex, basePlane.normal(), hr.origin, hr.direction);
		int topProxyIndex = -1; // Index of the nearest face edge hit.
		Vector33 point1 = null; // Point of the new vertex.

		Hit traceProxyHit1 = new VertexRing(vertices1, false).intersect(hr.origin, hr.direction, false, Double.POSITIVE_INFINITY);
		Hit traceProxyHit2 = new VertexRing(vertices2, false).intersect(hr.origin, hr.direction, false, Double.POSITIVE_INFINITY);

		Crossing baseProxyTest = LineIntersections.nearestEdge(planarBaseVertex, vertices2, true);
		Crossing topProxyTest = LineIntersections.nearestEdge(projTopVertex, vertices1, true);

		if (baseProxyTest == null || topProxyTest == null)
			return false;

		// When the ray hits both outline polygons, the nearer hit decides the side; otherwise the
		// nearer edge point in screen distance wins. A point on the offset side is moved back by
		// height so the new vertex lies in the outline plane.
		if (traceProxyHit2 != null && traceProxyHit1 != null) {
			double distanceToTraceHit1 = Defaults.distance((Coord) hr.origin, (Coord) traceProxyHit1.worldPoint());
			double distanceToTraceHit2 = Defaults.distance((Coord) hr.origin, (Coord) traceProxyHit2.worldPoint());
			// Choose the true nearest (if both trace hits are available).
			point1 = (distanceToTraceHit1 < distanceToTraceHit2) ? projTopVertex : Defaults.offset(new Vector33(planarBaseVertex), basePlane.normal(), -height);
			topProxyIndex = (distanceToTraceHit1 < distanceToTraceHit2) ? topProxyTest.edgeIndex() : baseProxyTest.edgeIndex();
		} else {
			double proximity = Double.POSITIVE_INFINITY;
			double vertexHit = Intersector.screenDistance(pScreen3, topProxyTest.point(), m3, theme);
			if (vertexHit < proximity) {
				proximity = vertexHit;
				topProxyIndex = topProxyTest.edgeIndex();
				point1 = new Vector33(projTopVertex);
			}
			vertexHit = Intersector.screenDistance(pScreen3, baseProxyTest.point(), m3, theme);
			if (vertexHit < proximity) {
				proximity = vertexHit;
				topProxyIndex = baseProxyTest.edgeIndex();
				point1 = Defaults.offset(new Vector33(planarBaseVertex), basePlane.normal(), -height);
			}
		}

		if (point1 == null || topProxyIndex == -1)
			return false;

		// The new vertex goes after the chosen edge's start; for example, edge 3 of a 4-vertex
		// outline inserts at (3 + 1) % 4 = 0, which is between vertices 3 and 0. The row is filled
		// through inverseLocalTransform() and tagged with the active layer name.
		int topTestIndex = (topProxyIndex + 1) % vertices1.size();

		LayerInfo layer = theme.layers() != null ? theme.layers().active() : null;
		String wd = layer != null ? layer.getName() : null;

		vertexTable.insertRow(topTestIndex);
		vertexTable.initRow(topTestIndex, total, point1, false, wd);

		recalculate();
		invalidate();
		fireChange(ChangeKind.VERTEX_INSERTED, false);

		return true;
	}

	@Override
	public ValueMap captureState() {
		ValueMap stringMap = super.captureState();
		List<Vector34> topVertices = this.topVertices;
		List<Vector34> bottomVertices = this.bottomVertices;
		if (!CollectionUtils.isEmpty(topVertices) && !CollectionUtils.isEmpty(bottomVertices)) {
			Vector3 elevation = new Vector3(basePlane.normal());
			int count = topVertices.size();
			List<Vector34> topVerticesDuplicate = new ArrayList<Vector34>();
			List<Vector34> bottomVerticesDuplicate = new ArrayList<Vector34>();
			for (int i = 0; i < count; i++) {
				topVerticesDuplicate.add(new Vector34((Tuple3f) topVertices.get(i)));
				bottomVerticesDuplicate.add(new Vector34((Tuple3f) bottomVertices.get(i)));
			}

			stringMap.put(strings[128], topVerticesDuplicate);
			stringMap.put(strings[99], bottomVerticesDuplicate);
			stringMap.put(strings[37], elevation);
			stringMap.put(strings[129], Float.valueOf(Math.abs(height)));
			return finishState(stringMap);
		}
		return stringMap;
	}

	public void setHeight(double h, boolean startCopy) {
		// Prisms with fewer than three vertices are ignored. The current height, area, base area
		// and volume are recorded first. The new height is stored as the absolute value, raised to
		// at least EPSILON, divided by scale(); for example, -3 at scale 2 stores 1.5. The
		// recorded values go under the derived properties, and a HEIGHT change carries the earlier
		// height.
		int count = vertexCount();
		if (count < 3)
			return;

		Quantity lengthForHeight = new Quantity(LengthUnit.METRE, this.height);
		Quantity areaForArea = new Quantity(LengthUnit.METRE, getArea());
		Quantity areaForAreaUv = new Quantity(LengthUnit.METRE, areaUv());
		Quantity volumeForVolume = new Quantity(LengthUnit.METRE, volume());

		this.height = (float) Math.max(Math.abs(h), Tolerance.EPSILON) / scale();
		putProperty(ExtraProperty.AREA, areaForArea);
		putProperty(ExtraProperty.AREAUV, areaForAreaUv);
		putProperty(ExtraProperty.VOLUME, volumeForVolume);
		firePropertyChange(ExtraProperty.HEIGHT, lengthForHeight, true, startCopy, startCopy);
	}

	@Override
	public boolean setProperty(ItemType key, Object value, boolean startCopy) {
		ExtraProperty property = key.as(ExtraProperty.class);
		if (property == null)
			return super.setProperty(key, value, startCopy);
		Object oldValue = getProperty(key);
		switch (property) {
		case HEIGHT:
			if (!(value instanceof Quantity))
				return false;
			Quantity quantity = (Quantity) value;
			if (!quantity.isKind(QuantityKind.LENGTH))
				return false;
			this.setHeight(quantity.in(LengthUnit.METRE).doubleValue(), startCopy);
			break;
		case TOP_VERTEX_TABLE:
			if (!applyChange(value))
				return false;
			break;
		case AREA:
		case VOLUME:
		case AREAUV:
			return false;
		default:
			Log.LOGGER.error(strings[137] + getClass().getSimpleName() + strings[127] + key + "");
			return false;
		}
		firePropertyChange(key, oldValue, true, startCopy, startCopy);
		return true;
	}

	@Override
	public Object getProperty(ItemType key) {
		ExtraProperty property = key.as(ExtraProperty.class);
		if (property == null)
			return super.getProperty(key);
		switch (property) {
		case HEIGHT:
			return new Quantity<>(LengthUnit.METRE, this.height);
		case AREA:
			return new Quantity<>(AreaKind.METRE2, getArea());
		case VOLUME:
			return new Quantity<>(VolumeKind.METRE3, volume());
		case AREAUV:
			return new Quantity<>(AreaKind.METRE2, areaUv());
		case TOP_VERTEX_TABLE:
			Matrix42 mtc = localTransform();
			List<Vector34> topVertices = new ArrayList<Vector34>();
			for (Vector34 v : this.bottomVertices) {
				Vector34 point = v != null ? new Vector34(v) : null;
				if (point != null && mtc != null)
					mtc.transform(point);
				topVertices.add(point);
			}
			PointList<Vector34> vertexTable = new PointList<Vector34>(topVertices, selectionIndex());
			return new ListChange(ListChangeType.FULL_LIST, vertexTable);
		default:
			Log.LOGGER.error(strings[56] + getClass().getSimpleName() + strings[27] + key + "");
			return null;
		}
	}

	/**
	 * Updates the vertices of this prism with the given vertices and the previous height and
	 * direction (normal).
	 */
	private boolean applyChange(Object value) {
		if (value instanceof PointList<?>) {
			PointList<Vector34> vertexTable = (PointList<Vector34>) value;
			List<Vector34> topVertices = new ArrayList<Vector34>();
			for (Vector34 v : vertexTable) {
				Vector34 point = (basePlane != null) ? Defaults.offset(v, basePlane.normal(), -height) : new Vector34(v);
				topVertices.add(point);
			}
			rebuild(topVertices, null, null, height, true);
		} else if (value instanceof ListChange) {
			ListChange listChange = (ListChange) value;
			switch (listChange.type()) {
			case SELECT_INDEX:
				select(handleIndexOf(listChange.index()) + topVertices.size(), true);
				break;
			default:
				Log.LOGGER.error(strings[77] + listChange.type());
				break;
			}
		} else {
			return false;
		}

		// Disintegrate as necessary
		if (disintegratesToComponents())
			putProperty(CoreOption.COMPONENTS, null);
		if (disintegratesToArea())
			putProperty(CoreOption.AREA, null);
		return true;
	}

	@Override
	public Map<ItemType, String> propertyLabels() {
		Map<ItemType, String> labels = super.propertyLabels();
		labels.put(CoreOption.NUM_POINTS, Messages.format(strings[64], new Object[0]));
		labels.put(ExtraProperty.HEIGHT, Messages.format(strings[36], new Object[0]));
		labels.put(ExtraProperty.AREAUV, Messages.format(strings[60], new Object[0]));
		labels.put(ExtraProperty.VOLUME, Messages.format(strings[23], new Object[0]));
		return labels;
	}

	@Override
	public Map<ItemType, String> propertyValues() {
		Map<ItemType, String> values = super.propertyValues();
		ReportExporter2.put(CoreOption.NUM_POINTS, Integer.valueOf(vertexCount()), values);
		ReportExporter2.put(ExtraProperty.HEIGHT, Float.valueOf(scaledHeight(false)), values);
		ReportExporter2.put(ExtraProperty.AREAUV, Double.valueOf(getArea()), values);
		ReportExporter2.put(ExtraProperty.VOLUME, Double.valueOf(volume()), values);
		return values;
	}

	@Override
	public BranchGroup createSceneGraph(ViewHandle theme) {
		if (theme == null)
			return null;
		setSceneDirty(false);
		ActiveTool pick = ActiveTool.current();
		ToolMode spaceType = pick.toolMode;
		boolean selected = isSelected();
		boolean highlighted = isHighlighted();
		boolean isLocalDisplayLocked = !selected ? false : isLocked();
		HoverInfo hover = null;
		if (selected && (pick == null || pick.isIdle() || spaceType == ToolMode.DEFAULT)) {
			hover = hover();
		}

		Color digiColor = null;

		BranchGroup result = new BranchGroup();
		Prism macroUserData = this;

		List<Vector34> newTopPoly = topVertices;
		List<Vector34> newBotPoly = bottomVertices;
		int length = newTopPoly.size();
		String stringId = displayId(theme.viewId());

		for (int i = 0; i < length; i++) {
			Vector34 va = newTopPoly.get(i);
			Vector34 vb = newBotPoly.get(i);
			String cColor = (hover != null && hover.type == HighlightType.EDGE && hover.index != -1 && i == hover.index) ? strings[124] : "";

			Shape3D line1 = ItemUtils.line(va, vb, color(), cColor, isPickable(), 0, true, theme, selected, highlighted, isLocalDisplayLocked, stringId);

			if (line1 != null)
				result.addChild(line1);

			va = newTopPoly.get(i);
			vb = newTopPoly.get((i + 1) % length);
			cColor = (hover != null && hover.type == HighlightType.EDGE && hover.index != -1 && (i + length) == hover.index) ? strings[107] : "";

			Shape3D line2 = ItemUtils.line(va, vb, color(), cColor, isPickable(), 0, true, theme, selected, highlighted, isLocalDisplayLocked, stringId);

			if (line2 != null)
				result.addChild(line2);

			va = newBotPoly.get(i);
			vb = newBotPoly.get((i + 1) % length);
			cColor = (hover != null && hover.type == HighlightType.EDGE && hover.index != -1 && (i + 2 * length) == hover.index) ? strings[107] : "";

			Shape3D line3 = ItemUtils.line(va, vb, color(), cColor, isPickable(), 0, true, theme, selected, highlighted, isLocalDisplayLocked, stringId);

			if (line3 != null)
				result.addChild(line3);
		}

		Shape3D shape;
		List<Integer> visibleGroups = new ArrayList<Integer>();

		String selectionString = strings[114];
		List<Integer> selectedGroups = new ArrayList<Integer>();
		int numFaces = 2 + length;
		int selFace = (hover != null && hover.type == HighlightType.FACE) ? hover.index : -1;
		// The faces are only split when an end face is selected
		boolean showTop = selFace == -1 ? false : (selFace == 0 || selFace == numFaces - 1) ? true : false;
		if (showTop) {
			for (int i = 0; i < numFaces; i++) {
				if (i != selFace) {
					visibleGroups.add(i);
				} else {
					selectedGroups.add(i);
				}
			}
		} else {
			visibleGroups = null;
			selectedGroups = null;
		}

		AppearanceBuilder builder = new AppearanceBuilder(selectionString, true, theme);
		Appearance appearance1 = builder.selected(selected).highlighted(highlighted).locked(isLocalDisplayLocked).id(stringId)
				.transparency(transparency()).color(color()).build();
		shape = new Shape3D();
		GeometryUtil.setGeometries(shape, buildGeometry(visibleGroups));
		shape.setCapability(12);
		shape.setCapability(15);
		shape.setUserData(macroUserData);
		shape.setPickable(isPickable());

		shape.setAppearance(appearance1);
		result.addChild(shape);

		if (!CollectionUtils.isEmpty(selectedGroups)) {
			selectionString = strings[121];
			AppearanceBuilder builder2 = new AppearanceBuilder(selectionString, true, theme);
			Appearance appearance2 = builder2.selected(selected).highlighted(highlighted).locked(isLocalDisplayLocked)
					.id(displayId(theme != null ? theme.viewId() : null)).transparency(transparency()).color(color()).build();
			shape = new Shape3D();
			GeometryUtil.setGeometries(shape, buildGeometry(selectedGroups));
			shape.setCapability(12);
			shape.setCapability(15);
			shape.setUserData(macroUserData);
			shape.setPickable(isPickable());
			shape.setAppearance(appearance2);
			result.addChild(shape);
		}

		Matrix42 mxRebuild = rebuildTransform();
		Matrix42 mxRebuildInverted = new Matrix42(mxRebuild);
		mxRebuildInverted.invert();
		ActiveTool.addDecorations(result, theme, selected, highlighted, stringId, color(), mxRebuildInverted, view());
		return result;
	}

	@Override
	public Object createGeometry() {
		return buildGeometry((List<Integer>) null);
	}

	/**
	 * Builds face geometry from the local outline, its rings and the local height; a null face
	 * list means every face.
	 */
	private List<Geometry> buildGeometry(List<Integer> faces) {
		return SceneNodes.prismGeometry(faceVertices(0, true), rings(true), scaledHeight(true), faces);
	}

	@Override
	public int meshVertexCount() {
		return 2 * vertexCount();
	}

	@Override
	public int meshTriangleCount() {
		return 2 * (vertexCount() - 2) + 2 * vertexCount();
	}

	@Override
	public int selectedHandle() {
		return selection();
	}

	/**
	 * Maps a selection on the offset copy back to its outline index and returns -1 for outline
	 * selections; for example, with count 4, selection 6 gives 2. applyChange adds the count back.
	 */
	public int selectionIndex() {
		int count = topVertices.size();
		int selection = selection();
		if (selection < count)
			return -1;
		return selection - count;
	}

	@Override
	public int hullVertexCount() {
		return 2 * vertexCount();
	}

	@Override
	public int hullTriangleCount() {
		return 2 * (vertexCount() - 2) + 2 * vertexCount();
	}

	@Override
	public Matrix42 getOrientation() {
		return orientation;
	}

	@Override
	public void setOrientation(Matrix42 m) {
		orientation.set(m);
		inverseOrientation.set(orientation);
		inverseOrientation.invert();
		Matrix42 m1 = new Matrix42(orientation);
		m1.mul(baseFrame);
		applyPlacement(m1);
	}

	@Override
	public boolean isGroupable() {
		return false;
	}

	@Override
	public int pickVertex(int x, int y, ViewHandle theme, Vector33 cursor3D, double marginReal) {
		Matrix4 m3 = displayTransform();
		List<Vector33> topPoints = project(this.topVertices, m3);
		List<Vector33> bottomPoints = project(this.bottomVertices, m3);

		if (topPoints == null || bottomPoints == null) {
			return -1;
		}

		int aLength = topPoints.size();
		if (aLength == 0) {
			return -1;
		}

		int vTestIndex = -1;
		double leastDist = Double.POSITIVE_INFINITY;

		Pair<Integer, Double> vtest = null;
		vtest = Intersector.pickPoint(x, y, topPoints, null, theme, marginReal);
		if (vtest != null) {
			if (vtest.getValue() < leastDist) {
				leastDist = vtest.getValue();
				vTestIndex = vtest.getKey();
			}
		}

		vtest = Intersector.pickPoint(x, y, bottomPoints, null, theme, marginReal);
		if (vtest != null) {
			if (vtest.getValue() < leastDist) {
				leastDist = vtest.getValue();
				vTestIndex = aLength + vtest.getKey();
			}
		}

		return vTestIndex;
	}

	@Override
	public void paint2D(ViewHandle theme, Graphics2D g) {
		if (!CollectionUtils.isEmpty(topVertices) && !CollectionUtils.isEmpty(bottomVertices)) {
			DisplaySettings settings = DisplaySettings.get();
			boolean active = isActive(theme.viewId(), false, true);
			Color selectedColor = ViewHandle.resolveColor(SelectionState.SELECTED_VERTEX, "", color(), null, theme);
			Color lineColor = Color.DARK_GRAY;
			Color fillColor = Color.WHITE;
			if (active) {
				fillColor = color();
				lineColor = selectedColor;
			}
			int selection = selection();
			int count = topVertices.size();
			new Vector33();
			new Vector33();
			ActiveTool tool = ActiveTool.current();
			if (showsHandles() && vertexCount() > 1) {
				if (!tool.hideVertices) {
					for (int i = 0; i < count; i++) {
						Vector33 point = topPoints.get(i);
						if (i != selection)
							Draw2D.vertex(point, 6, theme, g, fillColor, lineColor, true, true, MarkerStyle.SMALL);
						else
							Draw2D.vertex(point, 12, theme, g, fillColor, lineColor, true, true, MarkerStyle.LARGE);
					}
					for (int i = 0; i < count; i++) {
						Vector33 point = bottomPoints.get(i);
						if (i + count != selection)
							Draw2D.vertex(point, 6, theme, g, fillColor, lineColor, true, true, MarkerStyle.SMALL);
						else
							Draw2D.vertex(point, 12, theme, g, fillColor, lineColor, true, true, MarkerStyle.LARGE);
					}
				}
				// On a four-corner rectangle, the two outline edges at the corner nearest the
				// cursor are drawn white. The vertical edge at the nearest offset-copy corner is
				// drawn cyan.
				if (rectangular) {
					if (count == 4) {
						// Mark the corner nearest to the cursor
						Vector33 cursorPoint = theme.cursorPoint(null);
						int nearest = -1;
						double nearestDistance = Double.POSITIVE_INFINITY;
						for (int i = 0; i < count; i++) {
							double distance = Defaults.distance(cursorPoint, (Object) topPoints.get(i));
							if (distance < nearestDistance) {
								nearestDistance = distance;
								nearest = i;
							}
						}
						Vector33 corner = topPoints.get(nearest);
						Draw2D.line(corner, topPoints.get((nearest + 1) % count), 0.01, Color.white, theme, g);
						Draw2D.line(corner, topPoints.get((nearest + 3) % count), 0.01, Color.white, theme, g);
						int nearestBottom = -1;
						double nearestBottomDistance = Double.POSITIVE_INFINITY;
						for (int i = 0; i < count; i++) {
							double distance = Defaults.distance(cursorPoint, (Object) bottomPoints.get(i));
							if (distance < nearestBottomDistance) {
								nearestBottomDistance = distance;
								nearestBottom = i;
							}
						}
						if (nearestBottom != -1)
							Draw2D.line(topPoints.get(nearestBottom), bottomPoints.get(nearestBottom), 0.01, Color.cyan, theme, g);
					}
				} else {
					// Otherwise lines run from outline point i to copy point i + 1, and the
					// closing outline edge is added when the item is closed.
					for (int i = 0; i < count - 1; i++)
						Draw2D.line(topPoints.get(i), bottomPoints.get((i + 1) % count), 0.01, Color.white, theme, g);
					if (closed)
						Draw2D.line(topPoints.get(count - 1), topPoints.get(0), 0.01, Color.white, theme, g);
				}
				if (selection() != -1)
					Draw2D.marker(handlePosition(selection()), null, settings.markerSize(), colorFor(SelectionState.SELECTED), theme, g);
			}
			super.paintOverlay(theme, g);
			return;
		}
		super.paint2D(theme, g);
	}

	@Override
	public ExportMesh exportMesh(boolean withTexture, boolean withFaces, double uvScale, int uvMode, double uvRotation,
			boolean mergeVertices, boolean doubleSided) {
		List<Vector34> topVertices = this.topVertices;
		List<Vector34> bottomVertices = this.bottomVertices;
		if (topVertices == null || topVertices.size() < 3)
			return null;
		if (bottomVertices == null || bottomVertices.size() < 3)
			return null;
		if (basePlane == null)
			return null;
		String materialName = getMaterial() != null ? getMaterial().getName() : "";
		var materials = AppContext4.getPresets();
		int count = topVertices.size();
		ExportMesh mesh = new ExportMesh(null);
		mesh.vertices = new Vector33[2 * count];
		int faceOffset = 0;
		if (withTexture)
			mesh.texCoords = new TexCoord2f[2 * count + count * 4];
		Matrix42 total = localTransform();
		mesh.setTransform(new Matrix4(total));
		for (int i = 0; i < count; i++) {
			mesh.vertices[i] = new Vector33((Tuple3f) topVertices.get(i));
			mesh.vertices[count + i] = new Vector33((Tuple3f) bottomVertices.get(i));
		}
		for (int i = 0; i < count; i++) {
			List<Vector34> quad = new ArrayList<Vector34>();
			quad.add(topVertices.get(i));
			quad.add(topVertices.get((i + 1) % count));
			quad.add(bottomVertices.get((i + 1) % count));
			quad.add(bottomVertices.get(i));
		}
		mesh.groups = new ArrayList<>();
		FaceGroup group = new FaceGroup("");
		mesh.groups.add(group);
		// Side faces
		for (int i = count - 1; i >= 0; i--) {
			Face face = new Face();
			group.add(face);
			face.addIndex(i);
			face.addIndex((i + 1) % count);
			face.addIndex(count + (i + 1) % count);
			face.addIndex(count + i);
		}
		Face bottomFace = new Face();
		group.add(bottomFace);
		for (int i = 0; i < count; i++)
			bottomFace.addIndex(count + i);
		Face topFace = new Face();
		group.add(topFace);
		for (int i = 0; i < count; i++)
			topFace.addIndex(count - 1 - i);
		if (withFaces) {
			for (Object face : group.faces) {
				String id = String.valueOf(Log.nextId());
				String faceName = strings[31] + id;
				faceOffset = mesh.addFace((Face) face, view(), materialName, faceName, faceOffset, materials, withFaces, uvScale,
						uvRotation, uvMode, false, null);
			}
		}
		mesh.finish();
		return mesh;
	}

	@Override
	public int serializedSize() {
		List<Vector34> outline = this.topVertices;
		if (CollectionUtils.isEmpty(outline))
			return 0;
		int vertexCount = outline.size();
		return 1 + 2 * (17 + 7 * vertexCount) + vertexCount * 45;
	}

	@Override
	public boolean serialize(ByteBuffer data) {
		List<Vector34> topVertices = this.topVertices;
		int vertexCount = topVertices.size();
		VertexRing outerRing = new VertexRing(topVertices, false);
		if (!outerRing.isValid())
			return false;
		// 4 bytes
		data.putFloat(Math.abs(height));
		VertexRing.write(data, topVertices);
		VertexRing.write(data, bottomVertices);
		for (int i = 0; i < vertexCount; i++) {
			List<Vector34> quadSide = quadAt(i, true);
			VertexRing.write(data, quadSide);
		}
		return true;
	}

	@Override
	public boolean supportsExport() {
		return true;
	}

	@Override
	public boolean supportsTexture() {
		return true;
	}

	@Override
	public boolean supportsSolid() {
		return true;
	}

	@Override
	public List<Vector34> faceVertices(int index, boolean forRendering) {
		if (!solid)
			return null;
		if (topVertices == null || topVertices.size() < 3)
			return null;
		if (bottomVertices == null || bottomVertices.size() < 3)
			return null;
		int sideCount = topVertices.size();
		if (index < 0 || index > sideCount + 1)
			return null;

		Matrix42 total = localTransform();
		// Return raw face geometry if in rendering mode.
		List<Vector34> v0;

		if ((index == 0 || index == sideCount + 1)) {
			v0 = (index == 0) ? topVertices : bottomVertices;
			List<Vector34> result = new ArrayList<Vector34>();
			for (Vector34 v1 : v0) {
				Vector34 v2 = new Vector34(v1);
				if (!forRendering)
					total.transform(v2);
				result.add(v2);
			}
			return result;
		}

		return quadAt(index - 1, forRendering);
	}

	@Override
	public boolean inFrustum(Frustum frustum) {
		if (height == 0)
			return super.inFrustum(frustum);

		if (frustum.intersectsPath(topPoints, true))
			return true;
		if (frustum.intersectsPath(bottomPoints, true))
			return true;
		for (int i = 0; i < topPoints.size(); i++) {
			if (frustum.intersectsSegment(topPoints.get(i), bottomPoints.get(i)))
				return true;
		}
		return false;
	}
}
