package unnamed;

import error.Point3d;
import error.Vector3;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** The reference system of {@link Camera} under another name, with the conversions its callers make. */
public class CoordinateConverter extends Camera {

	public static Matrix4d toErrorInfo(final CoordinateConverter system, final boolean inverse) {
		return new Matrix4d(transformOf(system, inverse));
	}

	/** A position in display coordinates, in the internal (scene) ones. */
	public geometry.Point3d toInternal(final double x, final double y, final double z, final boolean position) {
		return new geometry.Point3d(toWorld(x, y, z, position));
	}

	/** A position in the internal (scene) coordinates, in display ones. */
	public geometry.Point3d toDisplay(final double x, final double y, final double z, final boolean position) {
		return new geometry.Point3d(toLocal(x, y, z, position));
	}

	/** A point given in display coordinates, in those of the reference system. */
	public Vector3d toPoint(final Tuple3d p, final boolean position) {
		return new Vector3d(toWorld(p, position));
	}

	public static Transform getMatrix(final Object owner, final Object system, final boolean inverse) {
		return Anchor.resolve(owner, system, inverse);
	}

	/** A scene position in the display coordinates of a reference system (unchanged without one). */
	public static Point3d toLocal(final Tuple3d p, final CoordinateConverter system, final Object frame) {
		return system != null ? system.toLocal(p, true) : new Point3d(p);
	}

	/** A position in the display coordinates of a reference system, in scene coordinates (unchanged without one). */
	public static Point3d toGlobal(final Tuple3d p, final Object frame, final CoordinateConverter system) {
		return system != null ? system.toWorld(p, true) : new Point3d(p);
	}

	/** A scene position in the display coordinates of a project, then through a matrix if one is given. */
	public static Point3d convert(final org.jogamp.vecmath.Point3d p, final Object project, final Matrix4d matrix) {
		final Point3d r = toDisplayPoint(p, project, null);
		if (matrix != null) {
			matrix.transform(r);
		}
		return r;
	}

	public static Vector3 convert(final Vector3d v, final Object project, final Matrix4d matrix) {
		final Vector3 r = toDisplayVector(v, project, null);
		if (matrix != null) {
			matrix.transform(r);
		}
		return r;
	}

	/** The stored record of the tree whose nodes the converter places. */
	private UpdatableRecord owner;

	/** The record of the tree; made on first use, with the root that {@link #readRecord} gives. */
	public UpdatableRecord getRecord() {
		if (owner == null) {
			owner = new UpdatableRecord(0, readRecord());
		}
		return owner;
	}

	/** The root of the record's tree when the record is first used: a new empty one. */
	protected DrawableNode readRecord() {
		return new DrawableNode(this);
	}

	private NodeEventHandler handler;

	/** What takes the events of a model imported into this system in headless runs; null for none. */
	public NodeEventHandler getHandler() {
		return handler;
	}

	public void setHandler(final NodeEventHandler handler) {
		this.handler = handler;
	}

	/** The description of the reference system: its title. */
	public String getDescription() {
		return getTitle() != null ? getTitle() : "";
	}
}
