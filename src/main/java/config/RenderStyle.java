package config;

import unnamed.FilterPointQuality;

/** The styles the points of an index are filtered and drawn in. */
public final class RenderStyle {

	/** The point quality of the octree filter of index builder jobs (see {@link engine.FilterQuality}). */
	public static final FilterPointQuality octreeFilterPointQuality = engine.FilterQuality.octreeFilterPointQuality;

	private RenderStyle() {
	}
}
