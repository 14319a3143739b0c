package unnamed;

import geometry.Point3;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The state of a placing job: its options, the clouds it searches, where its point starts, and its report. */
public class BuildContext extends Context<Object> {

	public final Job job;
	public final RadiusRange constraint = new RadiusRange();
	public Path outputDir;
	/** A result kept between steps (none at the start). */
	public Object cache;
	public boolean enabled;
	/** The item the job grows, when it grows one already placed. */
	public ResultsModel previous;
	public boolean splitItems;
	public boolean groupItems;
	public Vector3 startFilter;
	public AppContext2 startLimit;
	public Point3 leftFilter;
	public Point3 rightFilter;
	public AppContext2 leftLimit;
	public AppContext2 rightLimit;
	private final List<Loader> loaders = new ArrayList<>();
	private Point3 origin;

	public BuildContext(final Job job, final boolean constrained, final double lower, final double upper) {
		super(job, null);
		this.job = job;
		this.reporter = new Details();
		constraint.apply(constrained, lower, upper);
	}

	/** Sets the point the job starts from. */
	public void init(final Point3 origin, final AppContext2 context) {
		this.origin = origin == null ? null : new Point3(origin);
	}

	public void setMaterials(final List<Loader> materials) {
		loaders.clear();
		if (materials != null) {
			loaders.addAll(materials);
		}
	}

	public List<Loader> loaders() {
		return loaders;
	}

	public boolean isAborted() {
		return job != null && job.isCancelled() || Context.isStopped(this);
	}

	/** The start point (positions are kept in scene coordinates, the same in every context). */
	public error.Point3d pointA(final AppContext2 context) {
		return origin == null ? null : new error.Point3d(origin);
	}

	/** The point the item ends at on its first side, when given. */
	public error.Point3d pointB(final AppContext2 context) {
		return leftFilter == null ? null : new error.Point3d(leftFilter);
	}

	public error.Point3d pointC(final AppContext2 context) {
		return rightFilter == null ? null : new error.Point3d(rightFilter);
	}
}
