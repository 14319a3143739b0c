package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.vecmath.Tuple3d;

/** Finds the scene a position lies in: the registered scene whose origin (its value "origin") is nearest. */
public final class SceneLocator {
	private static final List<Element2> SCENES = new CopyOnWriteArrayList<>();

	private SceneLocator() {
	}

	public static void register(final Element2 scene) {
		SCENES.add(scene);
	}

	/** The scene nearest the position, or null when no scene has an origin. */
	public static Element2 fromTransform(final Tuple3d position) {
		Element2 best = null;
		double bestDistance = Double.MAX_VALUE;
		for (final Element2 scene : SCENES) {
			if (scene.get("origin") instanceof Tuple3d o) {
				final double dx = o.x - position.x;
				final double dy = o.y - position.y;
				final double dz = o.z - position.z;
				final double d = dx * dx + dy * dy + dz * dz;
				if (d < bestDistance) {
					bestDistance = d;
					best = scene;
				}
			}
		}
		return best;
	}
}
