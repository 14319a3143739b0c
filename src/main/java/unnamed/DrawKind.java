package unnamed;

/** Drawing options of an item. */
public enum DrawKind {
	COLOR, DRAWN, DRAWN_IN_MAP, DRAWN_IN_3D, TRANSPARENCY
}
