/*
 * Models a box as three unscaled sizes held in fields (width along local x, depth along local y,
 * height along local z) plus the placement matrix kept by ShapeBase. Setters build the sizes and
 * matrix from points, bounds or extents; computeBounds then derives local and world bounds and the
 * bounding radius that picking, ray tests and painting rely on. Property reads and writes go
 * through BoxProperty, firing change events with pre-change values and recording undo. Drag
 * methods cache the box's starting state in the manipulator's attribute map on the first call, and
 * resize against those cached values. Binary and text serialization, mesh export and 2D handle
 * painting round out the type.
 */
package unnamed;

import Config2.AffineMatrix;
import Config2.Coordinate;
import Config2.Point32;
import Config2.Range;
import Config2.Reference;
import Config2.Transform;
import Config2.Vector3;

import annotations.NonNull;
import annotations.TypeLabel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A 3D box shape defined by its three sizes and a transformation matrix.
 */
public class BoxShape extends ShapeBase {
	/**
	 * Returned by getTypeId as this shape kind's numeric identifier.
	 */
	public static final int TYPE_ID = 3431;
	/**
	 * Eight corners plus six axis handles; getVertex accepts indices 0 to 13 and getHandleCount
	 * reports this value.
	 */
	public final static int VERTEX_COUNT = 14;
	private static final int DIM_COUNT = 2;

	/**
	 * isHandleActive reports an active handle only when this equals 2.
	 */
	protected int mode = 0;
	/**
	 * Set by computeBounds to 1.1 times the scale times the largest local size, and returned by
	 * getBoundingRadius; it stays 0 until world bounds are first valid.
	 */
	protected float radius;

	/**
	 * Stored without scale; getWidth(false) multiplies it by getScale. getCorner places it along
	 * local x.
	 */
	private float width = 0.0F;
	/**
	 * Stored without scale and placed along local z by getCorner, computeBounds and the axis
	 * handles 10 and 11.
	 */
	private float height = 0.0F;
	/**
	 * Stored without scale and placed along local y, so the two cap faces sit at y = -depth/2 and
	 * y = +depth/2.
	 */
	private float depth = 0.0F;
	/**
	 * Only stored by setFlags and passed on by getSnapshot.
	 */
	private boolean[] flags = null;

	/**
	 * Fourteen handle templates on a unit box (coordinates of ±0.5 or 0); getHandle scales them to
	 * the current sizes.
	 */
	private static final Item[] defaultHandles;
	/**
	 * Interned texts filled once by the static block and then read by index as labels,
	 * attribute-map keys, format patterns and log text.
	 */
	private static final String[] STRINGS;

	static {
		// Ninety-four slots; count is the next slot to fill, in the order chunks are decoded.
		String[] strings = new String[94];
		int count = 0;
		// Two packed blocks of length-prefixed chunks, each masked with its own key
		String packed = "";
		int packedLength = "".length();
		// The first chunk's length is given here; every later length is read from the character
		// just before its chunk.
		int chunkLength = 3;
		// Starts at -1 because the loop increments position before reading, which also steps over
		// each length character.
		int position = -1;
		int key = 73;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The per-character mask cycles through seven fixed values by index modulo 7, and
				// is combined with the block key before use.
				switch (index % 7) {
				case 0:
					mask = 42;
					break;
				case 1:
					mask = 101;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 50;
					break;
				case 4:
					mask = 63;
					break;
				case 5:
					mask = 5;
					break;
				default:
					mask = 59;
					break;
				}
				// Each character is restored by XOR with key ^ mask, so the same position in two
				// blocks is restored differently.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal decoded texts share one instance; they land in STRINGS in
			// decode order.
			strings[count++] = new String(chars).intern();
			// After this, position points at the character that holds the next chunk's length.
			position += chunkLength;
			if (position < packedLength) {
				// That character's numeric value becomes the next chunk length, and the loop's
				// position++ then skips it.
				chunkLength = packed.charAt(position);
				continue;
			}
			// lastBlock is set only after the first block, so the loop ends after exactly two
			// blocks.
			if (lastBlock) {
				break;
			}
			// Switches to the second block, which starts with a six-character chunk and uses its
			// own key.
			packed = "";
			packedLength = "".length();
			chunkLength = 6;
			position = -1;
			key = 11;
			lastBlock = true;
		}
		STRINGS = strings;

