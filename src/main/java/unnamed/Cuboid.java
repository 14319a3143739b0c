/*
 * Models a box-shaped item as three raw edge lengths plus a placement transform. Its local frame
 * puts U on x, W on y and V on z, and a volume scale factor turns the raw lengths into the scaled
 * values shown to users. Construction, parameter text, key/value lines and the binary stream all
 * set the lengths and the placement and then call updateBounds. updateBounds rebuilds the local
 * and world bounds that hit testing, mesh building and drawing depend on. Fourteen handles (eight
 * corners, then six face centres) drive the drag-resize logic. That logic caches drag-start state
 * in the tool's value map, so each drag step is measured from the start rather than piled onto the
 * previous step.
 */
package unnamed;

import geometry.Atmosphere;
import geometry.Coord;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Plane;
import geometry.Point2;
import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

import annot.NotNull;
import annot.Localized;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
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
* Cuboid specializes BranchItem behavior: item state lifecycle, geometry edits, property handling, rendering, bounds, handles, and persistence.
* It provides handle definitions, dimension values, and sizing semantics used by editing and rendering systems.
 */
public class Cuboid extends BranchItem {

	/**
	 * Type identifier returned by getTypeId.
	 */
	public static final int TYPE_ID = 3431;

	/**
	 * Eight corner handles plus six face-centre handles; getHandlePosition accepts indexes 0 to 13
	 * and returns null outside that range.
	 */
	public static final int HANDLE_COUNT = 14;

	/**
	 * hasActiveHandle reports true only when state equals this value.
	 */
	private static final int MODE_ACTIVE = 2;

	/**
	 * In this class state is only read, by hasActiveHandle.
	 */
	protected int state = 0;

	/**
	 * Set by updateBounds and only when the world bounds contain points, so it keeps its previous
	 * value, 0 on a new instance, until then.
	 */
	protected float boundingRadius;

	/**
	 * Raw length along local x; getLengthU(false) multiplies it by the volume scale factor.
	 */
	private float lengthU;

	/**
	 * Raw length along local z, as computeCornerPosition and getEdgeRing place it.
	 */
	private float lengthV;

	/**
	 * Raw length along local y, the direction getFaceCenter uses for the bottom and top faces.
	 */
	private float lengthW;

	/**
	 * Only stored by setEnabledFaces and handed on by saveState.
	 */
	private boolean[] enabledFaces;

	/**
	 * Handle definitions: the eight corners followed by the six face centres.
	 */
	private static final Item2[] HANDLE_DEFS;

	/**
	 * String table filled by the static block; the class reads it by fixed index for keys, labels,
	 * formats and log text, so those indexes must stay in step with the static block.
	 */
	private static final String[] strings;

	/**
	 * Initializes a new instance.
	 */
	public Cuboid() {
		// All lengths start at zero; updateBounds later replaces each exact zero with the line
		// tolerance.
		lengthU = 0F;
		lengthV = 0F;
		lengthW = 0F;
		enabledFaces = null;
	}

	/**
	 * Initializes a new instance.
	 */
	public Cuboid( AppContext ctx, CacheStats stats ) {
		super(ctx, stats);
		this.setFlag(0L, false);
		// resetHandles calls updateHandles(false), so the handle set exists before any bounds
		// work.
		this.resetHandles();
	}

	public Cuboid( AppContext ctx, CacheStats stats, Bounds2 bounds ) {
		super(ctx, stats);
		this.setFlag(0L, false);
		Bounds2 box = new Bounds2(bounds);
		// If any one axis is thinner than the line tolerance, the box is grown on every side, not
		// just the thin axis, so no flat box reaches setFromCorners.
		if (box.getSizeX() < SettingsManager2.lineTolerance || box.getSizeY() < SettingsManager2.lineTolerance
				|| box.getSizeZ() < SettingsManager2.lineTolerance) {
			box.expandAll(SettingsManager2.lineTolerance);
		}

		// The Y size is passed as the extrusion height; setFromCorners reads corners 0, 1 and 2
		// for lengths and placement.
		this.setFromCorners(Arrays.asList(box.getCorners()), box.getSizeY());
		this.resetHandles();
		// Recomputes bounds from the placed lengths and marks the item modified.
		this.refresh();
	}

	@Override
	public void init( AppContext ctx, CacheStats stats ) {
		super.init(ctx, stats);
		// Handles are rebuilt after the superclass init so they match the re-initialised item.
		this.resetHandles();
	}

	/**
	 * Reads the edge lengths from a parameter text; returns false if it contains an unknown key.
	 */
	@Override
	@Deprecated
	public boolean applyParameters( String parameters ) {
		String[] tags = TagRegistry.getTags();
		// Blank text is accepted without changing anything.
		if (CollectionUtils.isBlank(parameters)) {
			return true;
		}

		ValueMap values = Lines.parseValues(parameters);
		boolean valid = true;
		if (values != null) {
			Set entries = values.entries();
			// Negative infinity marks a length that no key has supplied yet.
			float sizeU = Float.NEGATIVE_INFINITY;
			float sizeV = Float.NEGATIVE_INFINITY;
			float sizeW = Float.NEGATIVE_INFINITY;
			Iterator iterator = entries.iterator();
			boolean checkNext = tags != null;

			while (true) {
				if (checkNext && !iterator.hasNext()) {
					// Lengths are written only when all three keys were found, so a partial set
					// leaves the cuboid unchanged; the raw flag stores the parsed numbers directly
					// without dividing by the scale factor.
					if (sizeU != Float.NEGATIVE_INFINITY && sizeV != Float.NEGATIVE_INFINITY
							&& sizeW != Float.NEGATIVE_INFINITY) {
						this.setDimensions(sizeU, sizeV, sizeW, true);
					}

					return valid;
				}

				checkNext = true;
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
				String text = (String) entry.getValue();
				String lowerKey = key.toLowerCase();
				unknownKey:
				{
					readW:
					{
						// Keys are matched first by hash code and then by equality against table
						// entries; a hash match with different text counts as unknown.
						switch (lowerKey.hashCode()) {
						case -1221029593:
							if (!lowerKey.equals(strings[63])) {
								break unknownKey;
							}
							break readW;
						case 3465:
							if (!lowerKey.equals(strings[43])) {
								break unknownKey;
							}
							// Float.parseFloat throws NumberFormatException on text that is not a
							// number, and nothing here catches it.
							sizeU = Float.parseFloat(text);
							if (tags == null) {
								break;
							}
							continue;
						case 3466:
							if (!lowerKey.equals(strings[78])) {
								break unknownKey;
							}
							break;
						default:
							break unknownKey;
						}

						sizeV = Float.parseFloat(text);
						if (tags != null) {
							continue;
						}
					}

					sizeW = Float.parseFloat(text);
					if (tags != null) {
						continue;
					}
				}

				// An unrecognised key only clears the result; the loop goes on, so later known
				// keys are still read and applied.
				valid = false;
			}
		}

		return valid;
	}

	/**
	 * Updates the value for 'EnabledFaces'.
	 */
	public void setEnabledFaces( boolean[] faces ) {
		enabledFaces = faces;
	}

	/**
	 * Places the cuboid on a base quad given by its corners and extrudes it by the given height.
	 */
	public void setFromCorners( List<Vector34> corners, double height ) {
		// U comes from the distance between corners 0 and 1, V from the distance between corners 1
		// and 2, and W is the given height.
		lengthU = (float)Defaults.distance(corners.get(0), corners.get(1));
		lengthV = (float)Defaults.distance(corners.get(1), corners.get(2));
		lengthW = (float)height;
		// The vector that Centroid.of returns for the corners is used as the base normal.
		Vector3 normalSum = Centroid.of(corners);
		Atmosphere normal = new Atmosphere(normalSum);
		Atmosphere uAxis = Defaults.direction(corners.get(0), corners.get(1));
		// The cross product of the U direction and the normal supplies the third axis of the
		// frame.
		Atmosphere wAxis = Defaults.cross(uAxis, normal);
		// The midpoint of the diagonal from corner 0 to corner 2 is the base centre.
		Vector34 baseCenter = Defaults.midpoint(corners.get(0), corners.get(2));
		// The centre is moved half the height along the normal so the bottom face lies on the
		// quad; for height 3 the centre sits 1.5 above the base. The U axis fills local x and the
		// normal fills local y, where W lies.
		Matrix42 placement = Angles.buildMatrix(Defaults.offsetAlong(baseCenter, normal, 0.5 * lengthW), (Plane)uAxis, (Plane)normal, (Plane)wAxis);
		this.applyPlacement(placement);
	}

	/**
	 * Updates the size and placement from a bounding box.
	 */
	public void setFromBounds( Bounds2 bounds ) {
		Vector34 min = bounds.getMin();
		Vector34 max = bounds.getMax();
		// A null handle makes setBounds use the default axes.
		this.setBounds(null, min.x, min.y, min.z, max.x, max.y, max.z);
	}

	/**
	 * Updates the value for 'Bounds'.
	 */
	public void setBounds( Handle handle, double minX, double minY, double minZ, double maxX, double maxY, double maxZ ) {
		// Lengths are max minus min without absolute values, so a minimum larger than its maximum
		// stores a negative length.
		lengthU = (float)(maxX - minX);
		lengthV = (float)(maxY - minY);
		lengthW = (float)(maxZ - minZ);
		Vector34 center = null;
		if (handle != null) {
			// With a handle, the box midpoint goes through the handle's transformPoint; without
			// one it is used as is. For minX 0 and maxX 4 the midpoint x is 2.
			center = handle.transformPoint((float)(0.5D * (minX + maxX)), (float)(0.5D * (minY + maxY)), (float)(0.5D * (minZ + maxZ)));
		} else {
			center = new Vector34((float)(0.5D * (minX + maxX)), (float)(0.5D * (minY + maxY)), (float)(0.5D * (minZ + maxZ)));
		}

		Atmosphere xAxis = handle != null ? handle.getRotation() : Defaults.unitX();
		Atmosphere yAxis = handle != null ? handle.getScale() : Defaults.unitY();
		// The Y axis is negated, so without a handle the frame is unit X, negative unit Y, unit Z.
		yAxis.negate();
		Matrix42 placement = Angles.buildMatrix(center, (Plane)xAxis, (Plane)yAxis, (Plane)(handle != null ? handle.getOffset() : Defaults.unitZ()));
		this.applyPlacement(placement);
	}

	/**
	 * Updates the bounds with the Y and Z extents taken as height and depth.
	 */
	public void setBoundsRotated( Handle handle, double minX, double minY, double minZ, double maxX, double maxY, double maxZ ) {
		// The Y extent becomes W and the Z extent becomes V.
		lengthU = (float)(maxX - minX);
		lengthW = (float)(maxY - minY);
		lengthV = (float)(maxZ - minZ);
		Vector34 center = new Vector34((float)(0.5D * (minX + maxX)), (float)(0.5D * (minY + maxY)), (float)(0.5D * (minZ + maxZ)));
		// The Z axis goes into the local y slot and the Y axis into the local z slot of the
		// matrix.
		Matrix42 placement = Angles.buildMatrix(handle != null ? handle.toWorld(center) : center, handle != null ? (Plane)handle.getRotation() : (Plane)Defaults.unitX(), handle != null ? (Plane)handle.getOffset() : (Plane)Defaults.unitZ(), handle != null ? (Plane)handle.getScale() : (Plane)Defaults.unitY());
		this.applyPlacement(placement);
	}

