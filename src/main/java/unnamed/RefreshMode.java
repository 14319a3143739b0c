package unnamed;

/** When a 3D view redraws: on each change, or only when asked. */
public enum RefreshMode {
	AUTOMATIC, MANUAL
}
