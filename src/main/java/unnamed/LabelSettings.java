package unnamed;

import engine.FilterQuality;

import java.awt.Color;
import java.awt.Font;

/**
 * How a feature and its label are drawn (the features' style): the label's scale, offset and turn, whether it keeps
 * its size or may be resized, its handles, shadow, border, fill and line; the look of the feature's handles, lines,
 * caps and measurements.
 */
public class LabelSettings {

	public double rotation;
	public boolean fixedSize;
	public boolean resizable = true;
	public boolean centered;
	public boolean shadow;
	public boolean border = true;
	public boolean fill;
	public boolean line = true;
	public int handleCount = 3;
	public FilterQuality quality = FilterQuality.STANDARD;
	public double boxHandleFill;
	public boolean hoverResponse = true;
	public boolean areaSelection;
	public int capStyle;
	public boolean showMeasurements;
	public Font measurementFont;
	public Color measurementColor;
	public Color measurementBackground;
	private double scaleX = 1.0;
	private double scaleY = 1.0;
	private double offsetX;
	private double offsetY;
	private Color handleColor;
	private double handleSize;
	private Color lineColor;
	private double lineWidth = 1.0;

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

	public void setHandleColor(final Color handleColor) {
		this.handleColor = handleColor;
	}

	public void setHandleSize(final double handleSize) {
		this.handleSize = handleSize;
	}

	public void setLineColor(final Color lineColor) {
		this.lineColor = lineColor;
	}

	public void setLineWidth(final double lineWidth) {
		this.lineWidth = lineWidth;
	}

	public double getLineWidth() {
		return lineWidth;
	}
}
