package unnamed;

/** Formats of the data that a view or a converter shows. */
public enum DataFormat {
	STANDARD, ESON
}
