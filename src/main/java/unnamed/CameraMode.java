package unnamed;

/** How the camera of a 3D view moves to what it is turned to: not at all, or looking at it. */
public enum CameraMode {
	NOP, LOOKAT
}
