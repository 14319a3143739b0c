package geometry;

import org.jogamp.vecmath.Tuple3d;

/** A calibrated position (x, y, z): where a scan or an image stands. */
public class CalibrationEntry extends Vector33 {
	private static final long serialVersionUID = 1L;

	public CalibrationEntry() {
	}

	public CalibrationEntry(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public CalibrationEntry(final Tuple3d t) {
		super(t);
	}
}
