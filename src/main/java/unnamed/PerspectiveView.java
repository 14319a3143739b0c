package unnamed;

import java.util.function.Predicate;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;

/** A view through a perspective camera: it sees the points in the camera's field, but those it leaves out. */
public class PerspectiveView extends View {
	private final PerspectiveCamera camera;
	private final double margin;
	private final Predicate<Object> excluded;
	private final SamplingMode mode;

	/**
	 * @param margin how much wider (radians) the field is taken
	 * @param excluded the points the view leaves out
	 */
	public PerspectiveView(final PerspectiveCamera camera, final Matrix4d transform, final double scale, final double margin,
			final Predicate<Object> excluded, final ProjectionMode mode) {
		super(transform, scale);
		this.camera = camera;
		this.margin = margin;
		this.excluded = excluded;
		this.mode = mode == ProjectionMode.EYE_BASED ? SamplingMode.EYE_BASED
				: mode == ProjectionMode.PROJECT_BB_BERNARD ? SamplingMode.PROJECT_BB_BERNARD : SamplingMode.PROJECT_BB;
	}

	/** The projection mode of the same name as the type; PERSPECTIVE when there is none. */
	static ProjectionMode modeOf(final ProjectionType type) {
		for (final ProjectionMode m : ProjectionMode.values()) {
			if (m.name().equals(type.name())) {
				return m;
			}
		}
		return ProjectionMode.PERSPECTIVE;
	}

	public PerspectiveCamera getCamera() {
		return camera;
	}

	@Override
	public SamplingMode getMode() {
		return mode;
	}

	@Override
	public boolean accepts(final Tuple3d point) {
		return (excluded == null || !excluded.test(point)) && camera.sees(place(point), margin);
	}
}
