package unnamed;

/** Whether a view lays out its content by itself or as the user places it. */
public enum LayoutMode {
	MANUAL, AUTOMATIC
}
