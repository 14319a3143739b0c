package error;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;

/** The pair of {@link geometry.Point2} under another name. */
public class AngleRange extends geometry.Range {

	public AngleRange() {
	}

	public AngleRange(final double x, final double y) {
		super(x, y);
	}

	public AngleRange(final Tuple2d t) {
		super(t);
	}

	public AngleRange(final Tuple2f t) {
		super(t);
	}
}
