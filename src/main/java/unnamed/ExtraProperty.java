package unnamed;

/** The properties a prism adds to those of its outline: its height, areas, volume and the table of its top points. */
public enum ExtraProperty implements ItemType {
	HEIGHT, AREA, AREAUV, VOLUME, TOP_VERTEX_TABLE
}
