package unnamed;

/** The fields every element shows below its options. */
public enum DataField implements ItemType {
	NAME, CREATOR, DATE_CREATED
}
