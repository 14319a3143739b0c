package unnamed;

/** The kind of vector the direction tool row shows: a direction in three dimensions. */
public enum Axes {
	DIR3
}
