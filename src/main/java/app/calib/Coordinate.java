package app.calib;

/** The kind of image features a calibration run matches. */
public enum Coordinate {
	SIFT, ORB, AKAZE
}
