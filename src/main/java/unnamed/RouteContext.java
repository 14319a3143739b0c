package unnamed;

import Config2.Point32;
import Config2.Vector3;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The state of a shape builder's job: its options, the clouds it searches, where it starts, and its report
 * (positions are kept in scene coordinates, the same in every source).
 */
public class RouteContext extends Progress {

	/** The job reported on. */
	public final Session2 sink;
	public final Session2 bus;
	public final Filter filter = new Filter();
	public final Filter sliceSettings = filter;
	public Path outputDir;
	/** The folder of the job's debug output (none when null). */
	public Path root;
	/** A result kept between steps (none at the start). */
	public Object pending;
	public boolean started;
	/** The shape the job grows, when it grows one already built. */
	public RatioMeasure lastBuilder;
	public boolean extendShape;
	public boolean groupShape;
	public Vector3 upAxis;
	public DataSource sourceSet;
	public Point32 startPoint;
	public Point32 endPoint;
	public DataSource minLimit;
	public DataSource maxLimit;
	private final List<Hooks> clouds = new ArrayList<>();
	private Point32 origin;

	public RouteContext(final Session2 session, final boolean sized, final double lower, final double upper) {
		this.sink = session;
		this.bus = session;
		this.root = session != null ? session.path : null;
		filter.configure(sized, lower, upper);
	}

	public void setOrigin(final Point32 origin, final DataSource source) {
		this.origin = origin == null ? null : new Point32(origin);
	}

	/** Sets the clouds searched: those of the items that are clouds. */
	public void setItems(final List<?> items) {
		clouds.clear();
		for (final Object o : items == null ? List.of() : items) {
			if (o instanceof Hooks h) {
				clouds.add(h);
			}
		}
	}

	public List<Hooks> getSceneLoaders() {
		return clouds;
	}

	/** The clouds the slices are taken from. */
	public List<Hooks> getSlices() {
		return clouds;
	}

	@Override
	public boolean isCancelled() {
		return super.isCancelled() || sink != null && sink.isCancelled();
	}

	public Point32 resolveOrigin(final DataSource source) {
		return origin == null ? null : new Point32(origin);
	}

	public Point32 resolveStart(final DataSource source) {
		return startPoint == null ? null : new Point32(startPoint);
	}

	public Point32 resolveEnd(final DataSource source) {
		return endPoint == null ? null : new Point32(endPoint);
	}
}
