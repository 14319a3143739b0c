package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

import error.ErrorInfo;
import selection.ItemRule;
import selection.SelectionHandler;

/**
 * A step of a render pass: the points of a target, placed in the scene by the step's transform, kept where the
 * step's region and rules let them through, handed to the pass batch by batch.
 */
public class PassStep {
	private static final SelectionHandler SELECTION = new SelectionHandler();

	private RenderTarget target;
	private final ErrorInfo transform = new ErrorInfo();
	private final CoordinateConverter camera = new CoordinateConverter();
	private final boolean enabled;
	private String name;
	private Object owner;
	private Shape2 region;
	private final List<ItemRule> rules = new CopyOnWriteArrayList<>();

	/** @param transform the place of the target's points in the scene; null for where they are */
	public PassStep(final RenderTarget target, final Matrix4d transform, final boolean enabled, final String name) {
		this.target = target;
		this.enabled = enabled;
		this.name = name;
		setTransform(transform, null);
	}

	/** What hides the points of the clouds that shapes cover. */
	public static SelectionHandler getSelectionHandler() {
		return SELECTION;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public Object getOwner() {
		return owner;
	}

	public void setOwner(final Object owner) {
		this.owner = owner;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public RenderTarget getTarget() {
		return target;
	}

	public void setSource(final RenderTarget target) {
		this.target = target;
	}

	/** Renders the target from now on; with replace also when the step has one. */
	public void attachSource(final RenderTarget target, final boolean replace) {
		if (replace || this.target == null) {
			this.target = target;
		}
	}

	/** The reference system the step's points are placed with. */
	public CoordinateConverter getCamera() {
		return camera;
	}

	public ErrorInfo getTransform() {
		return new ErrorInfo(transform);
	}

	/** Places the points by the transform (null for the identity); with a system also takes its reference system. */
	public void setTransform(final Matrix4d m, final Camera system) {
		if (m != null) {
			transform.set(m);
		} else {
			transform.setIdentity();
		}
		if (system != null) {
			camera.setTransform(system.getTransform(false));
		}
	}

	/** Keeps only the points in the region (all without one). */
	public void setRegion(final Shape2 region) {
		this.region = region;
	}

	public void setRules(final List<ItemRule> rules) {
		this.rules.clear();
		this.rules.addAll(rules);
	}

	public void addRegion(final Shape2 shape, final rendering.BoundaryMode mode) {
		rules.add(new ItemRule(shape, mode.toSelection()));
	}

	public List<Constraint> getConstraints() {
		return new ArrayList<>(rules);
	}

	/** The filter of a pass for this step: the pass's own, the step adding nothing. */
	public RayFilter filterFor(final RayFilter filter) {
		return filter;
	}

	/** Which points of the target the step keeps: in the region, and through every rule (in scene coordinates). */
	public Predicate<ProjectedPoint> createPredicate(final Sample sample) {
		final ErrorInfo m = getTransform();
		final Shape2 r = region;
		final List<ItemRule> rs = new ArrayList<>(rules);
		return p -> {
			final Point3d q = new Point3d(p.getX(), p.getY(), p.getZ());
			m.transform(q);
			if (r != null && !r.contains(q.x, q.y, q.z)) {
				return false;
			}
			for (final ItemRule rule : rs) {
				if (!rule.accepts(q.x, q.y, q.z)) {
					return false;
				}
			}
			return true;
		};
	}

	/** Hands the target's points to the pass batch by batch; the pass stops the step by refusing a batch. */
	public RenderStatus run(final Predicate<Sample> pass) {
		if (target == null) {
			return RenderStatus.UNPREPARED;
		}
		return forEachBatch(pass::test) ? RenderStatus.SUCCESS : RenderStatus.ABORT;
	}

	/** Gives the batches of the target to the visitor while it takes them; false when it stopped. */
	protected boolean forEachBatch(final Predicate<? super PointBatch> visitor) {
		if (target == null || !enabled) {
			return true;
		}
		for (final PointBatch b : target.getBatches()) {
			if (!visitor.test(b)) {
				return false;
			}
		}
		return true;
	}

	/** All points of the target, as one batch. */
	public PointBatch getBatch() {
		return target != null ? target.getPoints() : new PointSample(List.of());
	}
}
