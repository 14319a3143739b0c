package unnamed;

import java.util.function.Predicate;

import org.jogamp.vecmath.Matrix4d;

/** The {@link PerspectiveView} under the name the render base uses. */
public class BernardProjector extends PerspectiveView {
	public BernardProjector(final ViewSampler camera, final Matrix4d transform, final double scale, final double margin,
			final Predicate<Object> excluded, final ProjectionType type) {
		super(camera, transform, scale, margin, excluded, modeOf(type));
	}
}
