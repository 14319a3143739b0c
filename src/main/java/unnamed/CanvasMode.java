package unnamed;

/** How the canvas of a 3D view draws: ESON draws the scene only when it changed, CONTINUOUS all the time. */
public enum CanvasMode {
	ESON, CONTINUOUS
}
