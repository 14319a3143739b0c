package unnamed;

import geometry.Point3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jogamp.vecmath.Tuple3d;

/**
 * A placed cylinder: two end points on its axis and a radius, the flags of its placing, and the changes made to it
 * that are still to be shown. Sizes are in metres; asked for in display units they come in the length unit shown.
 */
public class ResultsModel extends Element3 {

	private final Point3[] ends = { new Point3(), new Point3() };
	private double radius;
	private double length;
	private final Vector3 axis = new Vector3(0, 0, 1);
	private PlacementFlags flags = new PlacementFlags(false, false, false);
	private boolean closed = true;
	private final Set<ChangeType> changes = EnumSet.noneOf(ChangeType.class);
	private Project2 project;

	public ResultsModel(final Object target, final AppContext2 context) {
		super(target);
		setAppContext(context);
	}

	public void setEnds(final Tuple3d a, final Tuple3d b, final double radius) {
		ends[0].set(a);
		ends[1].set(b);
		this.radius = radius;
		rebuild();
	}

	public void setEnd(final int i, final Tuple3d p) {
		ends[i].set(p);
	}

	/** Works out the axis and the length from the ends. */
	public void rebuild() {
		axis.sub(ends[1], ends[0]);
		length = axis.length();
		if (length > 0) {
			axis.normalize();
		}
	}

	/** Makes the cylinder ready: its axis and length, nothing yet to show. */
	public void finish() {
		rebuild();
		changes.clear();
	}

	/** Shows the changes made so far. */
	public void refresh() {
		changes.clear();
	}

	/** Notes a change still to be shown; with now, it is shown at once. */
	public void markChanged(final ChangeType type, final boolean now) {
		if (!now) {
			changes.add(type);
		}
	}

	public boolean hasChanges() {
		return !changes.isEmpty();
	}

	/** Whether the cylinder is closed to further growing. */
	public boolean isClosed() {
		return closed;
	}

	public void setClosed(final boolean closed) {
		this.closed = closed;
	}

	private static double size(final double metres, final boolean display) {
		return display ? Converter.convert(metres) : metres;
	}

	/** An end (as the most derived point of the chain, so that every copy takes it as its own). */
	public error.Point3d point(final int i, final boolean display) {
		final error.Point3d p = new error.Point3d(ends[i]);
		if (display) {
			p.scale(size(1.0, true));
		}
		return p;
	}

	public Point3 getPoint(final int i, final boolean display) {
		return point(i, display);
	}

	/** Shows the changes made so far (see {@link #refresh()}). */
	public void reset() {
		refresh();
	}

	private int selectedEnd = -1;

	/** The end selected in the editor (0 or 1), -1 when none is. */
	public int getSelectedRow() {
		return selectedEnd;
	}

	public void setSelectedRow(final int end) {
		this.selectedEnd = end;
	}

	/** How the ends are written: three decimals of the length unit shown. */
	public java.text.NumberFormat getFormat() {
		final java.text.NumberFormat f = java.text.NumberFormat.getNumberInstance();
		f.setMinimumFractionDigits(3);
		f.setMaximumFractionDigits(3);
		f.setGroupingUsed(false);
		return f;
	}

	public java.text.NumberFormat getUnits() {
		return getFormat();
	}

	public error.Vector3 axis(final boolean display) {
		return new error.Vector3(axis);
	}

	public float width(final boolean display) {
		return (float) size(2 * radius, display);
	}

	/** The radius. */
	public double height(final boolean display) {
		return size(radius, display);
	}

	public double getLength(final boolean display) {
		return size(length, display);
	}

	/** The values that describe the cylinder: its ends and its diameter. */
	public List<String> names(final boolean display) {
		final List<String> v = new ArrayList<>();
		for (final Point3 p : new Point3[] { point(0, display), point(1, display) }) {
			v.add(CollectionUtils.formatDecimal(p.x, 3));
			v.add(CollectionUtils.formatDecimal(p.y, 3));
			v.add(CollectionUtils.formatDecimal(p.z, 3));
		}
		v.add(CollectionUtils.formatDecimal(width(display), 3));
		return v;
	}

	/** Whether the point lies in the cylinder. */
	public boolean contains(final double x, final double y, final double z) {
		final double t = (x - ends[0].x) * axis.x + (y - ends[0].y) * axis.y + (z - ends[0].z) * axis.z;
		if (t < 0 || t > length) {
			return false;
		}
		final double dx = x - ends[0].x - t * axis.x, dy = y - ends[0].y - t * axis.y, dz = z - ends[0].z - t * axis.z;
		return dx * dx + dy * dy + dz * dz <= radius * radius;
	}

	/** The points within half a radius of the surface, and how far they are off it. */
	@Override
	public ApplyResult evaluate(final List<Loader> loaders, final List<Layer> layers, final boolean reload,
			final int threads) {
		final ApplyResult.Builder fit = new ApplyResult.Builder();
		addFit(fit, loaders, layers, reload, threads);
		return fit.build();
	}

	void addFit(final ApplyResult.Builder fit, final List<Loader> loaders, final List<Layer> layers,
			final boolean reload, final int threads) {
		final ResultsModel shell = new ResultsModel(null, context());
		shell.setEnds(ends[0], ends[1], 1.5 * radius);
		final List<patch.PatchItem> region = List.of(new patch.PatchItem(shell));
		for (final DepthKey k : CloudQuery.collect(region, loaders, layers, context(), reload, threads, null, 0,
				DefaultItem::new, null, 0, 1)) {
			final Point3 p = k.position();
			final Vector3 d = new Vector3(p);
			d.sub(ends[0]);
			final double t = d.dot(axis);
			final double off = Math.sqrt(Math.max(d.lengthSquared() - t * t, 0)) - radius;
			if (Math.abs(off) <= 0.5 * radius) {
				fit.add(off);
			}
		}
	}

	public void setFlags(final PlacementFlags flags) {
		this.flags = flags;
	}

	public boolean isFlagA() {
		return flags.split;
	}

	public boolean isFlagB() {
		return flags.group;
	}

	public boolean isFlagC() {
		return flags.repeat;
	}

	/** The project the cylinder was placed in, once placed. */
	public Project2 project() {
		return project;
	}

	public void setProject(final Project2 project) {
		this.project = project;
	}
}
