package unnamed;

/** How thoroughly the octree filter of an indexing job thins out points that lie closer than the spacing. */
public enum FilterPointQuality {
	NONE, FAST, THOROUGH
}
