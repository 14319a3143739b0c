package unnamed;

/** The kind of vector a field shows: a direction in three dimensions. */
public enum VectorKind {
	DIR3
}
