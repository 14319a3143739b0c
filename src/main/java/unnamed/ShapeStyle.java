package unnamed;

import image.ColorSampler;

import java.awt.Color;

/**
 * The settings a region hands to the processing of its data, as its kind sets them up (see
 * {@link BaseRegion#initProperties}): how its outline and fill are drawn, the window and scale the picture of its
 * data is taken in, how the picture is sampled and thresholded, and how it snaps.
 */
public class ShapeStyle {

	/** How the outline and the fill are drawn, and the layer they lie on. */
	public boolean outlineVisible = true;
	public boolean fillVisible = true;
	public int layer;
	public boolean showLabel;
	public boolean showArea;
	public boolean showPerimeter;
	public boolean showCentroid;
	/** How the picture is sampled, filtered and thresholded. */
	public ColorSampler sampling = ColorSampler.STANDARD;
	public ColorSampler sampler = ColorSampler.STANDARD;
	public int filterLevel;
	public int precision = 2;
	public boolean contourMode;
	public boolean regionMode;
	public boolean closeEdges;
	public boolean smoothing;
	public double threshold;
	public double lowerBound;
	public double upperBound;
	public double offset;
	public double rotation;
	/** Whether the region is kept as it is, shown, and where it snaps. */
	public boolean locked;
	public boolean visible = true;
	public boolean snapEnabled;
	public boolean snapToGrid;
	public boolean snapToPoints;
	public boolean snapToEdges;
	private Color outlineColor = Color.YELLOW;
	private float outlineWidth = 1f;
	private Color fillColor = Color.YELLOW;
	private float fillOpacity = 0.5f;
	private double minX;
	private double maxX;
	private double minY;
	private double maxY;
	private double scaleX = 1.0;
	private double scaleY = 1.0;
	private double offsetX;
	private double offsetY;

	public void setOutlineColor(final Color outlineColor) {
		this.outlineColor = outlineColor;
	}

	public void setOutlineWidth(final float outlineWidth) {
		this.outlineWidth = outlineWidth;
	}

	public void setFillColor(final Color fillColor) {
		this.fillColor = fillColor;
	}

	public void setFillOpacity(final float fillOpacity) {
		this.fillOpacity = fillOpacity;
	}

	/** The window of the picture, in the region's frame. */
	public void setMinX(final double minX) {
		this.minX = minX;
	}

	public void setMaxX(final double maxX) {
		this.maxX = maxX;
	}

	public void setMinY(final double minY) {
		this.minY = minY;
	}

	public void setMaxY(final double maxY) {
		this.maxY = maxY;
	}

	/** The scale and the shift of the picture against the region's size. */
	public void setScaleX(final double scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(final double scaleY) {
		this.scaleY = scaleY;
	}

	public void setOffsetX(final double offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(final double offsetY) {
		this.offsetY = offsetY;
	}

}
