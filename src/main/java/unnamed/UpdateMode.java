package unnamed;

/** When a view draws anew: by itself whenever its content changes, or only when asked. */
public enum UpdateMode {
	AUTOMATIC, MANUAL
}
