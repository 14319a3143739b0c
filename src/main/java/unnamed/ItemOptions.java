package unnamed;

/** Options of a node that the file table sets: SHARE, how the node is shared, cleared when its file turns outdated. */
public enum ItemOptions implements OptionItem {
	SHARE
}