	/**
	 * Updates the value for 'Dimensions'.
	 */
	public void setDimensions( double sizeU, double sizeV, double sizeW, boolean raw ) {
		// Scaled inputs are divided by the factor, so with factor 2 a size of 4 is stored as 2; a
		// factor of 0 yields infinite or NaN lengths under float division.
		float scale = this.getVolumeScaleFactor();
		lengthU = raw ? (float)sizeU : (float)sizeU / scale;
		lengthV = raw ? (float)sizeV : (float)sizeV / scale;
		lengthW = raw ? (float)sizeW : (float)sizeW / scale;
	}

	/**
	 * Moves the centre to the given point and applies the given edge lengths.
	 */
	private void setCenterAndDimensions( Atmosphere center, Atmosphere size, boolean raw ) {
		// Size, area, volume and transform are captured before setSizeFrom, so they hold the
		// values from before the edit.
		Vector34 oldSize = this.getScaledSize(raw);
		Quantity area = new Quantity<>(AreaKind.METRE2, this.getFaceAreaUV(raw));
		Quantity volume = new Quantity<>(VolumeKind.METRE3, this.getVolumeOrScaled(raw));
		Matrix42 oldTransform = new Matrix42(this.getTransform());
		// Absolute values are taken, so negative components still give positive lengths.
		this.setSizeFrom(size);
		Matrix42 moved = new Matrix42(oldTransform);
		// Only the translation is replaced; the rotation and scale of the old transform are kept.
		moved.setTranslation(center);
		this.setProperty(TransformProperty.MATRIX, moved, raw);
		this.setProperty(CuboidProperty.DIMENSIONS, oldSize);
		this.setProperty(CuboidProperty.AREAUV, area);
		this.setProperty(CuboidProperty.VOLUME, volume);
	}

	/**
	 * Returns PropertyKeys.
	 */
	@Override
	public Stream<ItemType> getPropertyKeys() {
		// Superclass keys come first, followed by every CuboidProperty constant.
		return Stream.concat(super.getPropertyKeys(), Stream.of(CuboidProperty.values()));
	}

	/**
	 * Returns PropertyAccess.
	 */
	@Override
	public ItemState2 getPropertyAccess( ItemType type, Object value ) {
		CuboidProperty property = type.getAttribute(CuboidProperty.class);
		if (property != null) {
			// DIMENSIONS is the only editable cuboid property, and only on an item that is not
			// read-only; every other one is always read-only.
			ItemState2 editable = this.isReadOnly() ? ItemState2.READ_ONLY : ItemState2.ENABLED;
			switch (property) {
			case DIMENSIONS:
				return editable;
			default:
				return ItemState2.READ_ONLY;
			}
		} else {
			return super.getPropertyAccess(type, value);
		}
	}

	/**
	 * Returns Property.
	 */
	@Override
	public Object getProperty( ItemType type ) {
		// raw stays false, so every value returned here uses scaled lengths.
		boolean raw = false;
		CuboidProperty property = type.getAttribute(CuboidProperty.class);
		if (property == null) {
			return super.getProperty(type);
		}

		switch (property) {
		case DIMENSIONS:
			return this.getDimensionsVectorValue(raw);
		case CENTER_AND_DIMS:
			// Six floats: the world centre, then the three lengths, the same layout the
			// CENTER_AND_DIMS branch of setProperty reads.
			return this.toFloatList(this.getOrigin(raw), this.getDimensionsVectorValue(raw));
		case LENGTH_U:
			return LocaleBus.formatLength(this.getLengthU(false));
		case LENGTH_V:
			return LocaleBus.formatLength(this.getLengthV(false));
		case LENGTH_W:
			return LocaleBus.formatLength(this.getLengthW(false));
		case AREAUV:
			return LocaleBus.formatQuantity(AreaKind.PIVOT, this.getFaceAreaUV(raw));
		case VOLUME:
			return LocaleBus.formatQuantity(VolumeKind.PIVOT, this.getVolumeOrScaled(raw));
		default:
			// An unhandled cuboid property is logged and null is returned.
			Log.logger.error(strings[82] + this.getClass().getSimpleName() + strings[39] + type);
			return null;
		}
	}

	/**
	 * Returns the edge lengths as a vector.
	 */
	private Atmosphere getDimensionsVectorValue( boolean raw ) {
		return new Atmosphere(this.getLengthU(raw), this.getLengthV(raw), this.getLengthW(raw));
	}

	/**
	 * Updates Property.
	 */
	@Override
	public boolean setProperty( ItemType type, Object value, boolean recordUndo ) {
		String[] tags = TagRegistry.getTags();
		CuboidProperty property = type.getAttribute(CuboidProperty.class);
		if (property == null) {
			return super.setProperty(type, value, recordUndo);
		}

		boolean raw = false;
		// The old value is taken before any change so applyProperty can pass it on for undo.
		Object oldValue = this.getProperty(type);
		switch (property) {
		case DIMENSIONS: {
			// A value that cannot be turned into a vector gives a null size, which leads to the
			// error log and a false result.
			Vector34 size = CollectionUtils.asVector(value);
			if (size != null) {
				Quantity area = new Quantity<>(AreaKind.METRE2, this.getFaceAreaUV(raw));
				Quantity volume = new Quantity<>(VolumeKind.METRE3, this.getVolumeOrScaled(raw));
				// The transform is captured before the size change and handed back afterwards.
				Matrix42 transform = this.getTransform();
				this.setSizeFrom(new Atmosphere(size));
				this.setProperty(CuboidProperty.AREAUV, area);
				this.setProperty(CuboidProperty.VOLUME, volume);
				this.setProperty(TransformProperty.MATRIX, transform);
				if (tags != null) {
					break;
				}
			}

			Log.logger.error(this.getLabel() + strings[15] + type + strings[62]);
			return false;
		}
		case CENTER_AND_DIMS: {
			// Only an ArrayList is accepted, and entries 0 to 5 must be Float objects; any other
			// element type throws ClassCastException.
			if (value instanceof ArrayList) {
				ArrayList list = (ArrayList)value;
				this.setCenterAndDimensions(new Atmosphere(((Float)list.get(0)).floatValue(), ((Float)list.get(1)).floatValue(), ((Float)list.get(2)).floatValue()), new Atmosphere(((Float)list.get(3)).floatValue(), ((Float)list.get(4)).floatValue(), ((Float)list.get(5)).floatValue()), raw);
				if (tags != null) {
					break;
				}
			}

			Log.logger.error(this.getLabel() + strings[46] + type + strings[42]);
			return false;
		}
		// Area and volume are derived from the lengths, so setting them is refused without any
		// change.
		case AREAUV:
		case VOLUME:
			return false;
		default:
			Log.logger.error(strings[9] + this.getClass().getSimpleName() + strings[24] + type);
			return false;
		}

		// Runs only after a successful edit and passes along the old value and the undo flag.
		this.applyProperty(type, oldValue, true, recordUndo, false);
		return true;
	}

	/**
	 * Returns LengthW.
	 */
	public float getLengthW( boolean raw ) {
		// With lengthW 2 and factor 0.5 this returns 1 when raw is false and 2 when raw is true.
		return raw ? lengthW : lengthW * this.getVolumeScaleFactor();
	}

	/**
	 * Returns LengthU.
	 */
	public float getLengthU( boolean raw ) {
		return raw ? lengthU : lengthU * this.getVolumeScaleFactor();
	}

	/**
	 * Returns LengthV.
	 */
	public float getLengthV( boolean raw ) {
		return raw ? lengthV : lengthV * this.getVolumeScaleFactor();
	}

	/**
	 * Returns AxisZ.
	 */
	public Atmosphere getAxisZ( boolean local ) {
		// Without the local flag the unit axis goes through the transform and is normalised, so
		// the result has length 1 whatever scale the transform holds.
		Atmosphere axis = Defaults.unitZ();
		if (!local) {
			this.getTransform().transform(axis);
			axis.normalize();
		}

		return axis;
	}

	/**
	 * Returns AxisX.
	 */
	public Atmosphere getAxisX( boolean local ) {
		Atmosphere axis = Defaults.unitX();
		if (!local) {
			this.getTransform().transform(axis);
			axis.normalize();
		}

		return axis;
	}

	/**
	 * Returns AxisY.
	 */
	public Atmosphere getAxisY( boolean local ) {
		Atmosphere axis = Defaults.unitY();
		if (!local) {
			this.getTransform().transform(axis);
			axis.normalize();
		}

		return axis;
	}

	/**
	 * Returns the centre of the bottom (0) or top face.
	 */
	public Vector34 getFaceCenter( int face, boolean local ) {
		// Face 0 gives the centre of the bottom face at y = -W/2; any other value gives the top
		// face. It uses the raw lengthW.
		Vector34 center = face == 0 ? new Vector34(0F, -lengthW / 2F, 0F) : new Vector34(0F, lengthW / 2F, 0F);
		if (!local) {
			this.getTransform().transform(center);
		}

		return center;
	}

	/**
	 * Returns Origin.
	 */
	public Vector34 getOrigin( boolean local ) {
		// Mapping the local origin through the transform gives the world position of the box
		// centre.
		Vector34 origin = new Vector34(0F, 0F, 0F);
		if (!local) {
			this.getTransform().transform(origin);
		}

		return origin;
	}

	/**
	 * Returns ScaledSize.
	 */
	public Vector34 getScaledSize( boolean raw ) {
		// Components are ordered U, V, W, and are multiplied by the scale factor unless raw is
		// set.
		Vector34 size = new Vector34(lengthU, lengthV, lengthW);
		if (!raw) {
			size.scale(this.getVolumeScaleFactor());
		}

		return size;
	}

	/**
	 * Takes the edge lengths from the absolute components of the vector.
	 */
	private void setSizeFrom( Atmosphere size ) {
		// Used by both the DIMENSIONS and the CENTER_AND_DIMS edits, so any vector sign is dropped
		// there.
		lengthU = (float) Math.abs(size.x);
		lengthV = (float) Math.abs(size.y);
		lengthW = (float) Math.abs(size.z);
	}

	/**
	 * Recomputes the bounds and marks the item as changed.
	 */
	@Override
	public void refresh() {
		// Bounds are rebuilt before the modified flag is set.
		this.updateBounds();
		this.setModified(true);
	}

