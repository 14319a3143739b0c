package unnamed;

/** How the values of a point attribute are encoded in a record. */
public enum Encoding {
	DEFAULT
}
