package unnamed;

import geometry.Point3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/** A run of cylinders of the shape builder's model through a line of points, all of one spacing (diameter). */
public class ScaledMeasure extends DataModel {

	private final List<Point3> points = new ArrayList<>();
	private double spacing;

	public ScaledMeasure(final Workspace workspace, final DataSource source) {
		super(workspace, source);
	}

	public void setCoordinates(final List<? extends Tuple3d> line, final double spacing) {
		points.clear();
		for (final Tuple3d p : line) {
			points.add(new Point3(p));
		}
		this.spacing = spacing;
	}

	public int size() {
		return points.size();
	}

	/** The number of points. */
	public int getCount() {
		return points.size();
	}

	/** The length of the line through the points. */
	public double getRatio() {
		double l = 0;
		for (int i = 1; i < points.size(); i++) {
			l += points.get(i).distance(points.get(i - 1));
		}
		return l;
	}

	public float getSpacing(final boolean display) {
		return (float) (display ? Converter.convert(spacing) : spacing);
	}
}
