package unnamed;

/** What a change of a shape's vertex table is: the whole list anew, or the selection of one entry. */
public enum ListChangeType {
	FULL_LIST, SELECT_INDEX
}
