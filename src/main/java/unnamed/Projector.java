package unnamed;

import java.util.function.Predicate;

import org.jogamp.vecmath.Matrix4d;

/** The {@link PassStep} under the names the point renderer uses. */
public class Projector extends PassStep {
	public Projector(final RenderTarget target, final Matrix4d transform, final boolean enabled, final String name) {
		super(target, transform, enabled, name);
	}

	public CoordinateConverter getConverter() {
		return getCamera();
	}

	public PointFilter adaptFilter(final PointFilter filter) {
		return filter;
	}

	public Predicate<ProjectedPoint> getPointPredicate(final PointBatch batch) {
		return createPredicate(batch);
	}

	public ResultCode project(final Predicate<PointBatch> pass) {
		if (getTarget() == null) {
			return ResultCode.UNPREPARED;
		}
		return forEachBatch(pass) ? ResultCode.SUCCESS : ResultCode.ABORT;
	}

	public PointBatch getPoints() {
		return getBatch();
	}

	/** The projection the target's points were taken with; null when they were not taken with one. */
	public ProjectionModel getProjectionModel() {
		final RenderTarget t = getTarget();
		return t != null && t.getSource() instanceof ProjectionModel m ? m : null;
	}
}
