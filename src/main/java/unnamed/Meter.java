package unnamed;

import geometry.Point3;
import geometry.Vector34;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jogamp.vecmath.Tuple3d;

/**
 * A run of cylinders of one radius through a line of points (a pipe run), open or closed to further growing, with
 * the changes made to it that are still to be shown.
 */
public class Meter extends Element3 {

	private final List<Point3> points = new ArrayList<>();
	private double radius;
	private boolean closed = true;
	private boolean enabled = true;
	private String note = "";
	private FolderItem folder;
	private Anchor anchor;
	private final Set<ChangeType> changes = EnumSet.noneOf(ChangeType.class);

	public Meter(final Object target, final AppContext2 context) {
		super(target);
		setAppContext(context);
	}

	public void setPoints(final List<? extends Tuple3d> line, final double radius) {
		points.clear();
		for (final Tuple3d p : line) {
			points.add(new Point3(p));
		}
		this.radius = radius;
	}

	/** The points in floats, as the reports write them (in display units when display). */
	public List<Vector34> getPoints(final boolean display) {
		final double f = display ? Converter.convert(1.0) : 1.0;
		final List<Vector34> list = new ArrayList<>();
		for (final Point3 p : points) {
			list.add(new Vector34((float) (p.x * f), (float) (p.y * f), (float) (p.z * f)));
		}
		return list;
	}

	public Point3 getPoint(final int i) {
		return points.get(i);
	}

	public void setPoint(final int i, final Tuple3d p) {
		points.get(i).set(p);
	}

	/** Puts a point at the start (index 0) or the end of the line. */
	public void addPoint(final int index, final Tuple3d p) {
		points.add(Math.min(Math.max(index, 0), points.size()), new Point3(p));
	}

	public double getRadius() {
		return radius;
	}

	/** The radius, in the length unit shown when display. */
	public float getThickness(final boolean display) {
		return (float) (display ? Converter.convert(radius) : radius);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public String getNote() {
		return note;
	}

	public void setNote(final String note) {
		this.note = note == null ? "" : note;
	}

	/** The folder of the project the run is filed in. */
	public FolderItem getFolder() {
		return folder;
	}

	public void setFolder(final FolderItem folder) {
		this.folder = folder;
	}

	/** The reference system the run's points are given in. */
	public Anchor getAnchor() {
		return anchor;
	}

	public void setAnchor(final Anchor anchor) {
		this.anchor = anchor;
	}

	/** The number of points. */
	public int getCount() {
		return points.size();
	}

	/** The length of the line through the points. */
	public double getLength() {
		double l = 0;
		for (int i = 1; i < points.size(); i++) {
			l += points.get(i).distance(points.get(i - 1));
		}
		return l;
	}

	/** The fit of the cylinders of the run to the points around them. */
	@Override
	public ApplyResult evaluate(final List<Loader> loaders, final List<Layer> layers, final boolean reload,
			final int threads) {
		final ApplyResult.Builder fit = new ApplyResult.Builder();
		for (int i = 1; i < points.size(); i++) {
			final ResultsModel piece = new ResultsModel(null, context());
			piece.setEnds(points.get(i - 1), points.get(i), radius);
			piece.addFit(fit, loaders, layers, reload, threads);
		}
		return fit.build();
	}

	/** Makes the run ready: nothing yet to show. */
	public void finish() {
		changes.clear();
	}

	public void markChanged(final ChangeType type, final boolean now) {
		if (!now) {
			changes.add(type);
		}
	}

	public boolean hasChanges() {
		return !changes.isEmpty();
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(final boolean closed) {
		this.closed = closed;
	}
}
