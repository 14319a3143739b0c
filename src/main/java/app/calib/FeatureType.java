package app.calib;

/** The kind of image features the calibrator matches; the {@link Coordinate} of the same name. */
public enum FeatureType {
	SIFT, ORB, AKAZE;

	public Coordinate toCoordinate() {
		return Coordinate.valueOf(name());
	}
}
