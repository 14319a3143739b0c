package unnamed;

import java.util.function.Predicate;

import org.jogamp.vecmath.Matrix4d;

import geometry.Matrix4;

/** The {@link PassStep} under the names the projection renderer uses. */
public class RenderItem extends PassStep {
	public RenderItem(final RenderTarget target, final Matrix4d transform, final boolean enabled, final String name) {
		super(target, transform, enabled, name);
	}

	public Matrix4 getMatrix() {
		return getTransform();
	}

	public SampleFilter applyFilter(final SampleFilter filter) {
		return filter;
	}

	public RenderTarget getConverter() {
		return getTarget();
	}

	public Predicate<ProjectedPoint> toPredicate(final Sample sample) {
		return createPredicate(sample);
	}

	public PublishResult render(final Predicate<Sample> pass) {
		return PublishResult.valueOf(run(pass).name());
	}

	public PointBatch getLayer() {
		return getBatch();
	}
}
