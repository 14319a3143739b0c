package unnamed;

import geometry.Atmosphere;
import geometry.Point3;
import geometry.Vector33;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A point where a pick ray met a shape, or a surface sample: its position in the shape's coordinates, the
 * transform from there to world, the surface normal, its packed normal key and its colour.
 */
public class Hit {

	private final Vector33 point = new Vector33();
	private Atmosphere normal;
	private Matrix4d transform;
	private Matrix4d owner;
	private int normalKey;
	private int color;

	public Hit() {
	}

	public Hit(final Tuple3d point, final Tuple3d normal) {
		this.point.set(point);
		this.normal = normal != null ? new Atmosphere(normal) : null;
	}

	public void set(final float x, final float y, final float z, final int color) {
		point.set(x, y, z);
		this.color = color;
	}

	public Vector33 localPoint() {
		return new Vector33(point);
	}

	public void setLocalPoint(final Tuple3d p) {
		point.set(p);
	}

	public void setLocalPoint(final Tuple3f p) {
		point.set(p);
	}

	/** The point in world coordinates: the local point taken through the transform, if one is set. */
	public Vector33 worldPoint() {
		final Vector33 p = new Vector33(point);
		if (transform != null) {
			transform.transform(p);
		}
		return p;
	}

	public Vector33 getPoint() {
		return worldPoint();
	}

	public Point3 point() {
		return new Point3(worldPoint());
	}

	public error.Point3d position() {
		return new error.Point3d(worldPoint());
	}

	/** The surface normal in the shape's coordinates, or null when the hit has none. */
	public Atmosphere normal() {
		return normal != null ? new Atmosphere(normal) : null;
	}

	public void setNormal(final int key) {
		normalKey = key;
	}

	public void setNormalKey(final int key) {
		normalKey = key;
	}

	public int getNormalKey() {
		return normalKey;
	}

	public void setColor(final int rgb) {
		color = rgb;
	}

	public int getColor() {
		return color;
	}

	public void setTransform(final Matrix4d localToWorld) {
		transform = localToWorld;
	}

	/** The placement of the shape that was hit. */
	public void setOwner(final Matrix4d placement) {
		owner = placement;
	}

	public Matrix4d getOwner() {
		return owner;
	}
}
