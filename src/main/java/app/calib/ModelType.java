package app.calib;

/** The lens model of a camera: a fisheye lens or an ordinary (pinhole) one. */
public enum ModelType {
	FISHEYE, PINHOLE
}