		// Ids 10 to 23. The first eight follow getCorner's order (0 to 3 at y = -0.5, 4 to 7 at y
		// = +0.5); the last six follow getAxisHandleVertex: x-, x+, z-, z+, y-, y+.
		defaultHandles = new Item[] {
				new Item(ItemType.STRUCTURE, STRINGS[61], 10L, -0.5, -0.5, -0.5, false, "",
						true),
				new Item(ItemType.STRUCTURE, STRINGS[83], 11L, 0.5, -0.5, -0.5, false, "",
						true),
				new Item(ItemType.STRUCTURE, STRINGS[73], 12L, 0.5, -0.5, 0.5, false, "",
						true),
				new Item(ItemType.STRUCTURE, STRINGS[27], 13L, -0.5, -0.5, 0.5, false, "",
						true),
				new Item(ItemType.STRUCTURE, STRINGS[9], 14L, -0.5, 0.5, -0.5, false, "",
						true),
				new Item(ItemType.STRUCTURE, STRINGS[91], 15L, 0.5, 0.5, -0.5, false, "",
						true),
				new Item(ItemType.STRUCTURE, STRINGS[3], 16L, 0.5, 0.5, 0.5, false, "",
						true),
				new Item(ItemType.STRUCTURE, STRINGS[51], 17L, -0.5, 0.5, 0.5, false, "",
						true),
				new Item(ItemType.STRUCTURE, STRINGS[24], 18L, -0.5, 0.0, 0.0, false, "",
						true),
				new Item(ItemType.STRUCTURE, STRINGS[5], 19L, 0.5, 0.0, 0.0, false, "",
						true),
				new Item(ItemType.STRUCTURE, STRINGS[11], 20L, 0.0, 0.0, -0.5, false, "",
						true),
				new Item(ItemType.STRUCTURE, STRINGS[18], 21L, 0.0, 0.0, 0.5, false, "",
						true),
				new Item(ItemType.STRUCTURE, STRINGS[76], 22L, 0.0, -0.5, 0.0, false, "",
						true),
				new Item(ItemType.STRUCTURE, STRINGS[14], 23L, 0.0, 0.5, 0.0, false, "",
						true) };
	}

	/**
	 * Leaves all sizes at zero and does not call reset; computeBounds later raises zero sizes to
	 * the length tolerance.
	 */
	public BoxShape() {
	}

	/**
	 * Sizes stay zero until a setter or parser fills them.
	 */
	public BoxShape(Workspace workspace, DataSource source) {
		super(workspace, source);
		setId(0L, false);
		reset();
	}

	/**
	 * Builds a box from an axis-aligned bounding builder; the enlargement is applied to the
	 * Builder created here, not to the argument.
	 */
	public BoxShape(Workspace workspace, DataSource source, Builder bounds) {
		super(workspace, source);
		setId(0L, false);
		bounds = new Builder(bounds);
		// If any size is below the tolerance, the whole builder is enlarged, so a flat or empty
		// bounds still yields a box with non-zero sizes.
		if (bounds.getSizeX() < AppHelper.lengthTolerance ||
				bounds.getSizeY() < AppHelper.lengthTolerance ||
				bounds.getSizeZ() < AppHelper.lengthTolerance) {
			bounds.enlargeTo(AppHelper.lengthTolerance);
		}
		// The corners define the base rectangle and the y size becomes the thickness;
		// updateGeometry then computes bounds and notifies listeners.
		setFromPoints(Arrays.stream(bounds.getCorners()).map(Coordinate::new).toList(), bounds.getSizeY());
		reset();
		updateGeometry();
	}

	/**
	 * The array is kept as given and only read by getSnapshot.
	 */
	public void setFlags(boolean[] states) {
		flags = states;
	}

	/**
	 * Reads the first three points as consecutive corners of a rectangle: width is |p0p1|, height
	 * is |p1p2|, depth is the thickness. The matrix origin is the midpoint of p0 and p2, pushed
	 * half the thickness along the polygon normal, so the box stands on the polygon on its normal
	 * side. Example: p0 (0,0,0), p1 (2,0,0), p2 (2,3,0), thickness 1 gives width 2, height 3 and a
	 * centre at (1,1.5,0) plus 0.5 along the normal. The list needs at least three points.
	 */
	public void setFromPoints(List<Coordinate> points, double thickness) {
		width = (float)GeometryUtil.distance(points.get(0), points.get(1));
		height = (float)GeometryUtil.distance(points.get(1), points.get(2));
		depth = (float)thickness;

		Vector3 normal = PolygonMath.normal(points);
		Reference refNormal = new Reference(normal);
		Reference axis1 = GeometryUtil.direction(points.get(0), points.get(1));
		// The third axis is the cross product of the edge direction and the normal; the three axes
		// go to buildMatrix as edge, normal, cross product, matching local x, y (depth) and z
		// (height).
		Reference axis2 = GeometryUtil.cross(axis1, refNormal);

		setMatrix(Clipboard2.buildMatrix(
				GeometryUtil.offset(
						GeometryUtil.midpoint(points.get(0), points.get(2)),
						refNormal,
						0.5 * depth),
				axis1,
				refNormal,
				axis2
				));
	}

	/**
	 * World-aligned: no frame is passed, so setExtents uses the global axes and treats the centre
	 * as global.
	 */
	public void setFromBounds(Builder bounds) {
		Coordinate min = new Coordinate(bounds.getMin());
		Coordinate max = new Coordinate(bounds.getMax());
		setExtents(null, min.x, min.y, min.z, max.x, max.y, max.z);
	}

	/**
	 * Sizes are plain differences: the x range gives width, the y range height, the z range depth.
	 * They are not made absolute, so a max below its min yields a negative size. Example: (0,0,0)
	 * to (2,4,6) gives width 2, height 4, depth 6 and centre (1,2,3). With a frame, the centre is
	 * converted through ppo.toGlobal and the frame's axes replace the global ones.
	 */
	public void setExtents(AxisFrame ppo, double xMin, double yMin, double zMin,
			double xMax, double yMax, double zMax) {
		width = (float)(xMax - xMin);
		height = (float)(yMax - yMin);
		depth = (float)(zMax - zMin);

		Coordinate origin;
		if (ppo != null) {
			origin = new Coordinate(ppo.toGlobal(
					(float)(0.5 * (xMin + xMax)),
					(float)(0.5 * (yMin + yMax)),
					(float)(0.5 * (zMin + zMax))
					));
		} else {
			origin = new Coordinate(
					(float)(0.5 * (xMin + xMax)),
					(float)(0.5 * (yMin + yMax)),
					(float)(0.5 * (zMin + zMax))
					);
		}

		Reference axis1 = new Reference((ppo != null) ? ppo.getXAxis() : GeometryUtil.xAxis());
		Reference axis2 = new Reference((ppo != null) ? ppo.getYAxis() : GeometryUtil.yAxis());
		// The y axis is negated before building the matrix, so the second axis passed is -y.
		axis2.negate();
		Reference axis3 = new Reference((ppo != null) ? ppo.getZAxis() : GeometryUtil.zAxis());

		AffineMatrix transform = Clipboard2.buildMatrix(
				origin,
				axis1,
				axis2,
				axis3
				);
		setMatrix(transform);
	}

	/**
	 * Unlike setExtents, the y range goes to depth and the z range to height, and the axes are
	 * passed as x, z, y. Example: (0,0,0) to (2,4,6) gives width 2, depth 4, height 6. The centre
	 * is computed in frame coordinates and converted through toGlobal only when building the
	 * matrix.
	 */
	public void setExtentsAligned(AxisFrame ppo, double xMin, double yMin, double zMin,
			double xMax, double yMax, double zMax) {
		width = (float)(xMax - xMin);
		depth = (float)(yMax - yMin);
		height = (float)(zMax - zMin);

		Coordinate origin = new Coordinate(
				(float)(0.5 * (xMin + xMax)),
				(float)(0.5 * (yMin + yMax)),
				(float)(0.5 * (zMin + zMax))
				);

		Reference xAxis = new Reference((ppo != null) ? ppo.getXAxis() : GeometryUtil.xAxis());
		Reference zAxis = new Reference((ppo != null) ? ppo.getZAxis() : GeometryUtil.zAxis());
		Reference yAxis = new Reference((ppo != null) ? ppo.getYAxis() : GeometryUtil.yAxis());

		AffineMatrix mat = Clipboard2.buildMatrix(
				(ppo != null) ? new Coordinate(ppo.toGlobal(origin.x, origin.y, origin.z)) : origin,
				xAxis,
				zAxis,
				yAxis
				);

		setMatrix(mat);
	}

	/**
	 * With includeScale true the values are stored as given; with false each is divided by the
	 * current scale, so getWidth(false) later returns the value passed. Example: scale 2 and width
	 * 4 store 2. Bounds are not rebuilt here.
	 */
	public void setSize(double width, double height, double depth, boolean includeScale) {
		float scale = getScale();
		this.width = includeScale ? (float)width : (float)width / scale;
		this.height = includeScale ? (float)height : (float)height / scale;
		this.depth = includeScale ? (float)depth : (float)depth / scale;
	}

	/**
	 * Takes size, base area and volume before the change so the events fired afterwards carry the
	 * old values. The copied matrix keeps its rotation and only its translation is replaced by
	 * originVec; the new matrix is applied through setValue so the parent class records and fires
	 * the matrix change.
	 */
	private void applyCenterAndSize(Reference originVec, Reference sizeVec, boolean includeScale) {
		Coordinate totalArea = getSize(includeScale);
		Quantity<?> totalUVArea = new Quantity<>(AreaKind.METRE2, getBaseArea(includeScale));
		Quantity<?> totalVolume = new Quantity<>(VolumeKind.METRE3, getNormalizedVolume(includeScale));

		AffineMatrix transformCopy = new AffineMatrix(getMatrix());
		setSizeFromVector(sizeVec);

		AffineMatrix newTransform = new AffineMatrix(transformCopy);
		newTransform.setTranslation(originVec);

		setValue(TransformProperty.MATRIX, newTransform, includeScale);
		firePropertyChanged(BoxProperty.DIMENSIONS, totalArea);
		firePropertyChanged(BoxProperty.AREAUV, totalUVArea);
		firePropertyChanged(BoxProperty.VOLUME, totalVolume);
	}

	@Override
	public Stream<OptionItem> getProperties() {
		// Parent properties come first, followed by every BoxProperty constant.
		return Stream.concat(super.getProperties(), Stream.of(BoxProperty.values()));
	}

	@Override
	public EditState getEditState(OptionItem option, Object target) {
		BoxProperty prop = option.unwrap(BoxProperty.class);
		if (prop != null) {
			// Only DIMENSIONS follows the lock state; every other box property is always
			// read-only, since it is derived from the sizes.
			EditState base = isLocked() ? EditState.READ_ONLY : EditState.ENABLED;
			switch (prop) {
			case DIMENSIONS:
				return base;
			default:
				return EditState.READ_ONLY;
			}
		}
		return super.getEditState(option, target);
	}

	@Override
	public Object getValue(OptionItem option) {
		// Always false here, so every value is returned scaled and in world terms.
		boolean durableFlag = false;
		BoxProperty prop = option.unwrap(BoxProperty.class);
		if (prop == null) return super.getValue(option);

		switch (prop) {
		case DIMENSIONS:
			return getSizeVector(durableFlag);
		case CENTER_AND_DIMS:
			// Six floats: world centre x, y, z followed by the scaled width, height and depth, the
			// layout setValue expects back.
			return toFloatList(getOrigin(durableFlag),
					getSizeVector(durableFlag));
		case AREAUV:
			return LocaleSupport.toArea(AreaKind.PIVOT,
					getBaseArea(durableFlag));
		case VOLUME:
			return LocaleSupport.toVolume(VolumeKind.PIVOT,
					getNormalizedVolume(durableFlag));
		case LENGTH_U:
			return LocaleSupport.toLength(getWidth(false));
		case LENGTH_V:
			return LocaleSupport.toLength(getHeight(false));
		case LENGTH_W:
			return LocaleSupport.toLength(getDepth(false));
		default:
			Log.logger.error(STRINGS[72] +
					getClass().getSimpleName() +
					STRINGS[60] +
					option + "");
			return null;
		}
	}

	/**
	 * Components in the order width, height, depth; false multiplies each by the scale.
	 */
	private Reference getSizeVector(boolean includeScale) {
		return new Reference(
				getWidth(includeScale),
				getHeight(includeScale),
				getDepth(includeScale)
				);
	}

	@Override
	public boolean setValue(OptionItem option, Object value, boolean includeScale) {
		BoxProperty prop = option.unwrap(BoxProperty.class);
		if (prop == null) return super.setValue(option, value, includeScale);

		// The value is read before any change so recordChange can store it for undo.
		Object previous = getValue(option);

		switch (prop) {
		case DIMENSIONS: {
			// A value that cannot be turned into a coordinate is logged and rejected without
			// changing the box.
			Coordinate area = CollectionUtils.toCoordinate(value);
			if (area != null) {
				Quantity<?> totalUVArea = new Quantity<>(AreaKind.METRE2, getBaseArea(false));
				Quantity<?> totalVolume = new Quantity<>(VolumeKind.METRE3, getNormalizedVolume(false));

				// The matrix is not altered by a size change; it is fired together with the
				// pre-change area and volume.
				AffineMatrix transformCopy = getMatrix();
				// Component absolute values are stored directly as the unscaled sizes;
				// includeScale plays no part in this branch.
				setSizeFromVector(new Reference(area));

				firePropertyChanged(BoxProperty.AREAUV, totalUVArea);
				firePropertyChanged(BoxProperty.VOLUME, totalVolume);
				firePropertyChanged(TransformProperty.MATRIX, transformCopy);
			} else {
				Log.logger.error(
						getLabel() +
						STRINGS[74] +
						option +
						STRINGS[30]);
				return false;
			}
		} break;

		case CENTER_AND_DIMS: {
			// Only an ArrayList is accepted, such as the one built by toFloatList; it needs at
			// least six floats: centre first, then the three sizes.
			if (value instanceof ArrayList<?>) {
				@SuppressWarnings("unchecked")
				List<Float> corner = (List<Float>)value;
				applyCenterAndSize(new Reference(corner.get(0), corner.get(1), corner.get(2)),
						new Reference(corner.get(3), corner.get(4), corner.get(5)),
						false
						);
			} else {
				Log.logger.error(
						getLabel() +
						STRINGS[53] +
						option +
						STRINGS[31]);
				return false;
			}
		} break;

		// Area and volume are derived from the sizes, so writes to them are refused without
		// logging.
		case AREAUV:
		case VOLUME:
			return false;

		default:
			Log.logger.error(STRINGS[82] +
					getClass().getSimpleName() +
					STRINGS[62] +
					option + "");
			return false;
		}

		// Reached only after a successful size or centre change. Bounds are not recomputed here;
		// the drag callers call computeBounds after this returns.
		recordChange(option, previous, true, includeScale, false);
		return true;
	}

	/**
	 * True returns the stored depth; false multiplies by the scale, e.g. depth 2 at scale 1.5
	 * gives 3.
	 */
	public float getDepth(boolean includeScale) {
		return includeScale ? depth : depth * getScale();
	}

	public float getWidth(boolean includeScale) {
		return includeScale ? width : width * getScale();
	}

	public float getHeight(boolean includeScale) {
		return includeScale ? height : height * getScale();
	}

	/**
	 * Local x is taken as the matrix image of the global z vector, normalized so that scale in the
	 * matrix does not change its length. With includeScale true the global z vector is returned
	 * unchanged.
	 */
	public Reference getLocalAxisX(boolean includeScale) {
		Reference result = new Reference(GeometryUtil.zAxis());
		if (!includeScale) {
			AffineMatrix transform = getMatrix();
			transform.transform(result);
			result.normalize();
		}
		return result;
	}

	/**
	 * Built from the global x vector, mapped and normalized as in getLocalAxisX.
	 */
	public Reference getLocalAxisY(boolean includeScale) {
		Reference result = new Reference(GeometryUtil.xAxis());
		if (!includeScale) {
			AffineMatrix transform = getMatrix();
			transform.transform(result);
			result.normalize();
		}
		return result;
	}

	/**
	 * Built from the global y vector, mapped and normalized as in getLocalAxisX.
	 */
	public Reference getLocalAxisZ(boolean includeScale) {
		Reference result = new Reference(GeometryUtil.yAxis());
		if (!includeScale) {
			AffineMatrix transform = getMatrix();
			transform.transform(result);
			result.normalize();
		}
		return result;
	}

	/**
	 * Face 0 is the cap at y = -depth/2; any other value selects the cap at +depth/2. Example:
	 * depth 4 and face 0 give local (0,-2,0), mapped through the matrix when includeScale is
	 * false.
	 */
	public Coordinate getFaceCenter(int face, boolean includeScale) {
		Coordinate faceCenter = (face == 0) ?
				new Coordinate(
						0.0F,
						-depth / 2.0F,
						0.0F
						) :
						new Coordinate(
								0.0F,
								depth / 2.0F,
								0.0F
								);
		if (!includeScale) {
			AffineMatrix transform = getMatrix();
			transform.transform(faceCenter);
		}
		return faceCenter;
	}

	/**
	 * The local origin is the box centre, so mapping it through the matrix gives the world centre.
	 */
	public Coordinate getOrigin(boolean includeScale) {
		Coordinate origin = new Coordinate(
				0.0F,
				0.0F,
				0.0F
				);

		if (!includeScale) {
			AffineMatrix transform = getMatrix();
			transform.transform(origin);
		}
		return origin;
	}

	/**
	 * The order is width, height, depth; false multiplies all three by the scale.
	 */
	public Coordinate getSize(boolean includeScale) {
		Coordinate size = new Coordinate(
				width,
				height,
				depth
				);
		if (!includeScale) {
			size.scale(getScale());
		}
		return size;
	}

	/**
	 * Absolute values keep sizes non-negative even when a drag crosses the opposite face, e.g.
	 * (-2,3,1) stores 2, 3, 1.
	 */
	private void setSizeFromVector(Reference sizeVec) {
		width = Math.abs(sizeVec.x);
		height = Math.abs(sizeVec.y);
		depth = Math.abs(sizeVec.z);
	}

	@Override
	public void updateGeometry() {
		computeBounds();
		fireChanged(true);
	}

	@Override
	public void attach(Workspace workspace, DataSource source) {
		// reset runs after the parent attach, so its state reset happens in the new workspace
		// context.
		super.attach(workspace, source);
		reset();
	}

	@Override
	@Deprecated
	public boolean loadProperties(String content) {
		// Blank content counts as success with no change.
		if (CollectionUtils.isBlank(content)) return true;
		PropertyMap props = Lines.parseValues(content);
		boolean success = true;

		if (props != null) {
			Set entries = props.entries();
			// Negative infinity marks a size not yet seen; sizes are applied only when all three
			// keys were found.
			float w = Float.NEGATIVE_INFINITY;
			float h = Float.NEGATIVE_INFINITY;
			float d = Float.NEGATIVE_INFINITY;

			Iterator iter = entries.iterator();

			while (iter.hasNext()) {
				Map.Entry pair = (Map.Entry) iter.next();
				String key = (String) pair.getKey();
				String valStr = (String) pair.getValue();

				// Keys are matched case-insensitively using the default locale's lowercasing.
				String lowerKey = key.toLowerCase();
				if (lowerKey.equals(STRINGS[93])) {
					w = Float.parseFloat(valStr);
				} else if (lowerKey.equals(STRINGS[69])) {
					h = Float.parseFloat(valStr);
				} else if (lowerKey.equals(STRINGS[84])) {
					d = Float.parseFloat(valStr);
				} else {
					// An unknown key makes the result false but does not stop parsing, so known
					// keys in the same content still apply.
					success = false;
				}
			}

			if (w != Float.NEGATIVE_INFINITY &&
					h != Float.NEGATIVE_INFINITY &&
					d != Float.NEGATIVE_INFINITY) {
				// Values are stored as given, without scale. A value Float.parseFloat cannot read
				// throws NumberFormatException out of this method.
				setSize(w, h, d, true);
			}
		}
		return success;
	}

	@Override
	public void reset() {
		resetState(false);
	}

	@Override
	public void computeBounds() {
		// Only exact zeros are raised to the length tolerance, so the bounds never collapse;
		// negative sizes are left as they are.
		if (width == 0.0F) {
			width = (float)AppHelper.lengthTolerance;
		}
		if (height == 0.0F) {
			height = (float)AppHelper.lengthTolerance;
		}
		if (depth == 0.0F) {
			depth = (float)AppHelper.lengthTolerance;
		}

		// The current matrix is re-applied through setMatrix before being read for the world
		// bounds.
		setMatrix(getMatrix());

		AffineMatrix transform = getMatrix();
		localBounds = new Builder();
		worldBounds = new Builder();

		float halfD = depth / 2.0F;
		float halfW = width / 2.0F;
		float halfH = height / 2.0F;

		// Local bounds span ±half of each size, with depth on y and height on z.
		localBounds.extend(-halfW, -halfD, -halfH);
		localBounds.extend(halfW, halfD, halfH);

		Coordinate vec = new Coordinate();
		boolean looping = true;
		int count = 0;

		// The eight local corners are mapped through the matrix and merged into the world bounds.
		// If a corner cannot be read, the error is printed and the previous corner's value is
		// reused.
		while (looping) {
			if (count >= 8) break;
			try {
				vec.set(localBounds.getCorner(count));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			transform.transform(vec);
			worldBounds.extendTo(vec);
			count++;
		}

		if (worldBounds.isValid()) {
			// Uses the full largest size rather than half of it. Example: sizes 2, 3, 4 at scale 1
			// give a radius of 4.4.
			radius = 1.1F * getScale() *
					(float)Math.max(localBounds.getSizeX(),
							Math.max(localBounds.getSizeY(),
									localBounds.getSizeZ()));
		}

		onBoundsChanged();
	}

	@Override
	public Object getSnapshot() {
		// The argument order is width, depth, height, flags.
		return ShapeState.of(width, depth, height, flags);
	}

	@Override
	public BranchGroup createSceneGraph(ViewHandle node) {
		// With no view there is nothing to build, and the caller receives null instead of an empty
		// group.
		if (node == null) {
			return null;
		}
		ManipulatorState state = ManipulatorState.getInstance();
		ManipulationMode manipulationMode = ManipulatorState.getCurrentMode();
		HitResult hit = null;
		boolean selected = isSelected();
		boolean picked = isPicked();
		boolean editing = !selected ? false : isEditing();
		// The hit is looked up only for a selected box while the manipulator is absent, idle or in
		// default mode; otherwise the group stays empty.
		if (selected && (state == null || state.isIdle() || manipulationMode == ManipulationMode.DEFAULT)) {
			hit = getHit();
		}
		BranchGroup group = new BranchGroup();
		// Index -1 means no edge was hit.
		if (hit != null && hit.kind == ElementKind.EDGE && hit.index != -1) {
			String name = STRINGS[48];
			// Edge points come from the local sizes without the matrix, since the returned group
			// is placed in the box's own frame.
			Coordinate[] edge = getLocalEdgePoints(hit.index);
			if (edge != null) {
				Shape3D line = ArrowRenderer.createLine(new Coordinate(edge[0]), new Coordinate(edge[1]),
						getDisplayColor(), name, getLineWidth(), 0.0F, false, node, selected, picked, editing,
						getAppearanceFor(node.getView()));
				if (line != null) {
					group.addChild(line);
				}
				// Without manipulator attributes there is no action, so only the highlighted edge
				// line is added.
				PropertyMap props = state != null ? state.getAttributes() : null;
				String action = props != null ? (String) props.get(STRINGS[21]) : null;
				if (action != null && action.equals(STRINGS[23])) {
					Coordinate start = (Coordinate) props.get(STRINGS[59]);
					Coordinate end = (Coordinate) props.get(STRINGS[20]);
					Reference firstDirection = (Reference) props.get(STRINGS[1]);
					Reference secondDirection = (Reference) props.get(STRINGS[54]);
					AffineMatrix parentMatrix = getParentMatrix();
					// The extra edge visual needs all four stored values; if any is missing, it is
					// skipped.
					if (start != null && end != null && firstDirection != null && secondDirection != null) {
						// The stored directions are first mapped through the parent matrix and
						// then, along with the points, through the inverse world matrix.
						Reference firstGlobal = new Reference(firstDirection);
						parentMatrix.transform(firstGlobal);
						Reference secondGlobal = new Reference(secondDirection);
						parentMatrix.transform(secondGlobal);

						// Bring the stored points and directions into the box's local frame
						AffineMatrix inverse = new AffineMatrix(getWorldMatrix());
						inverse.invert();
						Coordinate localStart = new Coordinate(start);
						inverse.transform(localStart);
						Coordinate localEnd = new Coordinate(end);
						inverse.transform(localEnd);
						Reference localFirst = new Reference(firstGlobal);
						inverse.transform(localFirst);
						Reference localSecond = new Reference(secondGlobal);
						inverse.transform(localSecond);
						ActiveTool.addEdgeVisual(group, localStart.x, localStart.y, localStart.z,
								localEnd.x, localEnd.y, localEnd.z, localFirst.x, localFirst.y, localFirst.z,
								localSecond.x, localSecond.y, localSecond.z, getDisplayColor(), STRINGS[57],
								STRINGS[52], null, true, true, "");
					}
				}
			}
		}
		return group;
	}

	@Override
	public void parseLines(List<String> lines, Album context) {
		// Sizes and matrix are reset first, so a missing size key leaves zero, which computeBounds
		// raises to the tolerance, and missing matrix rows stay identity.
		width = 0.0F;
		height = 0.0F;
		depth = 0.0F;
		AffineMatrix matrix = new AffineMatrix();
		matrix.setIdentity();
		for (String line : lines) {
			String[] parts = line.split(STRINGS[55]);
			String key = parts[0];
			// A line that does not split into exactly two parts gets an empty value; for a size
			// key, parseFloat then throws on it.
			String value = parts.length == 2 ? parts[1] : "";
			if (key.equals(STRINGS[86])) {
				width = Float.parseFloat(value.trim());
			} else if (key.equals(STRINGS[38])) {
				height = Float.parseFloat(value.trim());
			} else if (key.equals(STRINGS[50])) {
				depth = Float.parseFloat(value.trim());
			} else if (key.equals(STRINGS[40]) || key.equals(STRINGS[26])
					|| key.equals(STRINGS[92]) || key.equals(STRINGS[8])) {
				// All four matrix row keys pass the full split line to parseMatrixRow. Unknown
				// keys are ignored.
				Clipboard2.parseMatrixRow(parts, matrix);
			}
		}
		setMatrix(matrix);
		computeBounds();
		fireChanged(true);
	}

	@Override
	public List<String> describeProperties() {
		// Matrix lines come first, then one line each for the stored width, height and depth
		// without scale.
		List<String> lines = Clipboard2.matrixLines(getMatrixCopy());
		lines.add(STRINGS[85] + width);
		lines.add(STRINGS[13] + height);
		lines.add(STRINGS[15] + depth);
		return lines;
	}

	@Override
	public void updateHandles() {
	}

	@Override
	public boolean canEdit(ManipulatorState state, ViewHandle node) {
		// Always false for this shape, whatever the state and view.
		return false;
	}

	@Override
	public void setHighlighted(boolean highlight) {
		this.highlighted = highlight;
	}

	@Override
	public boolean handlePress(ManipulatorState state, ViewHandle node,
			HandleState hs, int x, int y,
			Point32 rect, boolean shiftFlag,
			Record event) {
		// The pick direction at the press start is handed to dragTo, and bounds are rebuilt
		// afterwards.
		Vector3 dest = node.pickDirection(hs.startX, hs.startY, null);
		node.pickDirection(x, y, null);
		dragTo(state, node, rect, dest, event, false);
		computeBounds();
		return true;
	}

	@Override
	public boolean handleDrag(ManipulatorState state, ViewHandle node,
			HandleState hs, int x, int y,
			Point32 rect, boolean shiftFlag, Record undo) {
		// Always drags the last handle index, 13, then rebuilds bounds.
		dragHandle(state, node, rect, getHandleCount() - 1, undo, false);
		computeBounds();
		return true;
	}

	@Override
	public boolean isHandleActive(String arg, ManipulatorState state,
			ViewHandle node, HandleState hs, int x, int y, Point32 rect,
			boolean shift, Record undo) {
		boolean active = false;
		if (mode == 2) {
			active = true;
		}
		return active;
	}

	@Override
	public boolean updateFromHandle(ManipulatorState state, ViewHandle node,
			HandleState hs, int x, int y,
			Point32 rect, boolean shift, Record event) {
		boolean success = false;
		if (getHandleIndex() == -1) return false;

		DataSource source = getDataSource();
		PropertyMap propsMap = state != null ? state.getAttributes() : null;
		if (propsMap == null) {
			return false;
		}
		if (!propsMap.contains(STRINGS[4])) {
			propsMap.put(STRINGS[89], getVertex(getHandleIndex(), false));
			propsMap.put(STRINGS[22], new AffineMatrix(getMatrix()));
			propsMap.put(STRINGS[43], getScale());
			propsMap.put(STRINGS[7], getWidth(false));
			propsMap.put(STRINGS[10], getHeight(false));
			propsMap.put(STRINGS[29], getDepth(false));
			propsMap.put(STRINGS[56], getVertices(false));
		}

		float scale = (float)propsMap.get(STRINGS[65]);
		float w = (float)propsMap.get(STRINGS[41]);
		float h = (float)propsMap.get(STRINGS[70]);
		float d = (float)propsMap.get(STRINGS[63]);

		@SuppressWarnings("unchecked")
		List<Coordinate> vertices = (List<Coordinate>)propsMap.get(STRINGS[34]);

		// Corner handles scale all three sizes by one factor measured from the drag, divided by
		// the cached scale. Example: factor 1.5 with cached values h 2, d 1, w 4 at scale 1 gives
		// (3, 1.5, 6). A factor of 0 or less changes nothing.
		if (getHandleIndex() < 8) {
			double dist = Lines.measure(hs.startX,
					hs.startY,
					x, y, node,
					new Point32((Tuple3f) vertices.get(getHandleIndex())),
					new Point32(getPosition()),
					source);

			if (dist > 0.0) {
				Reference vec = new Reference(
						(float)dist * h / scale,
						(float)dist * d / scale,
						(float)dist * w / scale
						);
				setValue(BoxProperty.DIMENSIONS, vec, false);
				success = true;
			} else {
				success = false;
			}
		} else if (getHandleIndex() <= 13) {
			Coordinate origin = vertices.get(getHandleIndex());
			Coordinate opposite = vertices.get(getHandleIndex() % 2 == 0 ?
					getHandleIndex() + 1 :
						getHandleIndex() - 1);

			Reference dir = GeometryUtil.direction(opposite, origin);
			// The drag is projected onto that axis line; an invalid projection cancels the update.
			Coordinate out = ArrowRenderer.projectOnAxis(origin,
					dir,
					new Range(hs.startX, hs.startY),
					new Range(x, y),
					node,
					getDataSource());

			if (CollectionUtils.isInvalid(out)) {
				return false;
			}

			// The signed distance from the partner to the projected point is floored at the
			// tolerance, so the box cannot invert through the fixed side.
			double dist = Math.max(
					GeometryUtil.dot(dir,
							GeometryUtil.vectorBetween(opposite, out)),
					AppHelper.lengthTolerance);

			// The new centre lies halfway between the fixed partner and the dragged end. Example:
			// partner (0,0,0), direction (1,0,0), projected point (3,0,0) give distance 3 and
			// centre (1.5,0,0).
			Coordinate updated = GeometryUtil.midpoint(
					opposite,
					GeometryUtil.offset(opposite, dir, dist)
					);

			// Only the size belonging to the dragged pair takes the new distance; the other two
			// keep their cached values.
			float newWidth = getHandleIndex() == 8 || getHandleIndex() == 9 ?
					(float)dist : h;
			float newHeight = getHandleIndex() == 10 || getHandleIndex() == 11 ?
					(float)dist : d;
			float newDepth = getHandleIndex() == 12 || getHandleIndex() == 13 ?
					(float)dist : w;

			Reference vec = new Reference(
					newWidth / scale,
					newHeight / scale,
					newDepth / scale
					);

			// A NaN size is logged but still passed on to setValue.
			if (Double.isNaN(vec.x) || Double.isNaN(vec.y) || Double.isNaN(vec.z)) {
				Log.logger.error(STRINGS[87] + vec);
			}

			List<Float> params = toFloatList(updated, vec);
			setValue(BoxProperty.CENTER_AND_DIMS, params, false);
			success = true;
		}
		return success;
	}

	/**
	 * Returns an ArrayList so the result passes setValue's instanceof check for CENTER_AND_DIMS.
	 */
	private List<Float> toFloatList(Coordinate point, Reference vector) {
		List<Float> result = new ArrayList<>(6);
		result.add(point.x);
		result.add(point.y);
		result.add(point.z);
		result.add(vector.x);
		result.add(vector.y);
		result.add(vector.z);
		return result;
	}

	@Override
	public boolean handleEdgeDrag(ManipulatorState state, ViewHandle node,
			HandleState hs, int x, int y,
			Point32 rect, boolean shift,
			Record event) {
		HitResult hitRes = getHit();

		if (hitRes.kind != ElementKind.EDGE) {
			return false;
		}
		int edge = hitRes.index;
		if (edge == -1) {
			return false;
		}

		DataSource source = getDataSource();
		Point32 edgeOrigin = new Point32();
		Point32 edgeEnd = new Point32();
		Vector3 edgeDir1 = new Vector3();
		Vector3 edgeDir2 = new Vector3();

		node.getProjector(source).unproject(hs.startX, hs.startY, x, y, source,
				edgeOrigin, edgeEnd, edgeDir1, edgeDir2);

		Range range1 = new Range(hs.startX, hs.startY);
		Range range2 = new Range(x, y);

		PropertyMap properties = state != null ? state.getAttributes() : null;
		if (properties == null) {
			return false;
		}

		if (!properties.contains(STRINGS[79])) {
			properties.put((Object)STRINGS[16], (Object)STRINGS[78]);
			properties.put(STRINGS[19], edge);
			Coordinate[] startEnd = getEdgePoints(edge, false);
			Reference edgeVector = GeometryUtil.direction(startEnd[0], startEnd[1]);
			// The stored anchor is the point on the hit edge closest to the ray through the
			// current pick.
			Point32 hitPoint = GeometryUtil.closestPointOnLine(edgeEnd, edgeDir2, new Point32(startEnd[0]), new Vector3(edgeVector), false);

			properties.put(STRINGS[12], new Coordinate(hitPoint));
			properties.put(STRINGS[46], edgeVector);
			properties.put(STRINGS[25], new AffineMatrix(getMatrix()));
			properties.put(STRINGS[70], getWidth(false));
			properties.put(STRINGS[63], getHeight(false));
			properties.put(STRINGS[41], getDepth(false));
			properties.put(STRINGS[34], getVertices(false));
		}

		Reference vector = (Reference)properties.get(STRINGS[64]);
		Coordinate corner = (Coordinate)properties.get(STRINGS[12]);
		int edgeIndex = (int)properties.get(STRINGS[19]);
		AffineMatrix transform = (AffineMatrix)properties.get(STRINGS[25]);
		float widthVal = (float)properties.get(STRINGS[41]);
		float heightVal = (float)properties.get(STRINGS[70]);
		float distanceVal = (float)properties.get(STRINGS[63]);

		// The drag is projected onto the stored edge line, and the change runs from the stored
		// anchor to that projection.
		Coordinate resultPoint = ArrowRenderer.projectOnEdge(corner,
				vector, range1, range2, node, source);

		properties.put(STRINGS[33], resultPoint);
		Reference distVec = GeometryUtil.vectorBetween(corner, resultPoint);

		int offset;

		// Picks the corner index handed to resizeFromEdge. For edges 0 to 3 it is (i + 2) % 4 + 4,
		// for 4 to 7 it is (i - 2) % 4, and for 8 to 11 it is (i - 6) % 4. Examples: edge 1 gives
		// 7, edge 5 gives 3, edge 9 gives 3. Two axes depending on the edge are also stored in the
		// map.
		if (edgeIndex < 4) {
			Log.logger.debug(STRINGS[35]);
			offset = ((edgeIndex + 2) % 4) + 4;
			if (edgeIndex == 0 || edgeIndex == 2) {
				properties.put(STRINGS[66], GeometryUtil.yAxis());
				properties.put(STRINGS[67], GeometryUtil.zAxis());
			} else {
				properties.put(STRINGS[66], GeometryUtil.xAxis());
				properties.put(STRINGS[67], GeometryUtil.zAxis());
			}
		} else if (edgeIndex < 8) {
			Log.logger.debug(STRINGS[80]);
			offset = ((edgeIndex - 4 + 2) % 4);
			if (edgeIndex - 4 == 0 || edgeIndex - 4 == 2) {
				properties.put(STRINGS[66], GeometryUtil.yAxis());
				properties.put(STRINGS[67], GeometryUtil.zAxis());
			} else {
				properties.put(STRINGS[66], GeometryUtil.xAxis());
				properties.put(STRINGS[67], GeometryUtil.zAxis());
			}
		} else {
			offset = ((edgeIndex - 8 + 2) % 4);
			properties.put(STRINGS[66], GeometryUtil.xAxis());
			properties.put(STRINGS[67], GeometryUtil.yAxis());
		}

		// The cached sizes reach resizeFromEdge in the order width, height, depth.
		boolean success = resizeFromEdge(corner, distVec, transform,
				heightVal, distanceVal, widthVal, offset);

		if (success) {
			computeBounds();
		}
		return success;
	}

	/**
	 * Converts the world anchor and drag vector into the start frame, adds each local component of
	 * the drag to its size, then shifts the translation so the corner at edgeIndex keeps its world
	 * position. The sizes stay at least the tolerance. Always returns true.
	 */
	public boolean resizeFromEdge(Coordinate anchor, Reference delta,
			AffineMatrix transform,
			float originalX, float originalY, float originalZ,
			int edgeIndex) {

		float scale = getScale();
		float refX = originalX / scale;
		float refY = originalY / scale;
		float refZ = originalZ / scale;

		AffineMatrix invTransform = new AffineMatrix(transform);
		invTransform.invert();

		Coordinate anchorLocal = new Coordinate(anchor);
		invTransform.transform(anchorLocal);

		Reference deltaLocal = new Reference(delta);
		invTransform.transform(deltaLocal);

		// Points from the local centre to the anchor, which is the outward direction used for the
		// grow or shrink sign.
		Reference tempVec = GeometryUtil.direction(new Coordinate(), anchorLocal);
		Reference xAxis = new Reference(deltaLocal.x, 0.0F, 0.0F);
		Reference yAxis = new Reference(0.0F, deltaLocal.y, 0.0F);
		Reference zAxis = new Reference(0.0F, 0.0F, deltaLocal.z);

		// Grow when the drag points away from the centre, shrink otherwise
		float dx = (float)Math.signum(
				GeometryUtil.dot(xAxis, tempVec)) * Math.abs(deltaLocal.x);
		float dy = (float)Math.signum(
				GeometryUtil.dot(yAxis, tempVec)) * Math.abs(deltaLocal.y);
		float dz = (float)Math.signum(
				GeometryUtil.dot(zAxis, tempVec)) * Math.abs(deltaLocal.z);

		// Local x changes width, local z changes height and local y changes depth, matching the
		// box's axis layout. The reference sizes are the cached scaled sizes divided by the
		// current scale.
		Reference newDims = new Reference(
				Math.max(refX + dx, (float)AppHelper.lengthTolerance),
				Math.max(refY + dz, (float)AppHelper.lengthTolerance),
				Math.max(refZ + dy, (float)AppHelper.lengthTolerance)
				);

		setValue(BoxProperty.DIMENSIONS, newDims, false);

		// Keep the opposite corner in place
		Coordinate corner = getCorner(edgeIndex, originalX, originalY, originalZ);
		Coordinate cornerWorld = new Coordinate(corner);
		transform.transform(cornerWorld);

		corner = getCorner(edgeIndex, width, height, depth);
		Coordinate currCornerWorld = new Coordinate(corner);
		transform.transform(currCornerWorld);

		Reference shift = GeometryUtil.vectorBetween(currCornerWorld, cornerWorld);

		AffineMatrix newTransform = new AffineMatrix(transform);
		newTransform.m03 += shift.x;
		newTransform.m13 += shift.y;
		newTransform.m23 += shift.z;

		setValue(TransformProperty.MATRIX, newTransform, false);
		return true;
	}

	@Override
	public boolean handleFaceDrag(ManipulatorState state, ViewHandle node,
			HandleState hs, int x, int y,
			Point32 rect, boolean shift,
			Record event) {
		// Face dragging is not handled by this shape.
		return false;
	}

	@Override
	public int pickHandle(int x, int y, ViewHandle node, Point32 rect, double threshold) {
		// Returns the index of the screen-projected handle within threshold of the cursor, as
		// decided by VertexPicker.
		return VertexPicker.pickPoint(x, y, getHandlePoints(), null, node, threshold);
	}

	@Override
	public int pickEdge(int x, int y, ViewHandle node, Point32 rect, double threshold) {
		// Segment indices follow getFacePairs, which match getEdgePoints, so a picked edge index
		// can be passed straight to getEdgePoints.
		return VertexPicker.pickSegment(x, y, getFacePairs(getTransform()), null, node, threshold);
	}

	/**
	 * Lists the four edges of cap 0 (corners 0 to 3), then the four edges of cap 1 (corners 4 to
	 * 7), then the four edges joining corner i to corner i + 4. This gives edge indices 0 to 3, 4
	 * to 7 and 8 to 11.
	 */
	private List<Pair<Point32, Point32>> getFacePairs(Transform transform) {
		List<Point32> topFace = getCapPoints(0, transform);
		List<Point32> bottomFace = getCapPoints(1, transform);

		if (CollectionUtils.isEmpty(topFace) || CollectionUtils.isEmpty(bottomFace)) {
			return null;
		}

		int size = topFace.size();
		List<Pair<Point32, Point32>> pairs = new ArrayList<>();

		int index = 0;
		boolean looping = index < size;
		while (looping) {
			pairs.add(new Pair<>(topFace.get(index),
					topFace.get((index + 1) % size)));
			index++;
			looping = index < size;
		}

		index = 0;
		looping = index < size;
		while (looping) {
			pairs.add(new Pair<>(bottomFace.get(index),
					bottomFace.get((index + 1) % size)));
			index++;
			looping = index < size;
		}

		index = 0;
		looping = index < size;
		while (looping) {
			pairs.add(new Pair<>(topFace.get(index), bottomFace.get(index)));
			index++;
			looping = index < size;
		}

		return pairs;
	}

	@Override
	public Coordinate[] getEdgePoints(int index, boolean scaleInclude) {
		// Only edges 0 to 11 exist; any other index returns null.
		if (index < 0 || index >= 12) return null;

		Coordinate[] result = new Coordinate[2];
		int src = -1;
		int dest = -1;

		// Edges 0 to 3 run around cap 0, wrapping from corner 3 to corner 0.
		if (index < 4) {
			src = index;
			dest = (src + 1) % 4;
			result[0] = getVertex(src, scaleInclude);
			result[1] = getVertex(dest, scaleInclude);
			return result;
		}

		// Edges 4 to 7 run around cap 1, with 7 wrapping back to 4. Edges 8 to 11 join corner i -
		// 8 to corner i - 4, e.g. edge 9 joins corners 1 and 5.
		if (index < 8) {
			src = index;
			dest = index + 1;
			if (dest == 8) {
				dest = 4;
			}
		} else {
			src = index - 8;
			dest = index - 4;
		}

		result[0] = getVertex(src, scaleInclude);
		result[1] = getVertex(dest, scaleInclude);
		return result;
	}

	/**
	 * Uses the same edge numbering as getEdgePoints but builds local corners from the sizes, with
	 * no matrix, for the scene graph.
	 */
	private Coordinate[] getLocalEdgePoints(int index) {
		if (index < 0 || index >= 12) return null;

		Coordinate[] result = new Coordinate[2];
		int src = -1;
		int dest = -1;

		if (index < 4) {
			src = index;
			dest = (src + 1) % 4;
			result[0] = getCorner(src, width, height, depth);
			result[1] = getCorner(dest, width, height, depth);
			return result;
		}

		if (index < 8) {
			src = index;
			dest = index + 1;
			if (dest == 8) {
				dest = 4;
			}
		} else {
			src = index - 8;
			dest = index - 4;
		}

		result[0] = getCorner(src, width, height, depth);
		result[1] = getCorner(dest, width, height, depth);
		return result;
	}

	@Override
	public void initHandles() {
		// Every box is given the same static template array.
		setHandles(defaultHandles);
	}

	@Override
	public Item getHandle(int index) {
		Item handle = super.getHandle(index);
		// Templates are scaled by width, depth and height, the sizes along local x, y and z.
		return ((handle != null) ? handle.scaled(width, depth, height) : null);
	}

	@Override
	public int getHandleCount() {
		return VERTEX_COUNT;
	}

	@Override
	public Coordinate getVertex(int index, boolean includeScale) {
		if (index < 0 || index >= VERTEX_COUNT) return null;
		return (index < 8) ? getCornerVertex(index, includeScale) : getAxisHandleVertex(index - 8, includeScale);
	}

	/**
	 * Fourteen vertices in handle index order, as cached by the drag methods.
	 */
	private List<Coordinate> getVertices(boolean includeScale) {
		List<Coordinate> list = new ArrayList<>();
		int idx = 0;
		while (idx < VERTEX_COUNT) {
			list.add(getVertex(idx, includeScale));
			idx++;
		}
		return list;
	}

	private Coordinate getCornerVertex(int index, boolean includeScale) {
		AffineMatrix transform = getMatrix();
		float halfWidth = 0.5F * width;
		float halfHeight = 0.5F * height;
		float halfDepth = 0.5F * depth;

		// Uses getCorner's layout and maps through the matrix only when includeScale is false and
		// a matrix exists.
		Coordinate vertex = getCorner(index, width, height, depth);
		if (!includeScale && transform != null) {
			transform.transform(vertex);
		}
		return vertex;
	}

	/**
	 * Returns a corner of a box of the given size centred at the origin. Indices 0 to 3 lie on
	 * the face where y is negative, 4 to 7 on the opposite face; the z size is used along y and
	 * the y size along z.
	 * @param vertexIndex a number 0 to 7
	 * @param x the size along x
	 * @param y the size used along z
	 * @param z the size used along y
	 * @return the corner
	 */
	public static Coordinate getCorner(int vertexIndex, float x, float y, float z) {
		float halfX = 0.5F * x;
		float halfY = 0.5F * y;
		float halfZ = 0.5F * z;

		Coordinate coord = new Coordinate();

		// Each index sets the coordinate only if it matches, so an index outside 0 to 7 returns
		// the origin.
		if (vertexIndex == 0) {
			coord.set(-halfX, -halfZ, -halfY);
		}
		if (vertexIndex == 1) {
			coord.set(halfX, -halfZ, -halfY);
		}
		if (vertexIndex == 2) {
			coord.set(halfX, -halfZ, halfY);
		}
		if (vertexIndex == 3) {
			coord.set(-halfX, -halfZ, halfY);
		}
		if (vertexIndex == 4) {
			coord.set(-halfX, halfZ, -halfY);
		}
		if (vertexIndex == 5) {
			coord.set(halfX, halfZ, -halfY);
		}
		if (vertexIndex == 6) {
			coord.set(halfX, halfZ, halfY);
		}
		if (vertexIndex == 7) {
			coord.set(-halfX, halfZ, halfY);
		}

		return coord;
	}

	/**
	 * Indices 0 to 5 map to handles 8 to 13: x-, x+ at half width, z-, z+ at half height, y-, y+
	 * at half depth. Any other index gives the centre.
	 */
	private Coordinate getAxisHandleVertex(int index, boolean includeScale) {
		AffineMatrix transform = getMatrix();
		float halfWidth = 0.5F * width;
		float halfHeight = 0.5F * height;
		float halfDepth = 0.5F * depth;

		Coordinate coord = new Coordinate();
		if (index == 0) {
			coord.set(-halfWidth, 0.0F, 0.0F);
		}
		if (index == 1) {
			coord.set(halfWidth, 0.0F, 0.0F);
		}
		if (index == 2) {
			coord.set(0.0F, 0.0F, -halfHeight);
		}
		if (index == 3) {
			coord.set(0.0F, 0.0F, halfHeight);
		}
		if (index == 4) {
			coord.set(0.0F, -halfDepth, 0.0F);
		}
		if (index == 5) {
			coord.set(0.0F, halfDepth, 0.0F);
		}

		if (!includeScale && transform != null) {
			transform.transform(coord);
		}

		return coord;
	}

	/**
	 * Face 0 is the cap at y = -depth/2 and any other value the cap at +depth/2, with corners in
	 * the same order as getCorner 0 to 3 or 4 to 7.
	 */
	private List<Coordinate> getCapCorners(int index, boolean includeScale) {
		AffineMatrix transform = getMatrix();
		float halfWidth = 0.5F * width;
		float halfHeight = 0.5F * height;
		float halfDepth = 0.5F * depth;

		float sign = (index == 0) ? -1 : 1;
		List<Coordinate> points = new ArrayList<>();
		Coordinate p1 = new Coordinate(-halfWidth, sign * halfDepth, -halfHeight);
		if (!includeScale && transform != null) transform.transform(p1);
		points.add(p1);

		Coordinate p2 = new Coordinate(halfWidth, sign * halfDepth, -halfHeight);
		if (!includeScale && transform != null) transform.transform(p2);
		points.add(p2);

		Coordinate p3 = new Coordinate(halfWidth, sign * halfDepth, halfHeight);
		if (!includeScale && transform != null) transform.transform(p3);
		points.add(p3);

		Coordinate p4 = new Coordinate(-halfWidth, sign * halfDepth, halfHeight);
		if (!includeScale && transform != null) transform.transform(p4);
		points.add(p4);

		return points;
	}

	/**
	 * Same corners as getCapCorners, but as Point32 mapped by an optional Transform; a null
	 * transform leaves them local.
	 */
	private List<Point32> getCapPoints(int faceIndex, Transform matrix) {
		float halfX = 0.5F * width;
		float halfY = 0.5F * height;
		float halfZ = 0.5F * depth;
		float direction = (faceIndex == 0) ? -1 : 1;

		List<Point32> pts = new ArrayList<>();

		Point32 pt1 = new Point32(-halfX, direction * halfZ, -halfY);
		if (matrix != null) matrix.transform(pt1);
		pts.add(pt1);

		Point32 pt2 = new Point32(halfX, direction * halfZ, -halfY);
		if (matrix != null) matrix.transform(pt2);
		pts.add(pt2);

		Point32 pt3 = new Point32(halfX, direction * halfZ, halfY);
		if (matrix != null) matrix.transform(pt3);
		pts.add(pt3);

		Point32 pt4 = new Point32(-halfX, direction * halfZ, halfY);
		if (matrix != null) matrix.transform(pt4);
		pts.add(pt4);

		return pts;
	}

	/**
	 * Faces 0 and 1 are the caps. Faces 2 to 5 are sides, where side s joins cap edge s to s + 1.
	 * Example: face 3 returns cap-0 corners 1 and 2, then cap-1 corners 2 and 1, in loop order.
	 */
	public List<Coordinate> getFaceCorners(int faceIndex, boolean includeScale) {
		if (faceIndex == 0 || faceIndex == 1) {
			return getCapCorners(faceIndex, includeScale);
		}

		List<Coordinate> top = getCapCorners(0, includeScale);
		List<Coordinate> bottom = getCapCorners(1, includeScale);

		int side = faceIndex - 2;
		int len = top.size();
		ArrayList<Coordinate> result = new ArrayList<>();

		result.add(top.get(side));
		result.add(top.get((side + 1) % len));
		result.add(bottom.get((side + 1) % len));
		result.add(bottom.get(side));

		return result;
	}

	@Override
	public void paint(ViewHandle node, Graphics2D g2) {
		NativeEngine.ensureInitialized();
		// hasMatch switches the axis handles and guide lines to the axis colours and the thicker
		// stroke.
		boolean hasMatch = isActiveIn(node.getView(), false, true);
		Color fourthColor = ViewHandle.resolveColor(SelectionState.SELECTED_VERTEX, "",
				getDisplayColor(), null, node);
		Color darkGrey = Color.DARK_GRAY;
		int bracketSize = 5;
		int cornerSize = 8;

		ManipulatorState state = ManipulatorState.getInstance();
		DataSource source = getDataSource();
		List<Point32> handleList = getHandlePoints();
		// While dragging, the corner and axis handle markers are hidden, and only the guide line
		// of the dragged axis pair is drawn.
		boolean showDragHandles = state.isDragging();

		if (areHandlesShown()) {
			if (!showDragHandles) {
				// Corner handles
				int count = 0;
				while (count < 8) {
					Point32 pt = handleList.get(count);
					// The active handle is drawn larger and with a different alpha composite.
					int handleSize = (getHandleIndex() == count) ? cornerSize : bracketSize;
					Composite composite = (getHandleIndex() == count) ?
							AppearanceFactory.fifthAlphaComposite : AppearanceFactory.halfAlphaComposite;
					ImageUtil.drawSquareHandle(pt, handleSize, node, g2,
							Color.WHITE,
							darkGrey,
							true,
							true,
							composite);
					count++;
				}

				// Axis handles
				int axisIndex = 0;
				while (axisIndex < 6) {
					Point32 pt = handleList.get(8 + axisIndex);
					int handleSize = (getHandleIndex() == 8 + axisIndex) ? 12 : 6;
					Composite composite = (getHandleIndex() == 8 + axisIndex) ?
							AppearanceFactory.fifthAlphaComposite : AppearanceFactory.halfAlphaComposite;
					Color fillColor = darkGrey;
					Color outlineColor = Color.WHITE;

					if (hasMatch) {
						outlineColor = getDisplayColor();
						fillColor = fourthColor;
						// Handles 8 and 9 (x, width) are red, 10 and 11 (z, height) blue, and 12
						// and 13 (y, depth) green.
						if (axisIndex == 0 || axisIndex == 1) {
							fillColor = Color.RED;
						} else if (axisIndex == 2 || axisIndex == 3) {
							fillColor = Color.BLUE;
						} else if (axisIndex == 4 || axisIndex == 5) {
							fillColor = Color.GREEN;
						}
					}
					ImageUtil.drawRoundHandle(pt, handleSize, node, g2,
							outlineColor, fillColor, true, true, composite, true);
					axisIndex++;
				}
			}

			if (state.mode == ManipulationMode.DEFAULT) {
				// A single value gives equal 5-pixel dashes and gaps.
				float[] values = {5.0F};
				BasicStroke stroke = new BasicStroke(hasMatch ? 1.5F : 0.5F,
						BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0F, values, 0.0F);
				Composite c = null;

				// Width axis
				if (!showDragHandles || getHandleIndex() == 8 ||
						getHandleIndex() == 9) {
					Point32 p1 = handleList.get(8);
					Point32 p2 = handleList.get(9);
					ImageUtil.drawLine(p1.x, p1.y, p1.z,
							p2.x, p2.y, p2.z,
							false, false, 0.0, true, true,
							Color.RED, Color.RED,
							null, stroke, null, c, node, g2);
				}
				// Height axis
				if (!showDragHandles || getHandleIndex() == 10 ||
						getHandleIndex() == 11) {
					Point32 p1 = handleList.get(10);
					Point32 p2 = handleList.get(11);
					ImageUtil.drawLine(p1.x, p1.y, p1.z,
							p2.x, p2.y, p2.z,
							false, false, 0.0, true, true,
							Color.GREEN, Color.GREEN,
							null, stroke, null, c, node, g2);
				}
				// Depth axis
				if (!showDragHandles || getHandleIndex() == 12 ||
						getHandleIndex() == 13) {
					Point32 p1 = handleList.get(12);
					Point32 p2 = handleList.get(13);
					ImageUtil.drawLine(p1.x, p1.y, p1.z, p2.x, p2.y, p2.z,
							false, false, 0.0, true, true, Color.BLUE, Color.BLUE,
							null, stroke, null, c, node, g2);
				}
				// Orientation markers
				Point32 p1 = handleList.get(0);
				Point32 p2 = handleList.get(6);
				Vector3 dy = Converter.toViewDirection(getLocalAxisY(false), source);
				Vector3 dz = Converter.toViewDirection(getLocalAxisZ(false), source);
				Vector3 dx = Converter.toViewDirection(getLocalAxisX(false), source);

				ImageUtil.drawAxes(p1, p2, node,
						g2, dy, dz, dx,
						STRINGS[39],
						STRINGS[45],
						STRINGS[32],
						Color.RED, Color.GREEN, Color.BLUE);
			}
		}
		// The parent's painting is drawn after and on top of the box's handles.
		super.paint(node, g2);
	}

	@Override
	public boolean contains(double x, double y, double z) {
		// The world point is taken into local space with the inverse matrix, using w = 1 so
		// translation applies, before testing the local shape.
		if (!isPickable()) return false;
		return getShape().contains(
				Clipboard2.transformX(x, y, z, 1.0, getInverseMatrix()),
				Clipboard2.transformY(x, y, z, 1.0, getInverseMatrix()),
				Clipboard2.transformZ(x, y, z, 1.0, getInverseMatrix())
				);
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		if (!isPickable()) return 1.0E10;
		double raw = getShape().distanceTo(
				Clipboard2.transformX(x, y, z, 1.0, getInverseMatrix()),
				Clipboard2.transformY(x, y, z, 1.0, getInverseMatrix()),
				Clipboard2.transformZ(x, y, z, 1.0, getInverseMatrix())
				);
		// The distance is measured in local space and multiplied by the scale to give a world
		// distance; non-pickable boxes report 1e10 so they lose any nearest test.
		return getScale() * raw;
	}

	@Override
	@TypeLabel
	public String getTypeName() {
		return STRINGS[0];
	}

	@Override
	public String getDisplayName() {
		return getTypeName();
	}

	@Override
	public int getMinHandleCount() {
		return 8;
	}

	@Override
	public int getMaxHandleCount() {
		return 12;
	}

	@Override
	public int getMinVertexCount() {
		return 8;
	}

	@Override
	public int getMaxVertexCount() {
		return 12;
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	/**
	 * computeSurfaceArea works on scaled sizes; true divides by scale squared. Example: sizes 1,
	 * 2, 3 at scale 2 scale to 2, 4, 6, giving area 88, and 88 / 4 = 22.
	 */
	public double getNormalizedSurfaceArea(boolean includeScale) {
		double area = computeSurfaceArea();
		if (includeScale) {
			area /= (getScale() * getScale());
		}
		return area;
	}

	/**
	 * Sum of the three pairs of opposite faces: 2(wh + wd + hd).
	 */
	public double computeSurfaceArea() {
		float w = getWidth(false);
		float h = getHeight(false);
		float d = getDepth(false);
		return 2.0F * w * h + 2.0F * w * d + 2.0F * h * d;
	}

	@Override
	public double getVolume() {
		return getWidth(false) * getHeight(false) * getDepth(false);
	}

	/**
	 * Width times height: the face spanned by local x and z, square to the depth axis.
	 */
	public double getBaseArea(boolean includeScale) {
		return getWidth(includeScale) * getHeight(includeScale);
	}

	/**
	 * True divides by scale cubed. Example: sizes 1, 2, 3 at scale 2 give 48, and 48 / 8 = 6.
	 */
	public double getNormalizedVolume(boolean includeScale) {
		double vol = getVolume();
		if (includeScale) {
			vol /= (getScale() * getScale() * getScale());
		}
		return vol;
	}

	@Override
	public Map<OptionItem, String> getPropertyLabels() {
		// Box labels are added on top of the parent's map, replacing any entries under the same
		// keys.
		Map<OptionItem, String> strings = super.getPropertyLabels();
		strings.put(BoxProperty.LENGTH_U, Messages.get(STRINGS[28]));
		strings.put(BoxProperty.LENGTH_V, Messages.get(STRINGS[42]));
		strings.put(BoxProperty.LENGTH_W, Messages.get(STRINGS[90]));
		strings.put(BoxProperty.AREAUV, Messages.get(STRINGS[68]));
		strings.put(BoxProperty.VOLUME, Messages.get(STRINGS[88]));
		return strings;
	}

	@Override
	public Map<OptionItem, String> getPropertyValues() {
		// All five values are scaled world measures.
		Map<OptionItem, String> values = super.getPropertyValues();
		ReportExporter.putValue(BoxProperty.LENGTH_U, Float.valueOf(getWidth(false)), values);
		ReportExporter.putValue(BoxProperty.LENGTH_V, Float.valueOf(getHeight(false)), values);
		ReportExporter.putValue(BoxProperty.LENGTH_W, Float.valueOf(getDepth(false)), values);
		ReportExporter.putValue(BoxProperty.AREAUV, Double.valueOf(getBaseArea(false)), values);
		ReportExporter.putValue(BoxProperty.VOLUME, Double.valueOf(getNormalizedVolume(false)), values);
		return values;
	}

	@Override
	public int getDetailLevel() {
		return 2;
	}

	@Override
	public List<String> getPropertyStrings() {
		List<String> lines = new ArrayList<>();
		// Sizes are multiplied by 1000 and formatted with the US locale, so the decimal separator
		// is a point whatever the user's locale. Depth and height share one pattern.
		float widthMm = getWidth(false) * 1000.0F;
		float heightMm = getHeight(false) * 1000.0F;
		float depthMm = getDepth(false) * 1000.0F;
		String widthText = String.format(Locale.US, STRINGS[6], Float.valueOf(widthMm));
		String depthText = String.format(Locale.US, STRINGS[36], Float.valueOf(depthMm));
		String heightText = String.format(Locale.US, STRINGS[36], Float.valueOf(heightMm));
		lines.add(STRINGS[49] + widthText + STRINGS[81] + depthText + STRINGS[44] + heightText);
		return lines;
	}

	@Override
	public List<String> describe(Transform transform, String prefix, String suffix) {
		List<String> lines = new ArrayList<>();
		// The suffix, when given, is separated from the header by a single space.
		String tail = suffix != null ? " " + suffix : "";
		lines.add(STRINGS[47] + tail);
		// The comment line is written only when a non-blank comment exists.
		if (!CollectionUtils.isBlank(getComment())) {
			String comment = ReportExporter.quote(getComment());
			lines.add(STRINGS[77] + comment);
		}
		String position = formatPoint(getPosition(), transform, null);
		lines.add(STRINGS[17] + position);
		String rotation = formatRotation(transform);
		lines.add(STRINGS[71] + rotation);
		String widthText = ReportExporter.formatScaledDouble(getWidth(false), transform);
		lines.add(STRINGS[37] + widthText);
		String heightText = ReportExporter.formatScaledDouble(getHeight(false), transform);
		lines.add(STRINGS[2] + heightText);
		String depthText = ReportExporter.formatScaledDouble(getDepth(false), transform);
		lines.add(STRINGS[75] + depthText);
		return lines;
	}

	@Override
	public void writeData(@NonNull BinaryWriter writer) {
		// The target format version selects the layout. Newer targets get the matrix, relative to
		// the writer's origin and unit scale, followed by the three stored sizes without scale, in
		// the order readData expects. IOExceptions are rethrown unchecked; any other exception is
		// only logged, which can leave a partly written record.
		if (Point2.isAtLeast(ConfigDefaults.versionOf(writer.getTarget()), FormatVersions.BOX_MATRIX)) {
			try {
				DataOutputStream dos = writer.getStream();
				Clipboard2.writeMatrix(
						getMatrix(),
						dos,
						writer.getOrigin(),
						writer.getUnitScale()
						);
				dos.writeFloat(getWidth(true));
				dos.writeFloat(getHeight(true));
				dos.writeFloat(getDepth(true));
			} catch (IOException ex) {
				throw new UncheckedIOException(ex);
			} catch (Exception ex) {
				Log.logger.debug(Log.stackTrace(ex));
			}
		} else {
			// Older formats store the box as an extruded outline
			try {
				// Older targets get cap 0's world corners as a counted outline, followed by fixed
				// flags and the scaled depth as thickness.
				List<Coordinate> list = getCapCorners(0, false);
				DataOutputStream dos = writer.getStream();
				dos.writeInt(list.size());

				// Corners are written from last to first, each preceded by an empty string and
				// followed by false.
				int index = list.size() - 1;
				boolean running = index < 0;
				while (!running) {
					Coordinate coord = list.get(index);
					dos.writeUTF("");
					PointIO.write(coord, null, dos);
					dos.writeBoolean(false);
					index--;
					running = index < 0;
				}

				dos.writeBoolean(true);
				dos.writeBoolean(false);
				dos.writeBoolean(true);
				dos.writeBoolean(true);

				float thickness = getDepth(false);
				dos.writeBoolean(true);
				dos.writeFloat(thickness);
			} catch (IOException ex) {
				throw new UncheckedIOException(ex);
			} catch (Exception ex) {
				Log.logger.debug(Log.stackTrace(ex));
			}
		}
	}

	@Override
	public boolean readData(DataInputStream dis, String arg1, String arg2) {
		// Reads the matrix and then width, height and depth without scale, the order newer targets
		// are written in. A null matrix keeps the current one. On any exception the failure is
		// logged and false is returned, with sizes possibly partly updated.
		try {
			AffineMatrix transform = Clipboard2.readMatrix(dis, false);
			width = dis.readFloat();
			height = dis.readFloat();
			depth = dis.readFloat();
			if (transform != null) {
				setMatrix(transform);
			}
			// Bounds and listeners are refreshed only after a complete read.
			computeBounds();
			fireChanged(true);
			return true;
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
			return false;
		}
	}

	@Override
	public MeshData toPrimitive(boolean includeUVs, boolean scaleToMeters,
			double decimation, int geomId, double slabValue,
			boolean monochrome, boolean includeMaterials) {
		String texturePath = getTexture() != null ? getTexture().getPath() : null;
		List<TexCoord2f> uvList = AppContext4.getTextureMappings();
		int vertexCount = 4;
		MeshData mesh = new MeshData(null);
		mesh.points = new Point32[vertexCount * 2];
		mesh.normals = new Reference[vertexCount + 2];
		int textureIndex = 0;

		if (includeUVs) {
			// Texture slots are allocated for 8 + 16 = 24 entries.
			mesh.texCoords = new TexCoord2f[vertexCount * 2 + vertexCount * 4];
		}

		AffineMatrix transform = getMatrix();
		mesh.setTransform(new Transform(transform));
		List<Coordinate> topFace = getCapCorners(0, true);
		List<Coordinate> bottomFace = getCapCorners(1, true);
		int index = 0;
		int faceCount = vertexCount;

		while (index < faceCount) {
			mesh.points[index] = new Point32((Tuple3f) topFace.get(index));
			mesh.points[vertexCount + index] = new Point32((Tuple3f) bottomFace.get(index));
			index++;
		}

		index = 0;

		while (index < faceCount) {
			List<Coordinate> quad = new ArrayList<>();
			quad.add(topFace.get(index));
			quad.add(topFace.get((index + 1) % vertexCount));
			quad.add(bottomFace.get((index + 1) % vertexCount));
			quad.add(bottomFace.get(index));
			// Side i's normal comes from the quad top i, top i+1, bottom i+1, bottom i.
			Vector3 faceNormal = PolygonMath.normal(quad);
			mesh.normals[index] = new Reference(faceNormal);
			index++;
		}

		mesh.normals[vertexCount] = new Reference(GeometryUtil.zAxis());
		mesh.normals[vertexCount + 1] = new Reference(GeometryUtil.zAxis());
		mesh.normals[vertexCount + 1].negate();

		mesh.parts = new ArrayList<>();
		MeshPart part = new MeshPart("");
		mesh.parts.add(part);

		// Side faces
		index = faceCount - 1;

		while (index >= 0) {
			MeshVertex v = new MeshVertex();
			part.add(v);

			// Each side quad lists bottom i, bottom i+1, top i+1, top i, the reverse of the order
			// its normal was computed from.
			v.addVertex(vertexCount + index);
			v.addNormal(index);
			v.addVertex(vertexCount + (index + 1) % vertexCount);
			v.addNormal(index);
			v.addVertex((index + 1) % vertexCount);
			v.addNormal(index);
			v.addVertex(index);
			v.addNormal(index);
			index--;
		}

		// Cap faces
		MeshVertex firstCap = new MeshVertex();
		part.add(firstCap);
		index = 0;

		while (index < faceCount) {
			// Cap 1 is emitted as points 7, 6, 5, 4 with normal slot 4.
			firstCap.addVertex(vertexCount + (vertexCount - 1 - index));
			firstCap.addNormal(vertexCount);
			index++;
		}

		MeshVertex secondCap = new MeshVertex();
		part.add(secondCap);
		index = 0;

		while (index < faceCount) {
			// Cap 0 is emitted as points 0, 1, 2, 3 with normal slot 5.
			secondCap.addVertex(index);
			secondCap.addNormal(vertexCount + 1);
			index++;
		}

		// Tessellation runs only when scaleToMeters is set. Each face gets a name built from
		// STRINGS[58] and a fresh id, and textureIndex is threaded from one face to the next.
		if (scaleToMeters) {
			Iterator vertexIter = part.triangles.iterator();
			while (vertexIter.hasNext()) {
				MeshVertex vertex = (MeshVertex) vertexIter.next();
				String label = String.valueOf(Log.nextId());
				String name = STRINGS[58] + label;
				textureIndex = mesh.tessellate(vertex, getDataSource(), texturePath, name,
						textureIndex, uvList, scaleToMeters, decimation, slabValue,
						geomId, false, null);
			}
		}
		mesh.finish();
		return mesh;
	}

	@Override
	public boolean hasVolume() {
		return true;
	}

	@Override
	public float getBoundingRadius() {
		// Holds the value from the last computeBounds, or 0 if bounds were never valid.
		return radius;
	}

	/**
	 * Checks if the supplied tester intersects with this box shape,
	 * by testing the two cap faces and the four edges joining them.
	 * Returns true and exits as soon as an intersection is found.
	 * Otherwise returns false.
	 * @param tester the tester to check intersection with.
	 * @return true if anything intersects, false otherwise.
	 */
	@Override
	public boolean intersects(SectionTester tester) {
		Transform transform = getTransform();

		List<Point32> face = getCapPoints(0, transform);
		if (CollectionUtils.isEmpty(face)) return false;
		if (tester.intersectsPolygon(face, true)) return true;

		List<Point32> otherFace = getCapPoints(1, transform);
		if (CollectionUtils.isEmpty(otherFace)) return false;
		if (tester.intersectsPolygon(otherFace, true)) return true;

		// These are the four edges joining corner i of cap 0 to corner i of cap 1; the cap edges
		// are not tested as separate segments.
		for (int i = 0; i < 4; i++) {
			if (tester.intersectsSegment(face.get(i), otherFace.get(i))) return true;
		}
		return false;
	}

	@Override
	public boolean isPrimitive() {
		return true;
	}

	@Override
	public boolean isScalable() {
		return true;
	}

	@Override
	public boolean isRotatable() {
		return true;
	}

	@Override
	public int getDimensionCount() {
		return 3;
	}

	@Override
	public boolean writeBuffer(ByteBuffer buffer) {
		// Writes 12 bytes: half the stored width, height and depth, without scale. A buffer with
		// less space remaining throws BufferOverflowException.
		buffer.putFloat(width / 2.0F).putFloat(height / 2.0F).putFloat(depth / 2.0F);
		return true;
	}

	@Override
	public boolean isMirrorable() {
		return false;
	}

	@Override
	public AxisFrame getPrimitiveTransform() {
		AxisFrame frame = getAxisFrame();
		int handleIndex = getHandleIndex();
		Transform base = frame.getTransform();

		Transform offset = Clipboard2.newTransform();
		Transform rotate = Clipboard2.newTransform();
		Vector3 pos = (handleIndex == -1) ? new Vector3() : new Vector3(getVertex(handleIndex, true));
		offset.setTranslation(pos);

		switch (handleIndex) {
		case 2:
		case 6:
			rotate.rotY(1.5 * Math.PI);
			break;
		case 3:
		case 7:
			rotate.rotY(Math.PI);
			break;
		case 0:
		case 4:
			rotate.rotY(0.5 * Math.PI);
			break;
		default:
			rotate = null;
			break;
		}

		Transform transform = Clipboard2.multiply(new Transform[] {
				base,
				offset,
				rotate});

		frame.setTransform(transform);
		return frame;
	}

	@Override
	public HitInfo intersectRay(Point32 rayOrigin, Vector3 rayDir) {
		if (!isRayPickable()) return null;

		// The origin is mapped with w = 1 so translation applies; the direction is mapped with w =
		// 0, so only rotation and scale affect it.
		AffineMatrix transform = getInverseMatrix();
		double ox = Clipboard2.transformX(rayOrigin.x, rayOrigin.y, rayOrigin.z, 1.0, transform);
		double oy = Clipboard2.transformY(rayOrigin.x, rayOrigin.y, rayOrigin.z, 1.0, transform);
		double oz = Clipboard2.transformZ(rayOrigin.x, rayOrigin.y, rayOrigin.z, 1.0, transform);

		double dx = Clipboard2.transformX(rayDir.x, rayDir.y, rayDir.z, 0.0, transform);
		double dy = Clipboard2.transformY(rayDir.x, rayDir.y, rayDir.z, 0.0, transform);
		double dz = Clipboard2.transformZ(rayDir.x, rayDir.y, rayDir.z, 0.0, transform);

		Point32 localOrigin = new Point32(ox, oy, oz);
		Vector3 localDir = new Vector3(dx, dy, dz);

		// The local ray is tested against localBounds from the last computeBounds, so those bounds
		// must be current.
		HitInfo info = localBounds.intersectRay(localOrigin, localDir);
		if (info == null) return null;

		info.setTransform(getMatrixCopy());
		// The hit reports colour 0 when the box has no display colour.
		info.setColor(getDisplayColor() != null ? getDisplayColor().getRGB() : 0);
		return info;
	}

	public static BoxShape fromBounds(Builder bounds, DataSource ds) {
		// An invalid builder yields no box.
		if (!Builder.isValidBox(bounds)) {
			return null;
		}

		AxisFrame frame = new AxisFrame();
		frame.setOrigin((Tuple3d) bounds.getCenter());
		frame.setAxes(GeometryUtil.defaultPrimaryAxis(), GeometryUtil.defaultSecondaryAxis(), false, false);
		// The frame sits at the bounds centre with default axes, and half of each bounds size is
		// passed, so the box matches the bounds.
		return createCenteredShape(frame, ds, 0.5 * bounds.getSizeX(), 0.5 * bounds.getSizeY(),
				0.5 * bounds.getSizeZ(), "", -1.0F, false, false, false, false, false);
	}

	public static BoxShape createCentered(AxisFrame frame, DataSource ds,
			double depth, double width, double height) {
		// The three values are passed as the x, y and z half extents, so the box spans twice each
		// one; e.g. 1, 2, 3 give sizes 2, 4, 6.
		return createCenteredShape(frame, ds, depth, width, height, "", -1.0F, false, false, false, false, false);
	}

	public static BoxShape createFromExtents(AxisFrame frame, DataSource ds, double x1, double y1,
			double z1, double x2, double y2, double z2) {
		// The six coordinates are opposite corners in the frame's coordinates, handed to
		// setExtents through createShape.
		return createShape(frame, ds, x1, y1, z1, x2, y2, z2, "", -1.0F, false, false, false, false, false);
	}

	/**
	 * Creates a box centred on the frame's origin from its half extents.
	 */
	public static BoxShape createCenteredShape(AxisFrame frame, DataSource ds, double xHalf, double yHalf,
			double zHalf, String arg5,
			float arg6, boolean arg7, boolean arg8, boolean isStraightenWalls, boolean createSpace, boolean isInteriorDraw) {
		// Negating each half extent gives the minimum corner, so the box is centred on the frame
		// origin.
		return createShape(frame, ds, -xHalf, -yHalf, -zHalf, xHalf, yHalf, zHalf, arg5, arg6, arg7,
				arg8, isStraightenWalls, createSpace, isInteriorDraw);
	}

	public static BoxShape createShape(AxisFrame frame, DataSource ds, double x1, double y1,
			double z1, double x2, double y2, double z2,
			String name, float height, boolean forceCentered, boolean addToLayer, boolean iscreate, boolean useShapeColor, boolean isInteriorDraw) {

		Workspace ws = Workspace.current();
		// Workspace.current() may be null; the layer is then left unset.
		BoxShape shape = new BoxShape(ws, ds);

		// Extents are applied before updateGeometry so the first bounds already match the
		// requested box.
		shape.setExtents(frame, x1, y1, z1, x2, y2, z2);
		shape.setCreated(new Date());

		shape.setName(name, false);

		shape.updateGeometry();

		if (ws != null) {
			shape.setLayer(ws.getActiveLayer());
		}

		// The float named height is used as the elevation, not as a box size.
		shape.setElevation(height, false);

		// Placement into the data source's section runs only when forceCentered is set and a
		// section exists.
		if ((forceCentered) && (ds != null) && (ds.getSection() != null)) {
			shape.placeInto(ds.getSection().getVertices(true),
					null,
					iscreate,
					useShapeColor,
					isInteriorDraw,
					addToLayer);
		}

		return shape;
	}

	/**
	 * Adds factor times the current scale to each stored size. Example: factor 0.1, scale 2 and
	 * width 1 give width 1.2. The new box has no workspace, shares the data source and copies the
	 * matrix.
	 */
	public DataModel offset(double factor) {
		double totalFactor = factor * getScale();

		BoxShape result = new BoxShape(null, getDataSource());
		result.setSize(width + totalFactor, height + totalFactor, depth + totalFactor, true);
		result.setMatrix(getMatrixCopy());
		result.updateGeometry();
		return result;
	}
}
