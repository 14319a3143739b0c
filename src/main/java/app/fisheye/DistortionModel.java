package app.fisheye;

/** The lens model of a camera: a fisheye lens or an ordinary (pinhole) one. */
public enum DistortionModel {
	FISHEYE, PINHOLE
}
