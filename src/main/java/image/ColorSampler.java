package image;

/** How the colour of a node of a point index is taken from its points. */
public enum ColorSampler {
	/** The colour of the point of best quality in the octree cell, as the filter keeps it. */
	octreeFilterPointQuality,
	/** The mean colour of the points of the cell. */
	mean;

	/** The sampling that a new region or item takes unless set otherwise. */
	public static final ColorSampler STANDARD = octreeFilterPointQuality;
}
