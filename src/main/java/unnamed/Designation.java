package unnamed;

import org.jogamp.vecmath.Tuple3d;

/**
 * A designated feature of a shape: a measure of it as a property key, or a part of it that a pick hit. It has a
 * name, the indices of the part (-1 for none), five flags of its kind (as a bit set, the first flag lowest) and,
 * for a hit, where it lies.
 */
public record Designation(String name, int index, int subIndex, int flags, Tuple3d location) {

	/** The designation of a measure or part, as the key of its value. */
	public static Designation buildKey(final String name, final int index, final int subIndex, final boolean f0,
			final boolean f1, final boolean f2, final boolean f3, final boolean f4) {
		final int flags = (f0 ? 1 : 0) | (f1 ? 2 : 0) | (f2 ? 4 : 0) | (f3 ? 8 : 0) | (f4 ? 16 : 0);
		return new Designation(name, index, subIndex, flags, null);
	}

	/** The designation of the measures whose names start with the prefix. */
	public static Designation withPrefix(final String prefix) {
		return new Designation(prefix, -1, -1, 0, null);
	}
}
