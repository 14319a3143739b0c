package unnamed;

/** The properties every outline shape shows as options: its number of points, area, parts and vertex table. */
public enum CoreOption implements ItemType {
	NUM_POINTS, AREA, COMPONENTS, VERTEX_TABLE
}