	static {
		// Fills the 94-slot string table one slot per packed part, then builds the handle
		// definitions, which read names from that table.
		String[] decoded = new String[94];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char partLength = 11;
		int position = -1;

		// strings are stored XOR-ed with a key and a seven-value pattern
		nextPart:
		while (true) {
			int key = 106;
			String part = blob.substring(++position, position + partLength);
			int stage = -1;

			while (true) {
				char[] chars = part.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 89;
						break;
					case 1:
						mask = 27;
						break;
					case 2:
						mask = 63;
						break;
					case 3:
						mask = 8;
						break;
					case 4:
						mask = 76;
						break;
					case 5:
						mask = 64;
						break;
					default:
						mask = 115;
					}

					chars[index] = (char)(chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);

				// Each value is interned before it is stored.
				String value = (new String(chars)).intern();
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((position += partLength) < blobLength) {
						partLength = blob.charAt(position);
						break;
					}

					break nextPart;
				default:
					decoded[count++] = value;
					if ((position += partLength) < blobLength) {
						partLength = blob.charAt(position);
						continue nextPart;
					}

					blob = "";
					blobLength = "".length();
					partLength = 8;
					position = -1;
					break;
				}

				key = 73;
				part = blob.substring(++position, position + partLength);
				stage = 0;
			}
		}

		strings = decoded;
		// Fourteen definitions with ids 10 to 23 in handle order; their coordinates are offsets on
		// a unit box that getHandleDef later scales by the edge lengths.
		Item2[] handleDefs = new Item2[14];
		ItemOrigin origin = ItemOrigin.STRUCTURE;
		String[] s = strings;
		// Corners 0 to 3 lie at y = -0.5 and corners 4 to 7 at y = +0.5, in the same order as
		// computeCornerPosition.
		handleDefs[0] = new Item2(origin, s[20], 10L, -0.5D, -0.5D, -0.5D, false, "", true);
		handleDefs[1] = new Item2(ItemOrigin.STRUCTURE, s[77], 11L, 0.5D, -0.5D, -0.5D, false, "", true);
		handleDefs[2] = new Item2(ItemOrigin.STRUCTURE, s[84], 12L, 0.5D, -0.5D, 0.5D, false, "", true);
		handleDefs[3] = new Item2(ItemOrigin.STRUCTURE, s[35], 13L, -0.5D, -0.5D, 0.5D, false, "", true);
		handleDefs[4] = new Item2(ItemOrigin.STRUCTURE, s[2], 14L, -0.5D, 0.5D, -0.5D, false, "", true);
		handleDefs[5] = new Item2(ItemOrigin.STRUCTURE, s[53], 15L, 0.5D, 0.5D, -0.5D, false, "", true);
		handleDefs[6] = new Item2(ItemOrigin.STRUCTURE, s[75], 16L, 0.5D, 0.5D, 0.5D, false, "", true);
		handleDefs[7] = new Item2(ItemOrigin.STRUCTURE, s[49], 17L, -0.5D, 0.5D, 0.5D, false, "", true);
		// Face handles: 8 and 9 are -x and +x, 10 and 11 are -z and +z, 12 and 13 are -y and +y,
		// matching getFacePosition.
		handleDefs[8] = new Item2(ItemOrigin.STRUCTURE, s[34], 18L, -0.5D, 0.0D, 0.0D, false, "", true);
		handleDefs[9] = new Item2(ItemOrigin.STRUCTURE, s[55], 19L, 0.5D, 0.0D, 0.0D, false, "", true);
		handleDefs[10] = new Item2(ItemOrigin.STRUCTURE, s[37], 20L, 0.0D, 0.0D, -0.5D, false, "", true);
		handleDefs[11] = new Item2(ItemOrigin.STRUCTURE, s[5], 21L, 0.0D, 0.0D, 0.5D, false, "", true);
		handleDefs[12] = new Item2(ItemOrigin.STRUCTURE, s[40], 22L, 0.0D, -0.5D, 0.0D, false, "", true);
		handleDefs[13] = new Item2(ItemOrigin.STRUCTURE, s[23], 23L, 0.0D, 0.5D, 0.0D, false, "", true);
		HANDLE_DEFS = handleDefs;
	}

	/**
	 * Returns the surface area, optionally divided by the squared scale factor.
	 */
	public double getVolumeScaled( boolean scaled ) {
		// Returns the surface area from getSurfaceArea. With scaled set it divides by the factor
		// squared: an area of 24 with factor 2 gives 6.
		double area = this.getSurfaceArea();
		if (scaled) {
			area /= (double)(this.getVolumeScaleFactor() * this.getVolumeScaleFactor());
		}

		return area;
	}

	/**
	 * Uses scaled lengths; for lengths 1, 2 and 3 the result is 2*(2 + 3 + 6) = 22.
	 */
	public double getSurfaceArea() {
		float sizeU = this.getLengthU(false);
		float sizeV = this.getLengthV(false);
		float sizeW = this.getLengthW(false);
		return 2F * sizeU * sizeV + 2F * sizeU * sizeW + 2F * sizeV * sizeW;
	}

	@Override
	public double getVolume() {
		// Product of the three scaled lengths.
		return this.getLengthU(false) * this.getLengthV(false) * this.getLengthW(false);
	}

	/**
	 * The flag goes straight to the getters as their raw flag. With raw U = 2, V = 3 and factor 2,
	 * false gives 4 * 6 = 24 and true gives 6.
	 */
	public double getFaceAreaUV( boolean scaled ) {
		return this.getLengthU(scaled) * this.getLengthV(scaled);
	}

	/**
	 * getVolume uses scaled lengths, so dividing by the factor cubed gives the raw volume. Raw
	 * 1x2x3 with factor 2 is 48 scaled, and 48 / 8 = 6.
	 */
	public double getVolumeOrScaled( boolean scaled ) {
		double volume = this.getVolume();
		if (scaled) {
			volume /= (double)(this.getVolumeScaleFactor() * this.getVolumeScaleFactor() * this.getVolumeScaleFactor());
		}

		return volume;
	}

	@Override
	public Map<ItemType, String> getPropertyLabels() {
		// Labels are added to the superclass map under the cuboid property keys.
		final var labels = super.getPropertyLabels();
		labels.put(CuboidProperty.LENGTH_U, Messages.get(strings[45]));
		labels.put(CuboidProperty.LENGTH_V, Messages.get(strings[22]));
		labels.put(CuboidProperty.LENGTH_W, Messages.get(strings[36]));
		labels.put(CuboidProperty.AREAUV, Messages.get(strings[14]));
		labels.put(CuboidProperty.VOLUME, Messages.get(strings[30]));
		return labels;
	}

	@Override
	public Map<ItemType, String> getPropertyValues() {
		final var values = super.getPropertyValues();
		// Values are scaled lengths, area and volume; keys without a value are left to the
		// superclass map.
		ReportExporter2.putFormattedValue(CuboidProperty.LENGTH_U, this.getLengthU(false), values);
		ReportExporter2.putFormattedValue(CuboidProperty.LENGTH_V, this.getLengthV(false), values);
		ReportExporter2.putFormattedValue(CuboidProperty.LENGTH_W, this.getLengthW(false), values);
		ReportExporter2.putFormattedValue(CuboidProperty.AREAUV, this.getFaceAreaUV(false), values);
		ReportExporter2.putFormattedValue(CuboidProperty.VOLUME, this.getVolumeOrScaled(false), values);
		return values;
	}

	@Override
	public int getDecimals() {
		// Decimal places this item reports through getDecimals.
		return 2;
	}

	@Override
	public List<String> getDisplayLines() {
		final var lines = new ArrayList<String>();
		// Each scaled length is multiplied by 1000 before formatting, so 0.25 becomes 250.
		final var lengthU = this.getLengthU(false) * 1000f;
		final var lengthV = this.getLengthV(false) * 1000f;
		final var lengthW = this.getLengthW(false) * 1000f;
		final var formattedU = String.format(Locale.US, strings[6], lengthU);
		final var formattedW = String.format(Locale.US, strings[83], lengthW);
		final var formattedV = String.format(Locale.US, strings[83], lengthV);
		// The line lists U, then W, then V.
		lines.add(strings[80] + formattedU + strings[3] + formattedW + strings[61] + formattedV);
		return lines;
	}

	@Override
	public List<String> getInfoLines( Matrix4 transform, String scaleText, String scaleSuffix ) {
		final var lines = new ArrayList<String>();
		// A leading space is added only when a suffix is given.
		final var scaleHeader = scaleSuffix != null ? " " + scaleSuffix : "";
		lines.add(strings[70] + scaleHeader);
		if (!CollectionUtils.isBlank(this.getDescription())) {
			lines.add(strings[51] + ReportExporter2.cleanText(this.getDescription()));
		}
		// The centre is formatted through the given transform.
		lines.add(strings[16] + this.formatCenter(this.getCenter(), transform, null));
		lines.add(strings[65] + this.describeTransform(transform));
		// Each length is formatted by ReportExporter2.formatScaledDouble with the given transform.
		lines.add(strings[48] + ReportExporter2.formatScaledDouble(this.getLengthU(false), transform));
		lines.add(strings[50] + ReportExporter2.formatScaledDouble(this.getLengthV(false), transform));
		lines.add(strings[13] + ReportExporter2.formatScaledDouble(this.getLengthW(false), transform));
		return lines;
	}

	/**
	 * Writes the cuboid either as an extruded base polygon or as a transform with three edge lengths.
	 */
	@Override
	public void writeData( @NotNull Writer writer ) {
		String path = writer.getPath();
		// When the write-access check returns false, the cuboid is written as an extruded polygon
		// instead of a matrix with lengths.
		if (!FileAccess.check(PathUtil.resolve(path), AccessMode.WRITE)) {
			try {
				// Bottom ring in world coordinates.
				List<Vector34> ring = this.getEdgeRing(0, false);
				DataOutputStream stream = writer.openStream();
				stream.writeInt(ring.size());
				// Points are written last to first, each with an empty label and a false flag.
				for (int i = ring.size() - 1; i >= 0; i--) {
					Vector34 point = ring.get(i);
					stream.writeUTF("");
					PointIO.write(point, null, stream);
					stream.writeBoolean(false);
				}

				// Fixed flags written ahead of the extrusion height.
				stream.writeBoolean(true);
				stream.writeBoolean(false);
				stream.writeBoolean(true);
				stream.writeBoolean(true);
				// The polygon form stores the scaled height, while the matrix form below stores
				// raw lengths.
				float height = this.getLengthW(false);
				stream.writeBoolean(true);
				stream.writeFloat(height);
				return;
			} catch (Exception e) {
				// Failures are logged at debug level only; the method returns normally, and bytes
				// already written stay in the stream.
				Log.logger.debug(Log.stackTrace(e));
			}

			return;
		}

		try {
			DataOutputStream stream = writer.openStream();
			// Matrix first, then raw U, V and W; readData reads in the same order.
			Angles.writeMatrix(this.getTransform(), stream, writer.getVersion(), writer.getFlags());
			stream.writeFloat(this.getLengthU(true));
			stream.writeFloat(this.getLengthV(true));
			stream.writeFloat(this.getLengthW(true));
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	@Override
	public boolean readData( DataInputStream stream, String label, String version ) {
		try {
			// A null matrix keeps the current placement while the lengths are still replaced.
			Matrix42 transform = Angles.readMatrix(stream, false);
			lengthU = stream.readFloat();
			lengthV = stream.readFloat();
			lengthW = stream.readFloat();
			if (transform != null) {
				this.applyPlacement(transform);
			}

			// updateBounds also replaces any length read as zero with the line tolerance.
			this.updateBounds();
			this.setModified(true);
			return true;
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
			// On failure, fields read before the error keep their new values.
			return false;
		}
	}

	/**
	 * Builds a mesh with four side faces, a top face and a bottom face.
	 */
	@Override
	public MeshObject createMesh( boolean withTexCoords, boolean withFaces, double snap, int depth, double minLength, boolean autoNormal, boolean preview ) {
		String materialName = this.getMaterial() != null ? this.getMaterial().getName() : null;
		List items = Project.getItems();
		// A box has four sides; every array size and index below derives from this.
		int sides = 4;
		MeshObject mesh = new MeshObject(null);
		mesh.vertices = new Vector33[2 * sides];
		mesh.normals = new Atmosphere[sides + 2];
		int offset = 0;
		if (withTexCoords) {
			// Room for 2*4 + 4*4 = 24 texture coordinates.
			mesh.texCoords = new TexCoord2f[2 * sides + sides * 4];
		}

		Matrix42 transform = this.getTransform();
		mesh.setTransform(new Matrix4(transform));
		// Rings are local because the mesh carries the transform separately.
		List<Vector34> bottom = this.getEdgeRing(0, true);
		List<Vector34> top = this.getEdgeRing(1, true);

		for (int i = 0; i < sides; i++) {
			// Vertices 0 to 3 are the bottom ring and 4 to 7 the top ring, in matching order.
			mesh.vertices[i] = new Vector33((Tuple3f)bottom.get(i));
			mesh.vertices[sides + i] = new Vector33((Tuple3f)top.get(i));
		}

		for (int i = 0; i < sides; i++) {
			List<Vector34> quad = new ArrayList<>();
			quad.add(bottom.get(i));
			quad.add(bottom.get((i + 1) % sides));
			quad.add(top.get((i + 1) % sides));
			quad.add(top.get(i));
			// Each side's normal is the vector Centroid.of returns for its quad: bottom i, bottom
			// i+1, top i+1, top i.
			Vector3 normal = Centroid.of(quad);
			mesh.normals[i] = new Atmosphere(normal);
		}

		// The last two normal slots hold unit Z and its negation.
		mesh.normals[sides] = Defaults.unitZ();
		mesh.normals[sides + 1] = Defaults.unitZ();
		mesh.normals[sides + 1].negate();
		mesh.nodes = new ArrayList<>();
		ArrayUtil group = new ArrayUtil("");
		mesh.nodes.add(group);

		// Sides are added from 3 down to 0. Each gets vertex indices top i, top i+1, bottom i+1,
		// bottom i, all with B index i, matching normals[i].
		for (int i = sides - 1; i >= 0; i--) {
			Node2 side = new Node2();
			group.add(side);
			side.setIndexA(sides + i);
			side.setIndexB(i);
			side.setIndexA(sides + (i + 1) % sides);
			side.setIndexB(i);
			side.setIndexA((i + 1) % sides);
			side.setIndexB(i);
			side.setIndexA(i);
			side.setIndexB(i);
		}

		// The top face visits vertices 7, 6, 5, 4 with B index 4.
		Node2 topFace = new Node2();
		group.add(topFace);
		for (int i = 0; i < sides; i++) {
			topFace.setIndexA(sides + (sides - 1 - i));
			topFace.setIndexB(sides);
		}

		// The bottom face visits vertices 0 to 3 with B index 5.
		Node2 bottomFace = new Node2();
		group.add(bottomFace);
		for (int i = 0; i < sides; i++) {
			bottomFace.setIndexA(i);
			bottomFace.setIndexB(sides + 1);
		}

		// Nodes are appended only when faces are requested; each call returns the offset used by
		// the next, and each gets a name built with a fresh index from Log.nextIndex.
		if (withFaces) {
			Iterator iterator = group.children.iterator();
			while (iterator.hasNext()) {
				Node2 node = (Node2)iterator.next();
				String suffix = String.valueOf(Log.nextIndex());
				String nodeName = strings[58] + suffix;
				offset = mesh.appendNode(node, this.getStats(), materialName, nodeName, offset, items, withFaces, snap, minLength, depth, false, null);
			}
		}

		// Runs whether or not nodes were appended.
		mesh.finish();
		return mesh;
	}

	@Override
	public boolean isSolid() {
		return true;
	}

	@Override
	public float getBoundingRadius() {
		return boundingRadius;
	}

	@Override
	public boolean intersects( SegmentTester tester ) {
		// Rings are built in world space so the tester compares world geometry.
		Matrix4 transform = this.getWorldTransform();
		List<Vector33> bottom = this.getEdgeRingWorld(0, transform);
		if (CollectionUtils.isEmpty(bottom)) {
			return false;
		}

		// Tests run bottom polygon, then top polygon, then the four vertical edges, returning at
		// the first hit.
		if (tester.testPolygon(bottom, true)) {
			return true;
		}

		List<Vector33> top = this.getEdgeRingWorld(1, transform);
		if (CollectionUtils.isEmpty(top)) {
			return false;
		}

		if (tester.testPolygon(top, true)) {
			return true;
		}

		// Corner i of the bottom ring and corner i of the top ring form a vertical edge.
		for (int i = 0; i < 4; i++) {
			if (tester.testSegment(bottom.get(i), top.get(i))) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean isResizable() {
		return true;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public boolean isVisibleInView() {
		return true;
	}

	@Override
	public int getDimensionCount() {
		return 3;
	}

	@Override
	public boolean writeBuffer( ByteBuffer dataBuffer ) {
		// Writes raw half extents in U, V, W order; lengths 2, 4, 6 give 1, 2, 3.
		dataBuffer.putFloat(lengthU / 2f).putFloat(lengthV / 2f).putFloat(lengthW / 2f);

		return true;
	}

	@Override
	public boolean isRotatable() {
		return false;
	}

	/**
	 * Returns a handle placed at the active handle position, turned to face outward for some corners.
	 */
	@Override
	public Handle getTransformForHandle() {
		String[] tags = TagRegistry.getTags();
		// The handle starts at the item's world transform and is then moved to the active handle's
		// local position.
		Handle handle = this.createHandle();
		int active = this.getActiveHandle();
		Matrix4 base = handle.getMatrix();
		Matrix4 translation = Angles.identity();
		Matrix4 rotation = Angles.identity();
		Vector3 offset;
		located:
		{
			// With no active handle the offset is zero, so the handle sits at the centre.
			if (active == -1) {
				offset = new Vector3();
				if (tags != null) {
					break located;
				}
			}

			offset = new Vector3(this.getHandlePosition(active, true));
		}

		translation.setTranslation(offset);
		rotateHalf:
		{
			// When a tag table is present, handles 0 and 4 rotate by a quarter turn about Y, 2 and
			// 6 by three quarters, 3 and 7 by a half; every other handle, including 1, 5 and the
			// face handles, stays unrotated.
			switch (active) {
			case 0:
			case 4:
				rotation.rotY(1.5707963267948966D);
				if (tags == null) {
					break;
				}

				handle.setMatrix(Angles.multiply(new Matrix4[]{base, translation, rotation}));
				return handle;
			case 2:
			case 6:
				break;
			case 3:
			case 7:
				break rotateHalf;
			default:
				handle.setMatrix(Angles.multiply(new Matrix4[]{base, translation, null}));
				return handle;
			}

			rotation.rotY(4.71238898038469D);
			if (tags != null) {
				handle.setMatrix(Angles.multiply(new Matrix4[]{base, translation, rotation}));
				return handle;
			}
		}

		rotation.rotY(3.141592653589793D);
		if (tags != null) {
			handle.setMatrix(Angles.multiply(new Matrix4[]{base, translation, rotation}));
			return handle;
		}

		rotation = null;
		handle.setMatrix(Angles.multiply(new Matrix4[]{base, translation, rotation}));
		return handle;
	}

	@Override
	public Hit hitTest( Vector33 origin, Vector3 direction ) {
		if (!this.isPickable()) {
			return null;
		}

		// The ray origin is mapped as a point (w = 1) and the direction as a vector (w = 0), so
		// translation affects only the origin.
		Matrix42 inverse = this.getInverseTransform();
		double localX = Angles.projectX(origin.x, origin.y, origin.z, 1.0D, inverse);
		double localY = Angles.projectY(origin.x, origin.y, origin.z, 1.0D, inverse);
		double localZ = Angles.projectZ(origin.x, origin.y, origin.z, 1.0D, inverse);
		double directionX = Angles.projectX(direction.x, direction.y, direction.z, 0.0D, inverse);
		double directionY = Angles.projectY(direction.x, direction.y, direction.z, 0.0D, inverse);
		double directionZ = Angles.projectZ(direction.x, direction.y, direction.z, 0.0D, inverse);
		Vector33 localOrigin = new Vector33(localX, localY, localZ);
		Vector3 localDirection = new Vector3(directionX, directionY, directionZ);
		// Intersects against the local bounds that updateBounds rebuilds; a miss returns null.
		Hit hit = this.localBounds.intersectRay(localOrigin, localDirection);
		if (hit == null) {
			return null;
		}

		hit.setOwner(this.getTransform());
		// The hit colour is 0 when the item has no colour.
		hit.setColor(this.getColor() != null ? this.getColor().getRGB() : 0);
		return hit;
	}

	/**
	 * Creates a cuboid filling the given bounds, or null if the bounds are not valid.
	 */
	public static Cuboid fromBounds( Bounds2 bounds, CacheStats stats ) {
		// Invalid bounds give null rather than a cuboid.
		if (!Bounds2.isValid(bounds)) {
			return null;
		}

		Handle handle = new Handle();
		handle.setPosition((Tuple3d)bounds.getCenter());
		handle.setRotationScale(Defaults.defaultOrigin(), Defaults.defaultScale(), false, false);
		// Bounds of size 2, 4, 6 become half extents 1, 2, 3, and so a box from -1 to 1 on x
		// around the handle.
		return create(handle, stats, 0.5D * bounds.getSizeX(), 0.5D * bounds.getSizeY(), 0.5D * bounds.getSizeZ(), "", -1.0F, false, false, false, false, false);
	}

	/**
	 * Creates a cuboid centred on the handle with the given half extents.
	 */
	public static Cuboid create( Handle handle, CacheStats ctx, double halfX, double halfY, double halfZ ) {
		return create(handle, ctx, halfX, halfY, halfZ, "", -1.0F, false, false, false, false, false);
	}

	/**
	 * Creates a cuboid spanning the given minimum and maximum coordinates.
	 */
	public static Cuboid create( Handle handle, CacheStats ctx, double minX, double minY, double minZ, double maxX, double maxY, double maxZ ) {
		return create(handle, ctx, minX, minY, minZ, maxX, maxY, maxZ, "", -1.0F, false, false, false, false, false);
	}

	public static Cuboid create( Handle handle, CacheStats ctx, double halfX, double halfY, double halfZ, String title, float scale, boolean withMesh, boolean finalOption, boolean firstOption, boolean secondOption, boolean thirdOption ) {
		// Half extents become a symmetric min/max pair, so lengths are twice the halves.
		return create(handle, ctx, -halfX, -halfY, -halfZ, halfX, halfY, halfZ, title, scale, withMesh, finalOption, firstOption, secondOption, thirdOption);
	}

	public static Cuboid create( Handle handle, CacheStats ctx, double minX, double minY, double minZ, double maxX, double maxY, double maxZ, String title, float scale, boolean withMesh, boolean finalOption, boolean firstOption, boolean secondOption, boolean thirdOption ) {
		// current() may return null; in that case the context id is not set below.
		AppContext appContext = AppContext.current();
		Cuboid cuboid = new Cuboid(appContext, ctx);
		// Bounds are set before refresh so the bounds are computed from the final lengths.
		cuboid.setBounds(handle, minX, minY, minZ, maxX, maxY, maxZ);
		cuboid.setCreationDate(new Date());
		cuboid.setTitle(title, false);
		cuboid.refresh();
		if (appContext != null) {
			cuboid.setContext(appContext.getContextId());
		}

		cuboid.setScale(scale, false);
		// A mesh is attached only when requested and the stats object has a section.
		if (withMesh && ctx != null && ctx.getSection() != null) {
			cuboid.attachMesh(ctx.getSection().getVertices(true), null, firstOption, secondOption, thirdOption, finalOption);
		}

		return cuboid;
	}

	/**
	 * Returns a copy grown by the given amount on every edge.
	 */
	public BranchItem scaled( double value ) {
		// The growth is the value times the scale factor, added to each raw length; for U 2, value
		// 0.1 and factor 1 the copy's U is 2.1.
		double growth = value * this.getVolumeScaleFactor();
		// The copy is built with a null context and shares this item's stats.
		Cuboid copy = new Cuboid(null, this.getStats());
		copy.setDimensions(lengthU + growth, lengthV + growth, lengthW + growth, true);
		// The copy takes this item's current transform.
		copy.setTransform(this.getTransform());
		copy.refresh();
		return copy;
	}

	/**
	 * Returns the four corners of the bottom (0) or top ring.
	 */
	private List<Vector34> getEdgeRing( int side, boolean local ) {
		Matrix42 transform = this.getTransform();
		float halfU = 0.5F * lengthU;
		float halfV = 0.5F * lengthV;
		float halfW = 0.5F * lengthW;
		// Side 0 selects y = -W/2 (bottom); any other value selects the top.
		float sign = side == 0 ? -1 : 1;
		List<Vector34> ring = new ArrayList<>();
		// Corner order (-U,-V), (+U,-V), (+U,+V), (-U,+V) matches corner indexes 0 to 3 and, on
		// top, 4 to 7.
		Vector34 corner = new Vector34(-halfU, sign * halfW, -halfV);
		// With no transform the corners stay local even when world points are asked for.
		if (!local && transform != null) {
			transform.transform(corner);
		}

		ring.add(corner);
		corner = new Vector34(halfU, sign * halfW, -halfV);
		if (!local && transform != null) {
			transform.transform(corner);
		}

		ring.add(corner);
		corner = new Vector34(halfU, sign * halfW, halfV);
		if (!local && transform != null) {
			transform.transform(corner);
		}

		ring.add(corner);
		corner = new Vector34(-halfU, sign * halfW, halfV);
		if (!local && transform != null) {
			transform.transform(corner);
		}

		ring.add(corner);
		return ring;
	}

	/**
	 * Same ring as getEdgeRing, but mapped through the given Matrix4, or left local when it is
	 * null.
	 */
	private List<Vector33> getEdgeRingWorld( int side, Matrix4 transform ) {
		float halfU = 0.5F * lengthU;
		float halfV = 0.5F * lengthV;
		float halfW = 0.5F * lengthW;
		float sign = side == 0 ? -1 : 1;
		List<Vector33> ring = new ArrayList<Vector33>();
		Vector33 corner = new Vector33(-halfU, sign * halfW, -halfV);
		if (transform != null) {
			transform.transform(corner);
		}

		ring.add(corner);
		corner = new Vector33(halfU, sign * halfW, -halfV);
		if (transform != null) {
			transform.transform(corner);
		}

		ring.add(corner);
		corner = new Vector33(halfU, sign * halfW, halfV);
		if (transform != null) {
			transform.transform(corner);
		}

		ring.add(corner);
		corner = new Vector33(-halfU, sign * halfW, halfV);
		if (transform != null) {
			transform.transform(corner);
		}

		ring.add(corner);
		return ring;
	}

	/**
	 * Returns the corners of a face: 0 and 1 give the bottom ring, 2 to 5 the side quads.
	 */
	public List<Vector34> getFaceQuad( int face, boolean local ) {
		if (face == 0 || face == 1) {
			return this.getEdgeRing(0, local);
		} else {
			List<Vector34> bottom = this.getEdgeRing(0, local);
			List<Vector34> top = this.getEdgeRing(1, local);
			// Side quads exist for faces 2 to 5; a larger face number makes the list lookups throw
			// IndexOutOfBoundsException.
			int index = face - 2;
			int size = bottom.size();
			ArrayList<Vector34> quad = new ArrayList<Vector34>();
			quad.add(bottom.get(index));
			quad.add(bottom.get((index + 1) % size));
			quad.add(top.get((index + 1) % size));
			quad.add(top.get(index));
			return quad;
		}
	}

	@Override
	public void drawHandles( ViewHandle theme, Graphics2D g ) {
		Application.ensureLoaded();
		// Decides the coloured face-handle style and the thicker dashed lines.
		boolean segmented = this.isHandleVisible(theme.getWidth(), false, true);
		Color fillColor = ViewHandle.resolveColor(SelectionState.SELECTED_VERTEX, "", this.getColor(), null, theme);
		Color handleStroke = Color.DARK_GRAY;
		int handleSize = 5;
		int activeHandleSize = 8;
		ActiveTool activeTool = ActiveTool.current();
		CacheStats stats = this.getStats();
		List<Vector33> vertices = this.getWorldVertices();
		// Holding Alt hides the corner and face handles and leaves only the dashed line through
		// the active handle.
		boolean altHeld = activeTool.altHeld;

		if (this.isDrawable()) {
			if (!altHeld) {
				for (int i = 0; i < 8; i++) {
					Vector33 corner = vertices.get(i);
					// The active corner is drawn at 8 pixels instead of 5 and with a different
					// composite.
					int size = this.getActiveHandle() == i ? activeHandleSize : handleSize;
					Composite composite = this.getActiveHandle() == i ? ColorPalette.FIFTH_ALPHA_COMPOSITE : ColorPalette.HALF_ALPHA_COMPOSITE;
					Icons.drawHandle(corner, size, theme, g, Color.WHITE, handleStroke, true, true, composite);
				}

				for (int i = 0; i < 6; i++) {
					Vector33 faceCenter = vertices.get(8 + i);
					int size = this.getActiveHandle() == 8 + i ? 12 : 6;
					Composite composite = this.getActiveHandle() == 8 + i ? ColorPalette.FIFTH_ALPHA_COMPOSITE : ColorPalette.HALF_ALPHA_COMPOSITE;
					Color outline = handleStroke;
					Color fill = Color.WHITE;
					// In the segmented style face handles take the item colour, and the outline
					// shows the axis: red for handles 8 and 9, blue for 10 and 11, green for 12
					// and 13.
					if (segmented) {
						fill = this.getColor();
						outline = fillColor;
						// face handles are coloured by the axis they move along
						if (i == 0 || i == 1) {
							outline = Color.RED;
						} else if (i == 2 || i == 3) {
							outline = Color.BLUE;
						} else if (i == 4 || i == 5) {
							outline = Color.GREEN;
						}
					}

					Icons.drawHandleFilled(faceCenter, size, theme, g, fill, outline, true, true, composite, true);
				}
			}

			// Dashed lines and axes are drawn only in the default tool mode.
			if (activeTool.toolMode == ToolMode.DEFAULT) {
				float[] dash = new float[] { 5.0F };
				BasicStroke stroke = new BasicStroke(segmented ? 1.5F : 0.5F, 0, 0, 5.0F, dash, 0.0F);
				Composite composite = null;
				// Each dashed line joins an opposite pair of face-centre handles; with Alt held
				// only the pair holding the active handle is drawn.
				if (!altHeld || this.getActiveHandle() == 8 || this.getActiveHandle() == 9) {
					Vector33 start = vertices.get(8);
					Vector33 end = vertices.get(9);
					Icons.drawEdge(start.x, start.y, start.z, end.x, end.y, end.z, false, false, 0.0D, true, true, Color.RED, Color.RED, null, stroke, null, composite, theme, g);
				}

				if (!altHeld || this.getActiveHandle() == 10 || this.getActiveHandle() == 11) {
					Vector33 start = vertices.get(10);
					Vector33 end = vertices.get(11);
					Icons.drawEdge(start.x, start.y, start.z, end.x, end.y, end.z, false, false, 0.0D, true, true, Color.GREEN, Color.GREEN, null, stroke, null, composite, theme, g);
				}

				if (!altHeld || this.getActiveHandle() == 12 || this.getActiveHandle() == 13) {
					Vector33 start = vertices.get(12);
					Vector33 end = vertices.get(13);
					Icons.drawEdge(start.x, start.y, start.z, end.x, end.y, end.z, false, false, 0.0D, true, true, Color.BLUE, Color.BLUE, null, stroke, null, composite, theme, g);
				}

				// Axes are drawn across corners 0 and 6, which lie diagonally opposite.
				Vector33 firstCorner = vertices.get(0);
				Vector33 oppositeCorner = vertices.get(6);
				Vector3 axisX = Camera.project(this.getAxisX(false), stats);
				Vector3 axisY = Camera.project(this.getAxisY(false), stats);
				Vector3 axisZ = Camera.project(this.getAxisZ(false), stats);
				Icons.drawAxes(firstCorner, oppositeCorner, theme, g, axisX, axisY, axisZ, strings[68], strings[56], strings[72], Color.RED, Color.GREEN, Color.BLUE);
			}
		}

		super.drawHandles(theme, g);
	}

	@Override
	public boolean containsPoint( double x, double y, double z ) {
		// Without a valid collider no point counts as inside.
		if (!this.isValidCollider()) {
			return false;
		} else {
			return this.getCollider().containsPoint(Angles.projectX(x, y, z, 1.0D, this.getInverseTransform()), Angles.projectY(x, y, z, 1.0D, this.getInverseTransform()), Angles.projectZ(x, y, z, 1.0D, this.getInverseTransform()));
		}
	}

	@Override
	public double distanceTo( double x, double y, double z ) {
		if (!this.isValidCollider()) {
			// A very large distance stands for no valid collider.
			return 1.0E10D;
		} else {
			double distance = this.getCollider().distance(Angles.projectX(x, y, z, 1.0D, this.getInverseTransform()), Angles.projectY(x, y, z, 1.0D, this.getInverseTransform()), Angles.projectZ(x, y, z, 1.0D, this.getInverseTransform()));
			// The collider measures in local space, so the result is multiplied by the scale
			// factor.
			return this.getVolumeScaleFactor() * distance;
		}
	}

	@Override
	@Localized
	public String getTypeName() {
		return strings[54];
	}

	@Override
	public String getDisplayName() {
		return this.getTypeName();
	}

	@Override
	public int getVertexCountA() {
		// Eight vertices and twelve edges for each of the counts the superclass asks for.
		return 8;
	}

	@Override
	public int getVertexCountB() {
		return 12;
	}

	@Override
	public int getEdgeCountA() {
		return 8;
	}

	@Override
	public int getEdgeCountB() {
		return 12;
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	@Override
	public int pickFace( int x, int y, ViewHandle theme, Vector33 ray, double threshold ) {
		// Faces are picked from the world vertex list.
		return Intersector.nearestFace(x, y, this.getWorldVertices(), null, theme, threshold);
	}

	@Override
	public int pickEdge( int x, int y, ViewHandle theme, Vector33 ray, double threshold ) {
		// Edges are picked from the twelve world edge pairs.
		return Intersector.nearestEdge(x, y, this.buildEdgePairs(this.getWorldTransform()), null, theme, threshold);
	}

	/**
	 * Returns the twelve edges: bottom ring, top ring, then the vertical edges.
	 */
	private List<Pair<Vector33, Vector33>> buildEdgePairs( Matrix4 transform ) {
		List<Vector33> ring0 = this.getEdgeRingWorld(0, transform);
		List<Vector33> ring1 = this.getEdgeRingWorld(1, transform);
		// Both rings always hold four corners, so the pairs are always built.
		if (CollectionUtils.isEmpty(ring0) || CollectionUtils.isEmpty(ring1)) {
			return null;
		}

		int edgeCount = ring0.size();
		List<Pair<Vector33, Vector33>> pairs = new ArrayList<>();
		for (int i = 0; i < edgeCount; i++) {
			// Bottom edges 0 to 3 close the ring by wrapping from corner 3 back to corner 0.
			pairs.add(new Pair<>(ring0.get(i), ring0.get((i + 1) % edgeCount)));
		}

		for (int i = 0; i < edgeCount; i++) {
			pairs.add(new Pair<>(ring1.get(i), ring1.get((i + 1) % edgeCount)));
		}

		for (int i = 0; i < edgeCount; i++) {
			// Vertical edges join corner i of the bottom ring to corner i of the top ring.
			pairs.add(new Pair<>(ring0.get(i), ring1.get(i)));
		}

		return pairs;
	}

	/**
	 * Returns the local end points of an edge: 0-3 bottom ring, 4-7 top ring, 8-11 vertical edges.
	 */
	private Vector34[] getEdgeEndpointsSized( int edge ) {
		String[] tags = TagRegistry.getTags();
		// Edges outside 0 to 11 give null.
		if (edge >= 0 && edge < 12) {
			Vector34[] ends = new Vector34[2];
			int from;
			int to;
			// With a tag table present, edges 0 to 3 join bottom corners e and (e+1) mod 4; edge 3
			// joins corners 3 and 0.
			if (edge < 4) {
				from = edge;
				to = (from + 1) % 4;
				if (tags != null) {
					ends[0] = computeCornerPosition(from, lengthU, lengthV, lengthW);
					ends[1] = computeCornerPosition(to, lengthU, lengthV, lengthW);
					return ends;
				}
			}

			// Top edges join e and e+1, with edge 7 wrapping to corner 4. A vertical edge k joins
			// corners k-8 and k-4, so edge 9 joins 1 and 5.
			if (edge < 8) {
				from = edge;
				to = from + 1;
				if (to == 8) {
					to = 4;
					if (tags == null) {
						from = edge - 8;
						to = edge - 4;
					}
				}
			} else {
				from = edge - 8;
				to = edge - 4;
			}

			// Endpoints are local and built from raw lengths, with no transform applied.
			ends[0] = computeCornerPosition(from, lengthU, lengthV, lengthW);
			ends[1] = computeCornerPosition(to, lengthU, lengthV, lengthW);
			return ends;
		} else {
			return null;
		}
	}

	/**
	 * Returns the end points of an edge: 0-3 bottom ring, 4-7 top ring, 8-11 vertical edges.
	 */
	@Override
	public Vector34[] getEdgeEndpoints( int edge, boolean local ) {
		String[] tags = TagRegistry.getTags();
		if (edge >= 0 && edge < 12) {
			Vector34[] ends = new Vector34[2];
			int from;
			int to;
			if (edge < 4) {
				from = edge;
				to = (from + 1) % 4;
				if (tags != null) {
					// Same edge numbering as getEdgeEndpointsSized, but the ends come from handle
					// positions, so the local flag decides whether they are world points.
					ends[0] = this.getHandlePosition(from, local);
					ends[1] = this.getHandlePosition(to, local);
					return ends;
				}
			}

			if (edge < 8) {
				from = edge;
				to = from + 1;
				if (to == 8) {
					to = 4;
					if (tags == null) {
						from = edge - 8;
						to = edge - 4;
					}
				}
			} else {
				from = edge - 8;
				to = edge - 4;
			}

			ends[0] = this.getHandlePosition(from, local);
			ends[1] = this.getHandlePosition(to, local);
			return ends;
		} else {
			return null;
		}
	}

	/**
	 * Returns a corner of a box with the given edge lengths centred on the origin; U runs along x, W along y, V along z.
	 */
	public static Vector34 computeCornerPosition( int index, float sizeU, float sizeV, float sizeW ) {
		String[] tags = TagRegistry.getTags();
		float halfU = 0.5F * sizeU;
		float halfV = 0.5F * sizeV;
		float halfW = 0.5F * sizeW;
		Vector34 corner = new Vector34();
		// Indexes 0 to 3 sit at y = -W/2 and 4 to 7 at y = +W/2; with a tag table present, an
		// index outside 0 to 7 returns the freshly built vector unchanged.
		if (index == 0) {
			corner.set(-halfU, -halfW, -halfV);
			if (tags != null) {
				return corner;
			}
		}

		if (index == 1) {
			corner.set(halfU, -halfW, -halfV);
			if (tags != null) {
				return corner;
			}
		}

		if (index == 2) {
			corner.set(halfU, -halfW, halfV);
			if (tags != null) {
				return corner;
			}
		}

		if (index == 3) {
			corner.set(-halfU, -halfW, halfV);
			if (tags != null) {
				return corner;
			}
		}

		if (index == 4) {
			corner.set(-halfU, halfW, -halfV);
			if (tags != null) {
				return corner;
			}
		}

		if (index == 5) {
			corner.set(halfU, halfW, -halfV);
			if (tags != null) {
				return corner;
			}
		}

		if (index == 6) {
			corner.set(halfU, halfW, halfV);
			if (tags != null) {
				return corner;
			}
		}

		if (index == 7) {
			corner.set(-halfU, halfW, halfV);
		}

		return corner;
	}

	private Vector34 getCornerPosition( int index, boolean local ) {
		Matrix42 transform = this.getTransform();
		float halfU = 0.5F * lengthU;
		float halfV = 0.5F * lengthV;
		float halfW = 0.5F * lengthW;
		// Uses the raw lengths; with no transform the corner stays local even when world points
		// are asked for.
		Vector34 corner = computeCornerPosition(index, lengthU, lengthV, lengthW);
		if (!local && transform != null) {
			transform.transform(corner);
		}

		return corner;
	}

	private Vector34 getFacePosition( int face, boolean local ) {
		Matrix42 transform = this.getTransform();
		float halfU = 0.5F * lengthU;
		float halfV = 0.5F * lengthV;
		float halfW = 0.5F * lengthW;
		String[] tags = TagRegistry.getTags();
		Vector34 position = new Vector34();
		positioned:
		{
			// Face 0 and 1 lie on -x and +x, 2 and 3 on -z and +z, 4 and 5 on -y and +y, at half
			// the raw length.
			if (face == 0) {
				position.set(-halfU, 0.0F, 0.0F);
				if (tags != null) {
					break positioned;
				}
			}

			if (face == 1) {
				position.set(halfU, 0.0F, 0.0F);
				if (tags != null) {
					break positioned;
				}
			}

			if (face == 2) {
				position.set(0.0F, 0.0F, -halfV);
				if (tags != null) {
					break positioned;
				}
			}

			if (face == 3) {
				position.set(0.0F, 0.0F, halfV);
				if (tags != null) {
					break positioned;
				}
			}

			if (face == 4) {
				position.set(0.0F, -halfW, 0.0F);
				if (tags != null) {
					break positioned;
				}
			}

			if (face == 5) {
				position.set(0.0F, halfW, 0.0F);
			}
		}

		if (!local && transform != null) {
			transform.transform(position);
		}

		return position;
	}

	@Override
	public void initHandles() {
		// The shared static definitions are installed here; getHandleDef scales them per instance.
		this.setHandleDefs(HANDLE_DEFS);
	}

	@Override
	public Item2 getHandleDef( int index ) {
		Item2 handle = super.getHandleDef(index);
		// Unit offsets are scaled by U, W and V for x, y and z, matching the local layout; a
		// missing definition stays null.
		return handle != null ? handle.scaleBy(lengthU, lengthW, lengthV) : null;
	}

	@Override
	public int getHandleCount() {
		return HANDLE_COUNT;
	}

	/**
	 * Returns a handle position: 0-7 are corners, 8-13 face centres.
	 */
	@Override
	public Vector34 getHandlePosition( int index, boolean local ) {
		// Indexes 0 to 7 go to corner positions and 8 to 13 to face positions.
		if (index >= 0 && index < 14) {
			return index < 8 ? this.getCornerPosition(index, local) : this.getFacePosition(index - 8, local);
		} else {
			return null;
		}
	}

	private List<Vector34> getAllHandlePositions( boolean local ) {
		List<Vector34> positions = new ArrayList<>();
		// Fourteen positions in handle-index order, used as the drag-start snapshot.
		for (int i = 0; i < 14; i++) {
			positions.add(this.getHandlePosition(i, local));
		}

		return positions;
	}

	/**
	 * Resizes while dragging a handle: corners scale the whole box, face handles move one face.
	 */
	@Override
	public boolean handleClick( ActiveTool tool, ViewHandle theme, Cursor2 cursor, int x, int y, Vector33 ray, boolean selected, BaseItem target ) {
		String[] tags = TagRegistry.getTags();
		boolean handled = false;
		// Without an active handle there is nothing to resize.
		if (this.getActiveHandle() == -1) {
			return false;
		}

		CacheStats stats = this.getStats();
		ValueMap values = tool != null ? tool.getValues() : null;
		if (values == null) {
			return false;
		}

		// The start state is stored once per drag, so later steps measure from the drag start
		// rather than adding up.
		if (!values.contains(strings[87])) {
			values.put(strings[71], this.getHandlePosition(this.getActiveHandle(), false));
			values.put(strings[25], new Matrix42(this.getTransform()));
			values.put(strings[0], Float.valueOf(this.getVolumeScaleFactor()));
			values.put(strings[92], Float.valueOf(this.getLengthU(false)));
			values.put(strings[88], Float.valueOf(this.getLengthV(false)));
			values.put(strings[21], Float.valueOf(this.getLengthW(false)));
			values.put(strings[10], this.getAllHandlePositions(false));
		}

		float scale = (Float)values.get(strings[66]);
		float startW = (Float)values.get(strings[41]);
		float startU = (Float)values.get(strings[31]);
		float startV = (Float)values.get(strings[26]);
		@SuppressWarnings("unchecked")
		List<Vector34> positions = (List<Vector34>)values.get(strings[17]);
		if (this.getActiveHandle() < 8) {
			double distance = Lines.measure(cursor.cursorX, cursor.cursorY, x, y, theme, new Vector33((Tuple3f)positions.get(this.getActiveHandle())), new Vector33(this.getCenter()), stats);
			// The negated test also rejects NaN, not only zero and negative distances.
			if (!(distance > 0.0D)) {
				return handled;
			}

			// Corner drags scale all three start lengths by the measured distance and convert them
			// to raw units; distance 1.5, start U 2 and factor 1 give U 3.
			Atmosphere size = new Atmosphere((float)distance * startU / scale, (float)distance * startV / scale, (float)distance * startW / scale);
			this.setProperty(CuboidProperty.DIMENSIONS, size, false);
			handled = true;
			if (tags != null) {
				return handled;
			}
		}

		if (this.getActiveHandle() <= 13) {
			Vector34 handlePosition = positions.get(this.getActiveHandle());
			// Even handles pair with the next index and odd ones with the previous, so 10 pairs
			// with 11 and 13 with 12.
			Vector34 opposite = positions.get(this.getActiveHandle() % 2 == 0 ? this.getActiveHandle() + 1 : this.getActiveHandle() - 1);
			Atmosphere axis = Defaults.direction(opposite, handlePosition);
			Vector34 dragged = Lines.snap(handlePosition, axis, new Point2(cursor.cursorX, cursor.cursorY), new Point2(x, y), theme, this.getStats());
			if (CollectionUtils.isNullVector(dragged)) {
				return false;
			}

			// The dragged point's distance from the opposite face along the axis is clamped to at
			// least the line tolerance, so the box cannot collapse or turn inside out.
			double length = Math.max(Defaults.dot((Plane)axis, (Plane)Defaults.difference(opposite, dragged)), SettingsManager2.lineTolerance);
			// The new centre is the midpoint between the opposite face and the dragged face, so
			// the opposite face stays put; length 4 puts the centre 2 from it.
			Vector34 center = Defaults.midpoint(opposite, Defaults.offsetAlong(opposite, axis, length));
			// Handles 8 and 9 change U, 10 and 11 change V, 12 and 13 change W; the other two keep
			// their start values.
			float sizeU = this.getActiveHandle() != 8 && this.getActiveHandle() != 9 ? startU : (float)length;
			float sizeV = this.getActiveHandle() != 10 && this.getActiveHandle() != 11 ? startV : (float)length;
			float sizeW = this.getActiveHandle() != 12 && this.getActiveHandle() != 13 ? startW : (float)length;
			// Division by the factor turns scaled lengths into raw ones; length 4 with factor 2
			// gives 2.
			Atmosphere size = new Atmosphere(sizeU / scale, sizeV / scale, sizeW / scale);
			// NaN sizes are logged but still applied.
			if (Double.isNaN(size.x) || Double.isNaN(size.y) || Double.isNaN(size.z)) {
				Log.logger.error(strings[67] + size);
			}

			List<Float> centerAndSize = this.toFloatList(center, size);
			this.setProperty(CuboidProperty.CENTER_AND_DIMS, centerAndSize, false);
			handled = true;
		}

		return handled;
	}

	private List<Float> toFloatList( Vector34 center, Atmosphere size ) {
		// Same six-float layout the CENTER_AND_DIMS branch of setProperty reads.
		List<Float> values = new ArrayList<>(6);
		values.add(center.x);
		values.add(center.y);
		values.add(center.z);
		values.add((float) size.x);
		values.add((float) size.y);
		values.add((float) size.z);
		return values;
	}

	/**
	 * Resizes while dragging the picked edge, keeping a corner across from it in place.
	 */
	@Override
	public boolean handleEdgeDrag( ActiveTool tool, ViewHandle theme, Cursor2 cursor, int x, int y, Vector33 ray, boolean selected, BaseItem target ) {
		String[] tags = TagRegistry.getTags();
		PickResult pick = this.getPickResult();
		// Only edge picks are handled here.
		if (pick.kind != PickKind.EDGE) {
			return false;
		}

		int edge = pick.index;
		if (edge == -1) {
			return false;
		}

		CacheStats stats = this.getStats();
		Vector33 startOrigin = new Vector33();
		Vector33 currentOrigin = new Vector33();
		Vector3 startDirection = new Vector3();
		Vector3 currentDirection = new Vector3();
		// Rays for the drag start and the current cursor positions are filled into the four
		// out-parameters.
		theme.getView(stats).computePickRays(cursor.cursorX, cursor.cursorY, x, y, stats, startOrigin, currentOrigin, startDirection, currentDirection);
		Point2 startPoint = new Point2(cursor.cursorX, cursor.cursorY);
		Point2 currentPoint = new Point2(x, y);
		ValueMap values = tool != null ? tool.getValues() : null;
		if (values == null) {
			return false;
		}

		// The edge, anchor, direction, transform, lengths and handle positions are stored once at
		// the start of the drag.
		if (!values.contains(strings[73])) {
			values.put((Object)strings[69], (Object)strings[64]);
			values.put(strings[27], Integer.valueOf(edge));
			Vector34[] ends = this.getEdgeEndpoints(edge, false);
			Atmosphere edgeDirection = Defaults.direction(ends[0], ends[1]);
			// The anchor is the point on the picked edge closest to the current ray.
			Vector33 edgePoint = Defaults.closestPoint(currentOrigin, currentDirection, ends[0], edgeDirection, false);
			values.put(strings[11], new Vector34(edgePoint));
			values.put(strings[60], edgeDirection);
			values.put(strings[90], new Matrix42(this.getTransform()));
			values.put(strings[31], Float.valueOf(this.getLengthU(false)));
			values.put(strings[26], Float.valueOf(this.getLengthV(false)));
			values.put(strings[41], Float.valueOf(this.getLengthW(false)));
			values.put(strings[17], this.getAllHandlePositions(false));
		}

		Atmosphere dragAxis = (Atmosphere)values.get(strings[76]);
		Vector34 anchor = (Vector34)values.get(strings[11]);
		int edgeIndex = (Integer)values.get(strings[27]);
		Matrix42 startTransform = (Matrix42)values.get(strings[90]);
		float startW = (Float)values.get(strings[41]);
		float startU = (Float)values.get(strings[31]);
		float startV = (Float)values.get(strings[26]);
		// The cursor movement is projected onto the drag axis through the anchor, and the offset
		// runs between the anchor and that point.
		Vector34 dragPoint = Lines.projectOnAxis(anchor, dragAxis, startPoint, currentPoint, theme, stats);
		values.put(strings[89], dragPoint);
		Atmosphere offset = Defaults.difference(anchor, dragPoint);
		int corner;
		chosen:
		{
			if (edgeIndex < 4) {
				Log.logger.debug(strings[91]);
				// The fixed corner is diagonally across from the edge: bottom edge 0 uses corner
				// 6, top edge 5 uses corner 3, vertical edge 9 uses corner 3.
				corner = (edgeIndex + 2) % 4 + 4;
				if (edgeIndex == 0 || edgeIndex == 2) {
					// Which unit vectors are stored under these two keys depends on whether the
					// edge is bottom, top or vertical and on its index.
					values.put(strings[52], Defaults.unitY());
					values.put(strings[85], Defaults.unitZ());
					if (tags != null) {
						break chosen;
					}
				}

				values.put(strings[52], Defaults.unitX());
				values.put(strings[85], Defaults.unitZ());
				if (tags != null) {
					break chosen;
				}
			}

			if (edgeIndex < 8) {
				Log.logger.debug(strings[12]);
				corner = (edgeIndex - 4 + 2) % 4;
				if (edgeIndex - 4 == 0 || edgeIndex - 4 == 2) {
					values.put(strings[52], Defaults.unitY());
					values.put(strings[85], Defaults.unitZ());
					if (tags != null) {
						break chosen;
					}
				}

				values.put(strings[52], Defaults.unitX());
				values.put(strings[85], Defaults.unitZ());
				if (tags != null) {
					break chosen;
				}
			}

			corner = (edgeIndex - 8 + 2) % 4;
			values.put(strings[52], Defaults.unitX());
			values.put(strings[85], Defaults.unitY());
		}

		// Bounds are rebuilt only after a successful resize.
		boolean resized = this.resizeAlongAxis(anchor, offset, startTransform, startU, startV, startW, corner);
		if (resized) {
			this.updateBounds();
		}

		return resized;
	}

	/**
	 * Grows the box by the drag offset and shifts it so that the given corner keeps its world position.
	 */
	public boolean resizeAlongAxis( Vector34 anchor, Atmosphere offset, Matrix42 startTransform, float startU, float startV, float startW, int corner ) {
		// Start lengths are stored scaled, so they are divided by the factor to work in raw units.
		float scale = this.getVolumeScaleFactor();
		float rawU = startU / scale;
		float rawV = startV / scale;
		float rawW = startW / scale;
		// The anchor and offset go into the drag-start local frame, so growth is measured along
		// the box's own axes.
		Matrix42 inverse = new Matrix42(startTransform);
		inverse.invert();
		Vector34 localAnchor = new Vector34(anchor);
		inverse.transform(localAnchor);
		Atmosphere localOffset = new Atmosphere(offset);
		inverse.transform(localOffset);
		// Points from the centre towards the anchor and decides whether each offset component
		// grows or shrinks the box.
		Atmosphere outward = Defaults.direction(new Vector34(), localAnchor);
		Atmosphere offsetX = new Atmosphere(localOffset.x, 0.0F, 0.0F);
		Atmosphere offsetY = new Atmosphere(0.0F, localOffset.y, 0.0F);
		Atmosphere offsetZ = new Atmosphere(0.0F, 0.0F, localOffset.z);
		// The sign of the offset component relative to the outward direction decides growth. With
		// the anchor on -x and an offset of -0.3 in x the box grows 0.3; if the outward x is zero,
		// signum gives no growth.
		float growX = (float)Math.signum(Defaults.dot((Plane)offsetX, (Plane)outward)) * (float) Math.abs(localOffset.x);
		float growY = (float)Math.signum(Defaults.dot((Plane)offsetY, (Plane)outward)) * (float) Math.abs(localOffset.y);
		float growZ = (float)Math.signum(Defaults.dot((Plane)offsetZ, (Plane)outward)) * (float) Math.abs(localOffset.z);
		// Local y growth feeds W and local z growth feeds V, and each length is clamped to at
		// least the line tolerance.
		Atmosphere size = new Atmosphere(Math.max(rawU + growX, (float)SettingsManager2.lineTolerance), Math.max(rawV + growZ, (float)SettingsManager2.lineTolerance), Math.max(rawW + growY, (float)SettingsManager2.lineTolerance));
		this.setProperty(CuboidProperty.DIMENSIONS, size, false);
		// The chosen corner is located with the start lengths and with the new lengths, both
		// through the start transform, to find how far it would move.
		Vector34 startCorner = computeCornerPosition(corner, startU, startV, startW);
		Vector34 oldCorner = new Vector34(startCorner);
		startTransform.transform(oldCorner);
		Vector34 resizedCorner = computeCornerPosition(corner, lengthU, lengthV, lengthW);
		Vector34 newCorner = new Vector34(resizedCorner);
		startTransform.transform(newCorner);
		Atmosphere shift = Defaults.difference(newCorner, oldCorner);
		Matrix42 moved = new Matrix42(startTransform);
		// Only the translation entries change, so the rotation and scale of the start transform
		// are kept.
		moved.m03 += shift.x;
		moved.m13 += shift.y;
		moved.m23 += shift.z;
		this.setProperty(TransformProperty.MATRIX, moved, false);
		// Skipped in test mode.
		if (!Environment.isTestMode()) {
			TagRegistry.register(new String[1]);
		}

		return true;
	}

	@Override
	public boolean handleDrag( ActiveTool tool, ViewHandle theme, Cursor2 cursor, int x, int y, Vector33 ray, boolean selected, BaseItem target ) {
		// Drags use the last handle index, which is 13.
		this.dragHandle(tool, theme, ray, this.getHandleCount() - 1, target, false);
		this.updateBounds();
		return true;
	}

	@Override
	public boolean hasActiveHandle( String handleId, ActiveTool tool, ViewHandle theme, Cursor2 cursor, int x, int y, Vector33 ray, boolean selected, BaseItem target ) {
		boolean active = false;
		// True only while state holds the active mode value.
		if (this.state == MODE_ACTIVE) {
			active = true;
		}

		return active;
	}

	/**
	 * Handles press.
	 */
	@Override
	public boolean handlePress( ActiveTool tool, ViewHandle theme, Cursor2 cursor, int x, int y, Vector33 ray, boolean selected, BaseItem target ) {
		// The first unprojected direction is what dragTo receives.
		Vector3 direction = theme.unproject(cursor.cursorX, cursor.cursorY, null);
		theme.unproject(x, y, null);
		this.dragTo(tool, theme, ray, direction, target, false);
		this.updateBounds();
		return true;
	}

	@Override
	public boolean handleAttach( ActiveTool tool, ViewHandle theme ) {
		// Attaching is never handled by this item.
		return false;
	}

	/**
	 * Handles release.
	 */
	@Override
	public boolean handleRelease( ActiveTool tool, ViewHandle theme, Cursor2 cursor, int x, int y, Vector33 ray, boolean selected, BaseItem target ) {
		// Releasing is never handled by this item.
		return false;
	}

	@Override
	public void reset() {
	}

	/**
	 * Updates the highlighted state of this object.
	 */
	@Override
	public void setHighlighted( boolean highlighted ) {
		this.highlighted = highlighted;
	}

	/**
	 * Recomputes the local and world bounds and the bounding radius.
	 */
	@Override
	public void updateBounds() {
		// Only an exact zero is replaced, which keeps the local bounds from collapsing on an axis;
		// negative lengths stay as they are.
		if (lengthU == 0F) {
			lengthU = (float)SettingsManager2.lineTolerance;
		}

		if (lengthV == 0F) {
			lengthV = (float)SettingsManager2.lineTolerance;
		}

		if (lengthW == 0F) {
			lengthW = (float)SettingsManager2.lineTolerance;
		}

		// The placement is reapplied before the transform is read, so the world bounds use the
		// current matrix.
		this.applyPlacement(this.getTransform());
		Matrix42 transform = this.getTransform();
		this.localBounds = new Bounds2();
		this.worldBounds = new Bounds2();
		float halfW = lengthW / 2.0F;
		float halfU = lengthU / 2.0F;
		float halfV = lengthV / 2.0F;
		// Local bounds are symmetric about the origin, with W on y and V on z.
		this.localBounds.extend(-halfU, -halfW, -halfV);
		this.localBounds.extend(halfU, halfW, halfV);
		Vector34 corner = new Vector34();

		// A single corner object is reused; setting it from the local bounds before each transform
		// keeps earlier transforms from piling up.
		for (int i = 0; i < 8; i++) {
			try {
				corner.set(this.localBounds.corner(i));
			} catch (Exception e) {
				e.printStackTrace();
			}

			transform.transform(corner);
			this.worldBounds.include(corner);
		}

		if (this.worldBounds.hasPoints()) {
			// 1.1 times the scaled largest full local edge; sizes 2, 4, 6 with factor 1 give 6.6.
			this.boundingRadius = 1.1F * this.getVolumeScaleFactor() * (float)Math.max(this.localBounds.getSizeX(), Math.max(this.localBounds.getSizeY(), this.localBounds.getSizeZ()));
		}

		// Handle state is refreshed last, after the new bounds exist.
		this.updateHandleState();
	}

	@Override
	public void resetHandles() {
		this.updateHandles(false);
	}

	/**
	 * Reads the edge lengths and transform rows from key/value lines.
	 */
	@Override
	public void loadFromStrings( List<String> lines, NodeIndex index ) {
		// Lengths reset to zero and the transform to identity, so values missing from the lines
		// fall back to these before updateBounds applies the tolerance.
		lengthU = 0F;
		String[] tags = TagRegistry.getTags();
		lengthV = 0F;
		lengthW = 0F;
		Matrix42 transform = new Matrix42();
		transform.setIdentity();
		Iterator<String> iterator = lines.iterator();
		boolean checkNext = tags != null;

		while (true) {
			if (checkNext && !iterator.hasNext()) {
				this.applyPlacement(transform);
				this.updateBounds();
				this.setModified(true);
				return;
			}

			checkNext = true;
			// Each line is split on a separator from the string table into key and value.
			String[] parts = iterator.next().split(strings[93]);
			String key = parts[0];
			String text;
			// A line with no value, or more than one separator, gets empty text, which
			// Float.parseFloat rejects with NumberFormatException for length keys.
			if (parts.length == 2) {
				text = parts[1];
				if (tags == null) {
					text = "";
				}
			} else {
				text = "";
			}

			readW:
			{
				readV:
				{
					readU:
					{
						// Keys are matched by hash code and then equality; unknown keys and hash
						// matches with different text are skipped.
						switch (key.hashCode()) {
						case 2441:
							if (!key.equals(strings[57])) {
								continue;
							}
							break readU;
						case 2442:
							if (!key.equals(strings[86])) {
								continue;
							}
							break readV;
						case 312313489:
							if (!key.equals(strings[47])) {
								continue;
							}
							break;
						case 1944420249:
							if (!key.equals(strings[33])) {
								continue;
							}
							break;
						case 1944420250:
							if (!key.equals(strings[81])) {
								continue;
							}
							break;
						case 1944420251:
							if (!key.equals(strings[32])) {
								continue;
							}
							break;
						case 2127267111:
							if (!key.equals(strings[19])) {
								continue;
							}
							break readW;
						default:
							continue;
						}

						// Four keys carry transform rows and are applied to the matrix from the
						// whole split line.
						Angles.applyLine(parts, transform);
						if (tags != null) {
							continue;
						}
					}

					// Three keys set U, V and W directly as raw lengths.
					lengthU = Float.parseFloat(text.trim());
					if (tags != null) {
						continue;
					}
				}

				lengthV = Float.parseFloat(text.trim());
				if (tags != null) {
					continue;
				}
			}

			lengthW = Float.parseFloat(text.trim());
		}
	}

	@Override
	public List<String> toStrings() {
		// Transform lines come first, then U, V and W.
		List<String> lines = Angles.toList(this.getTransform());
		lines.add(Cuboid.strings[28] + lengthU);
		lines.add(Cuboid.strings[79] + lengthV);
		lines.add(Cuboid.strings[38] + lengthW);
		return lines;
	}

	@Override
	public Object saveState() {
		// Lengths are passed in U, W, V order, along with the face flags.
		return SceneNodes.createState(lengthU, lengthW, lengthV, this.enabledFaces);
	}

	/**
	 * Creates the scene graph overlay for a picked edge.
	 */
	@Override
	public BranchGroup createBranchGroup( ViewHandle theme ) {
		// Without a view handle there is nothing to build.
		if (theme == null) {
			return null;
		}

		ActiveTool tool = ActiveTool.current();
		ToolMode toolMode = ActiveTool.getMode();
		PickResult pickResult = null;
		boolean selected = this.isSelected();
		boolean hovered = this.isHovered();
		// The flagged state counts only for selected items.
		boolean flagged = !selected ? false : this.isFlagged();
		// The pick is used only while selected and when there is no tool, the tool is idle, or the
		// mode is default.
		if (selected && (tool == null || tool.isIdle() || toolMode == ToolMode.DEFAULT)) {
			pickResult = this.getPickResult();
		}

		BranchGroup group = new BranchGroup();
		if (pickResult != null && pickResult.kind == PickKind.EDGE && pickResult.index != -1) {
			String shapeName = strings[1];
			// Endpoints are local and use raw lengths, since the shape lives inside the item's
			// group.
			Vector34[] ends = this.getEdgeEndpointsSized(pickResult.index);
			if (ends != null) {
				Shape3D shape = Lines.createEdgeShape(new Vector34(ends[0]), new Vector34(ends[1]), this.getColor(), shapeName, this.getEdgeColor(), 0.0F, false, theme, selected, hovered, flagged, this.getLineWidth(theme.getWidth()));
				if (shape != null) {
					group.addChild(shape);
				}

				ValueMap values = tool != null ? tool.getValues() : null;
				String mode = values != null ? (String)values.get(strings[8]) : null;
				if (mode != null) {
					// Mode text is matched by hash and then equality; only one mode adds the extra
					// visual.
					switch (mode.hashCode()) {
					case -468984660:
						if (!mode.equals(strings[29])) {
							break;
						}

						Vector34 start = (Vector34)values.get(strings[59]);
						Vector34 end = (Vector34)values.get(strings[7]);
						Atmosphere firstDirection = (Atmosphere)values.get(strings[74]);
						Atmosphere secondDirection = (Atmosphere)values.get(strings[44]);
						Matrix42 baseTransform = this.getBaseTransform();
						Atmosphere first = new Atmosphere(firstDirection);
						baseTransform.transform(first);
						Atmosphere second = new Atmosphere(secondDirection);
						baseTransform.transform(second);
						if (start != null && end != null && first != null && second != null) {
							// Stored world points and directions are mapped through the inverse
							// parent transform into the group's frame.
							Matrix42 parentTransform = this.getParentTransform();
							Matrix42 inverse = new Matrix42(parentTransform);
							inverse.invert();
							Vector34 localStart = new Vector34(start);
							inverse.transform(localStart);
							Vector34 localEnd = new Vector34(end);
							inverse.transform(localEnd);
							Atmosphere localFirst = new Atmosphere(first);
							inverse.transform(localFirst);
							Atmosphere localSecond = new Atmosphere(second);
							inverse.transform(localSecond);
							ActiveTool.addEdgeVisual(group, localStart.x, localStart.y, localStart.z, localEnd.x, localEnd.y, localEnd.z, localFirst.x, localFirst.y, localFirst.z, localSecond.x, localSecond.y, localSecond.z, this.getColor(), strings[4], strings[18], null, true, true, "");
						}
						break;
					default:
						break;
					}
				}
			}
		}

		return group;
	}

	/** A handle at the item's place in the world (not in {@link BranchItem}: the planar shapes have their own). */
	public Handle createHandle() {
		// The handle takes the item's world transform, unlike the local frame used by handle
		// positions.
		return new Handle(getWorldTransform());
	}
}
