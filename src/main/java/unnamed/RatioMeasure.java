package unnamed;

import Config2.Point32;
import Config2.Vector3;

import geometry.Point3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/** A cylinder of the shape builder's model: two end points on its axis and a radius, and how it is filed. */
public class RatioMeasure extends DataModel {

	private final Point3[] ends = { new Point3(), new Point3() };
	private double radius;
	private InsertOptions options = new InsertOptions(false, false, false);

	public RatioMeasure(final Workspace workspace, final DataSource source) {
		super(workspace, source);
	}

	/** The cylinder of a placed item, in the source; null for none. */
	public static RatioMeasure of(final ResultsModel item, final DataSource source) {
		if (item == null) {
			return null;
		}
		final RatioMeasure m = new RatioMeasure(null, source);
		m.set(item.point(0, false), item.point(1, false), item.height(false));
		return m;
	}

	/** Sets the ends and the radius. */
	public void set(final Tuple3d a, final Tuple3d b, final double radius) {
		ends[0].set(a);
		ends[1].set(b);
		this.radius = radius;
	}

	public void setPoint(final int i, final Tuple3d p) {
		ends[i].set(p);
	}

	private static double size(final double metres, final boolean display) {
		return display ? Converter.convert(metres) : metres;
	}

	public Point32 getPoint(final int i, final boolean display) {
		final Point32 p = new Point32(ends[i]);
		p.scale(size(1.0, display));
		return p;
	}

	/** The unit direction from the first end to the second. */
	public Vector3 getAxis(final boolean display) {
		final Vector3 d = new Vector3(ends[1]);
		d.sub(ends[0]);
		if (d.lengthSquared() > 0) {
			d.normalize();
		}
		return d;
	}

	public float getRadius(final boolean display) {
		return (float) size(radius, display);
	}

	public float getDiameter(final boolean display) {
		return (float) size(2 * radius, display);
	}

	/** The length of the axis (in the length unit shown when display). */
	public double getRatio(final boolean display) {
		return size(ends[0].distance(ends[1]), display);
	}

	public float getLength(final boolean display) {
		return (float) getRatio(display);
	}

	/** The values that describe the cylinder: its ends and its diameter. */
	public List<String> getValues(final boolean display) {
		final List<String> v = new ArrayList<>();
		for (final Point32 p : new Point32[] { getPoint(0, display), getPoint(1, display) }) {
			v.add(CollectionUtils.formatDecimal(p.x, 3));
			v.add(CollectionUtils.formatDecimal(p.y, 3));
			v.add(CollectionUtils.formatDecimal(p.z, 3));
		}
		v.add(CollectionUtils.formatDecimal(getDiameter(display), 3));
		return v;
	}

	/** Whether the point lies in the cylinder. */
	public boolean contains(final double x, final double y, final double z) {
		final ResultsModel shape = new ResultsModel(null, null);
		shape.setEnds(ends[0], ends[1], radius);
		return shape.contains(x, y, z);
	}

	/** Files the cylinder with the options it is filed by. */
	public void insert(final InsertOptions options) {
		this.options = options;
	}

	public boolean isClosed() {
		return options.closed;
	}

	public boolean isOpen() {
		return options.open;
	}

	public boolean isLooped() {
		return options.looped;
	}

	/** The points within half a radius of the surface, and how far they are off it. */
	@Override
	public ApplyResult validate(final List<? extends Loader> loaders, final List<?> constraints, final boolean reload,
			final int threads) {
		final ResultsModel shape = new ResultsModel(null, null);
		shape.setEnds(ends[0], ends[1], radius);
		return shape.evaluate(new ArrayList<>(loaders), null, reload, threads);
	}
}
