package unnamed;

/** Parts of a project record tree. */
public enum FragmentType {
	DacElements
}
