package unnamed;

/** What zooming a 3D view changes: the scale of the screen, or the distance of the camera. */
public enum ZoomStrategy {
	CHANGE_SCREEN_SCALE, MOVE_CAMERA
}
