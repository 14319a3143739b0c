package app.fisheye;

import app.calib.Coordinate;

/** The kind of image features the aligner matches. */
public enum FeatureType {
	SIFT, ORB, AKAZE;

	Coordinate toCoordinate() {
		return Coordinate.valueOf(name());
	}
}
