package Config2;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;

/** The pair of {@link geometry.Range} under another name. */
public class Range extends geometry.Range {

	public Range() {
	}

	public Range(final double x, final double y) {
		super(x, y);
	}

	public Range(final Tuple2d t) {
		super(t);
	}

	public Range(final Tuple2f t) {
		super(t);
	}
}
