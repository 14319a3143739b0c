package unnamed;

import geometry.Vector3;
import geometry.Vector33;

import org.jogamp.vecmath.Tuple3d;

/** Scene points and directions as the display shows them, for the features ({@link Anchor}). */
public final class ConfigSnapshot {

	private ConfigSnapshot() {
	}

	public static Vector33 toDisplayPoint(final Tuple3d p, final Object context, final Object display) {
		return new Vector33(Anchor.toDisplay(p, context, display));
	}

	public static Vector3 toDisplayDirection(final Tuple3d v, final Object context, final Object display) {
		return Anchor.toDisplayDirection(v, context, display);
	}
}
