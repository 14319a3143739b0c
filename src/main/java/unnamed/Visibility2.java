package unnamed;

/** Whether a property is shown. */
public enum Visibility2 {
	SHOW, HIDE
}
