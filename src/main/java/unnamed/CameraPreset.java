package unnamed;

/** Where the camera of a 3D view looks from. */
public enum CameraPreset {
	BIRDS_EYE, FRONT, SIDE
}
