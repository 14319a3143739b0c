package unnamed;

import geometry.Coordinate3;
import geometry.Point3;
import geometry.Vector3;
import geometry.Vector33;

/** The round cap at an end of a feature (a {@link Sphere}), under the names the features use. */
public class CapDisk extends Sphere {

	private final AppContext2 context;

	public CapDisk(final AppRegistry registry, final AppContext2 context) {
		super((AppContext) null, (CacheStats) null);
		this.context = context;
	}

	public void setCenter(final Coordinate3 center, final boolean notify) {
		setPivot(new Vector33(center.getX(), center.getY(), center.getZ()));
		if (notify) {
			notifyChange(ChangeKind.STRUCTURE_MODIFIED, true);
		}
	}

	/** The factor the cap is drawn at. */
	public void setHeight(final float height, final boolean notify) {
		setScale(height, notify);
	}

	public void rebuild() {
		build();
	}

	public Point3 getCenter() {
		return new Point3(getPivot());
	}

	/** The centre in the world: the model point taken through the context's display transform. */
	@Override
	public Vector33 getWorldPivot() {
		final Vector33 p = new Vector33(getPivot());
		if (context != null) {
			context.toWorld(p, false);
		}
		return p;
	}

	/** The mesh of the last build, its triangles wound the other way with flip. */
	public DiskShapes.Data getDiskData(final boolean flip) {
		return new DiskShapes.Data(getMesh(), getMeshIndices(flip));
	}

	public PointIndex<Object> getBoundingBox() {
		final PointIndex<Object> box = new PointIndex<>();
		final Bounds2 b = getBounds();
		if (Bounds2.isValid(b)) {
			box.include(new Vector33(b.getMin()));
			box.include(new Vector33(b.getMax()));
		}
		return box;
	}

	public java.util.List<Vector33> getSnapPoints(final Vector33 point) {
		return getPointsNear(point);
	}

	@Override
	public Intersection intersect(final Vector33 origin, final Vector3 direction) {
		final Hit hit = super.intersect(origin, direction);
		return hit != null ? new Intersection(hit.getPoint(), hit.normal()) : null;
	}
}
