package unnamed;

/** Views in which a folder of files is drawn. */
public enum DisplayFlag {
	DRAWN_IN_3D, DRAWN_IN_MAP
}
