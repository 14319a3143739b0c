package unnamed;

/** The placement of a shape, as a property. */
public enum TransformProperty implements ItemType {
	MATRIX
}
