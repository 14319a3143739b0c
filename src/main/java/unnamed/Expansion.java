package unnamed;

/** How far a tree opens its nodes: only the selected ones (ESON) or all. */
public enum Expansion {
	ESON, ALL
}
