package unnamed;

import java.util.function.Predicate;

import org.jogamp.vecmath.Matrix4d;

/** The {@link PerspectiveView} under the name the projection renderer and the render base use. */
public class BernardProjection extends PerspectiveView {
	public BernardProjection(final ViewBounds camera, final Matrix4d transform, final double scale, final double margin,
			final Predicate<Object> excluded, final ProjectionType type) {
		super(camera, transform, scale, margin, excluded, modeOf(type));
	}
}
