package unnamed;

/** Turns angles between radians and degrees. */
public final class AngleUtils {
	private AngleUtils() {
	}

	public static Double toDegrees(final double radians) {
		return Math.toDegrees(radians);
	}

	public static Double toRadians(final double degrees) {
		return Math.toRadians(degrees);
	}
}
