package unnamed;

import java.util.Map;

import org.jogamp.vecmath.Matrix4d;

/** The matrix of {@link geometry.Matrix} under another name, for the items whose transforms an edit saves. */
public class Transform extends error.ErrorInfo {

	public Transform() {
	}

	public Transform(final Matrix4d m) {
		super(m);
	}

	/** Gives each transform (key) back the value saved for it. */
	public static void restoreAll(final Map<Transform, Transform> saved) {
		for (final Map.Entry<Transform, Transform> e : saved.entrySet()) {
			if (e.getValue() != null) {
				e.getKey().set(e.getValue());
			}
		}
	}
}
