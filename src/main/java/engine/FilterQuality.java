package engine;

import unnamed.FilterPointQuality;

/** The quality of filtering when points are indexed or drawn. */
public enum FilterQuality {
	FAST, STANDARD, BEST;

	/** The point quality of the octree filter of indexing jobs. */
	public static final FilterPointQuality octreeFilterPointQuality = FilterPointQuality.THOROUGH;
}
