package unnamed;

import geometry.Point3;

import org.jogamp.vecmath.Tuple3d;

/** A cylinder of the shape builder's model: two end points on its axis and a radius. */
public class RatioMeasure extends DataModel {

	private final Point3[] ends = { new Point3(), new Point3() };
	private double radius;

	public RatioMeasure(final Workspace workspace, final DataSource source) {
		super(workspace, source);
	}

	/** Sets the ends and the radius. */
	public void set(final Tuple3d a, final Tuple3d b, final double radius) {
		ends[0].set(a);
		ends[1].set(b);
		this.radius = radius;
	}

	public double getRadius(final boolean display) {
		return display ? Converter.convert(radius) : radius;
	}

	/** The length of the axis (in the length unit shown when display). */
	public double getRatio(final boolean display) {
		final double l = ends[0].distance(ends[1]);
		return display ? Converter.convert(l) : l;
	}
}
