package unnamed;

import app.image.LineStyle;

import java.awt.Color;
import java.awt.Font;

/**
 * How a shape and its label are drawn: the label's size, place, colour and font, its margins and padding, the
 * colours of its material, the line (width, count, style), outline and grid, and what is filled or shown. The
 * shape kinds set the parts they use.
 */
public class StyleSettings {

    public LineStyle lineStyle = LineStyle.STANDARD;
    public double lineWidth;
    public double lineSpacing;
    public double opacity;
    public int lineCount = 1;
    public int segments = 1;
    public boolean visible = true;
    public boolean filled;
    public boolean fillBackground;
    public boolean drawBorder;
    public boolean showLabels;
    public boolean showOutline;
    public boolean fitToBox;
    public boolean wrapText;
    public double maxWidth;
    public double maxHeight;
    public double minHeight;
    public boolean outlined;
    public Color outlineColor;
    public double outlineWidth;
    public int outlineStyle;
    public boolean showGrid;
    public Color gridColor;
    public double gridSpacing;
    public double gridOpacity;

    private double labelSize;
    private double labelOffset;
    private Color labelColor;
    private Font labelFont;
    private double marginX;
    private double marginY;
    private double paddingX;
    private double paddingY;
    private Color ambient;
    private Color diffuse;
    private Color specular;
    private double shininess;

    public void setLabelSize(final double labelSize) {
        this.labelSize = labelSize;
    }

    public void setLabelOffset(final double labelOffset) {
        this.labelOffset = labelOffset;
    }

    public void setLabelColor(final Color labelColor) {
        this.labelColor = labelColor;
    }

    public void setLabelFont(final Font labelFont) {
        this.labelFont = labelFont;
    }

    public void setMarginX(final double marginX) {
        this.marginX = marginX;
    }

    public void setMarginY(final double marginY) {
        this.marginY = marginY;
    }

    public void setPaddingX(final double paddingX) {
        this.paddingX = paddingX;
    }

    public void setPaddingY(final double paddingY) {
        this.paddingY = paddingY;
    }

    public void setAmbient(final Color ambient) {
        this.ambient = ambient;
    }

    public void setDiffuse(final Color diffuse) {
        this.diffuse = diffuse;
    }

    public void setSpecular(final Color specular) {
        this.specular = specular;
    }

    public void setShininess(final double shininess) {
        this.shininess = shininess;
    }
}
